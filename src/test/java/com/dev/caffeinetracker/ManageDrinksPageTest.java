/*
 * Drives the Manage Drinks page: the listed types and densities, adding and deleting a type, the
 * first-visit info dialog, and how the saved types replace the defaults. Each change is checked on
 * screen and again after a relaunch, through Brain.getNames, Brain.getDensity and the Add drink
 * spinner. Drawer row 1 opens the page.
 */
package com.dev.caffeinetracker;

import static com.dev.caffeinetracker.Screens.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ManageDrinksPageTest {

    @Test
    public void listsEachTypeWithItsDensity() {
        MainActivity activity = launch();
        open(activity, 1);
        assertEquals("Manage Drinks", activity.getSupportActionBar().getTitle());
        // The five default types appear in this order, with densities formatted to two decimals
        // per ounce.
        assertEquals("Brewed coffee: 0.60 mg/oz\nInstant coffee: 0.40 mg/oz\nEspresso: 2.00 mg/oz\nCoke: 0.10 mg/oz\nTea: 0.20 mg/oz\n",
                cards(activity, R.id.manage_drinks_recycler_view));
    }

    @Test
    public void addAType() {
        MainActivity activity = launch();
        open(activity, 1);
        addType(activity, "Mate", "0.3");
        // An empty name, an empty density and a lone "." are each refused, so only Mate is
        // appended.
        addType(activity, "", "0.3");
        addType(activity, "Cocoa", "");
        addType(activity, "Cocoa", ".");
        assertTrue(cards(activity, R.id.manage_drinks_recycler_view).endsWith("Tea: 0.20 mg/oz\nMate: 0.30 mg/oz\n"));

        activity = launch();
        // The added type survives the relaunch and is appended after the defaults.
        assertEquals(Arrays.asList("Brewed coffee", "Instant coffee", "Espresso", "Coke", "Tea", "Mate"), Brain.getNames());
        activity.findViewById(R.id.btnPlusAddDrinks).performClick();
        // The Add drink spinner lists the types in the same order, so Mate is at position 5.
        assertEquals("Mate", ((Spinner) dialog().findViewById(R.id.spinner)).getItemAtPosition(5));
    }

    @Test
    public void deleteAType() {
        MainActivity activity = launch();
        open(activity, 1);
        // Position 2 is Espresso, and its text view carries the long click that offers to delete
        // it.
        card(activity, R.id.manage_drinks_recycler_view, 2).performLongClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(cards(activity, R.id.manage_drinks_recycler_view).contains("Espresso"));

        launch();
        // The deletion was saved, so the relaunch loads four types.
        assertEquals(Arrays.asList("Brewed coffee", "Instant coffee", "Coke", "Tea"), Brain.getNames());
    }

    @Test
    public void firstTimeInfoOnTheFirstVisitOnly() {
        MainActivity activity = launch();
        open(activity, 1);
        // The first visit opens the info dialog.
        assertEquals("First time info", title());
        open(activity, 0);
        open(activity, 1);
        // Leaving the page and coming back shows no second dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void typesAreSavedAndLoadedInsteadOfTheDefaults() {
        MainActivity activity = launch();
        ManageDrinksAdapter adapter = (ManageDrinksAdapter) Brain.manageDrinksAdapter;
        // Adds a second Tea with another density; duplicate names are kept.
        adapter.add("Tea", 0.3);
        Brain.saveMD();
        launch();
        assertEquals(Arrays.asList("Brewed coffee", "Instant coffee", "Espresso", "Coke", "Tea", "Tea"), Brain.getNames());
        // getDensity returns the density of the first type with that name, 0.2, not the 0.3 added
        // later.
        assertEquals(0.2, Brain.getDensity("Tea"), 0);
        // An unknown name yields 0.
        assertEquals(0.0, Brain.getDensity("Water"), 0);

        ((ManageDrinksAdapter) Brain.manageDrinksAdapter).mDataset.clear();
        Brain.saveMD();
        // Saving an empty list stores an empty string under the types key.
        assertEquals("", activity.getSharedPreferences("mp", 0).getString("SameKeyManageDrinks", null));
        launch();
        // An empty saved list counts as nothing saved, so the five defaults return.
        assertEquals(5, Brain.getNames().size());
    }

    private static void addType(MainActivity activity, String name, String density) {
        activity.findViewById(R.id.btnPlusManageDrinks).performClick();
        AlertDialog dialog = dialog();
        // The density label names the current unit.
        assertEquals("Caffeine mg/oz", ((TextView) dialog.findViewById(R.id.tvWithUnits)).getText().toString());
        ((EditText) dialog.findViewById(R.id.etName)).setText(name);
        ((EditText) dialog.findViewById(R.id.etDensity)).setText(density);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
