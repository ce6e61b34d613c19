/*
 * Helpers through which the tests drive the app as a user does: launching MainActivity, writing
 * preferences, clicking drawer and settings rows, filling and pressing dialogs, and reading texts
 * out of views. Most actions end with idle, so that work posted to the main looper has run before
 * a test looks at the result. Dialog helpers act on the latest AlertDialog shown, so each one
 * applies to the dialog that the last click opened.
 */
package com.dev.caffeinetracker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Drives the app's screens as a user does. */
class Screens {

    static MainActivity launch() {
        // setup takes the activity through create, start, resume and visible, so the Add Caffeine
        // page is attached and laid out.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Lets a second pass, so the Add Caffeine page refreshes once. */
    static void idle() {
        // Advances the main looper's clock by one second and runs every task due within it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static void settings(String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Booleans are stored as booleans and any other value as its string, so a threshold of 550
        // is stored as "550".
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else
            editor.putString(key, value.toString());
        // Commits at once, so a launch right after reads the new value.
        editor.commit();
    }

    /** Clicks a drawer row. */
    static void open(MainActivity activity, int row) {
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.nd_recycler_view);
        // Only works for a row that has been laid out, since findViewHolderForAdapterPosition
        // returns null otherwise.
        drawer.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }

    /** Clicks a row of the Settings page. */
    static void clickSetting(MainActivity activity, int row) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Passes no view, only the row's position in the preference list.
        list.performItemClick(null, row, 0);
        idle();
    }

    static AlertDialog dialog() {
        // The latest dialog shown, which the tests assume is the one the last click opened.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static String title() {
        return Shadows.shadowOf(dialog()).getTitle().toString();
    }

    static void press(AlertDialog dialog, int button) {
        // Presses one of the DialogInterface button constants, then lets the resulting work run.
        dialog.getButton(button).performClick();
        idle();
    }

    /** Fills the open Add drink or Edit drink dialog and presses OK. */
    static void fillDrink(int type, String volume) {
        AlertDialog dialog = dialog();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(type);
        ((EditText) dialog.findViewById(R.id.etVolume)).setText(volume);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    static void logDrink(MainActivity activity, int type, String volume) {
        activity.findViewById(R.id.btnPlusAddDrinks).performClick();
        fillDrink(type, volume);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the cards or rows in a list. */
    static String cards(MainActivity activity, int list) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(list);
        StringBuilder texts = new StringBuilder();
        // Reads only the rows attached to the RecyclerView, each of which must hold an info_text
        // view; an empty list gives "".
        for (int i = 0; i < recyclerView.getChildCount(); i++)
            texts.append(((TextView) recyclerView.getChildAt(i).findViewById(R.id.info_text)).getText()).append('\n');
        return texts.toString();
    }

    static View card(MainActivity activity, int list, int position) {
        // Returns the card's text view, where the long click listener is set, not the card itself.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.info_text);
    }

    /** The view showing text, or null. */
    static View find(View view, String text) {
        // Needs the whole text to match, not a part of it.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        // Searches depth first in child order and returns the first match.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
