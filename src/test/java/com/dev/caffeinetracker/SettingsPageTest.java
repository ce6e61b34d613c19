/*
 * Drives the Settings page, reached by drawer row 3: the threshold fields, the unit switch and the
 * notification switch. setThreshold opens the field for the key, types a value and presses OK;
 * summary reads the text shown under a field. Each accepted value is checked in Brain, in the
 * default preferences and again after a relaunch. Each refused value must leave the defaults in
 * place: 500 mg upper and 200 mg lower. Unit changes must convert the saved drinks and the
 * densities by 29.5735 ml per ounce while keeping each drink's caffeine.
 */
package com.dev.caffeinetracker;

import static com.dev.caffeinetracker.Screens.*;
import static org.junit.Assert.*;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    @Test
    public void thresholdsAreKeptWithTheirSummaries() {
        MainActivity activity = launch();
        open(activity, 3);
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        setThreshold(activity, "upperThreshold", "600");
        // An accepted value reaches Brain at once, without a relaunch.
        assertEquals(600, Brain.upperThreshold, 0);
        assertEquals("600", PreferenceManager.getDefaultSharedPreferences(activity).getString("upperThreshold", ""));
        // The summary is updated with the new value.
        assertEquals("The upper threshold value is currently set to: 600 mg", summary("upperThreshold"));
        setThreshold(activity, "lowerThreshold", "100");
        assertEquals(100, Brain.lowerThreshold, 0);

        // A relaunch reads both thresholds back from the preferences.
        launch();
        assertEquals(600, Brain.upperThreshold, 0);
        assertEquals(100, Brain.lowerThreshold, 0);
    }

    @Test
    public void thresholdsOutsideTheRulesAreRefused() {
        MainActivity activity = launch();
        open(activity, 3);
        // Each case gives the key, the value typed and the message expected, checked against the
        // defaults of 500 upper and 200 lower: below 50, upper below lower, upper equal to lower,
        // lower above upper, and lower equal to upper.
        String[][] cases = {
                {"upperThreshold", "49", "Threshold value can not be less then 50."},
                {"upperThreshold", "150", "Upper threshold value can not be lower then lower threshold value."},
                {"upperThreshold", "200", "Upper threshold value can not be equal to lower threshold value."},
                {"lowerThreshold", "49", "Threshold value can not be less then 50."},
                {"lowerThreshold", "501", "Lower threshold value can not be higher then upper threshold value."},
                {"lowerThreshold", "500", "Upper threshold value can not be equal to lower threshold value."}};
        for (String[] refused : cases) {
            setThreshold(activity, refused[0], refused[1]);
            assertEquals(refused[2], ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
            assertEquals(500, Brain.upperThreshold, 0);
            assertEquals(200, Brain.lowerThreshold, 0);
            // The refused value must not reach the stored preference.
            assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getString(refused[0], "").equals(refused[1]));
        }
        // An empty field and a lone "." are not numbers, and neither threshold changes.
        for (String notANumber : new String[]{"", "."}) {
            setThreshold(activity, "upperThreshold", notANumber);
            setThreshold(activity, "lowerThreshold", notANumber);
            assertEquals(500, Brain.upperThreshold, 0);
            assertEquals(200, Brain.lowerThreshold, 0);
        }
    }

    @Test
    public void switchingTheUnitConvertsAndIsKept() {
        MainActivity activity = launch();
        // Logs 10 oz of Espresso so that the unit switch has a drink to convert.
        logDrink(activity, 2, "10");
        open(activity, 3);
        clickSetting(activity, 0);
        clickSetting(activity, 0);
        // After row 0 has been clicked twice, the ml box is checked and the oz box is cleared.
        assertTrue(((CheckBoxPreference) MainActivity.settingsFragment.findPreference("ml")).isChecked());
        assertFalse(((CheckBoxPreference) MainActivity.settingsFragment.findPreference("oz")).isChecked());
        // Espresso's 2.0 mg/oz becomes 2.0 / 29.5735 mg/ml.
        assertEquals(2.0 / 29.5735, Brain.getDensity("Espresso"), 1e-9);
        // The logged 10 oz becomes 10 × 29.5735 = 295.735 ml.
        assertEquals(295.735, Brain.getDrinksList(activity).get(0).volume, 1e-9);

        activity = launch();
        assertEquals("ml", Brain.unitsString);
        assertEquals(2.0 / 29.5735, Brain.getDensity("Espresso"), 1e-9);
        // The card shows the converted volume in ml.
        assertTrue(cards(activity, R.id.add_drinks_recycler_view).contains("295 ml of Espresso"));
        activity.findViewById(R.id.btnPlusAddDrinks).performClick();
        // The Add drink dialog labels the volume with the new unit.
        assertEquals("Volume [ml]", ((TextView) dialog().findViewById(R.id.tvVolumeFromSpinner)).getText().toString());
    }

    @Test
    public void unitRoundTripKeepsEachDrinksCaffeine() {
        MainActivity activity = launch();
        logDrink(activity, 2, "10");
        // A second drink, 7 oz of Brewed coffee, holds 7 × 0.6 = 4.2 mg.
        logDrink(activity, 0, "7");
        open(activity, 3);
        clickSetting(activity, 0);
        // Clicking row 0 and then row 1 switches to ml and back to oz.
        clickSetting(activity, 1);
        assertEquals("oz", Brain.unitsString);
        assertEquals(10, Brain.getDrinksList(activity).get(0).volume, 1e-9);
        // Going there and back restores the Espresso's 10 oz and 2.0 mg/oz.
        assertEquals(2.0, Brain.getDrinksList(activity).get(0).density, 1e-9);
        // Caffeine, volume × density, is kept to within 1e-9 after both conversions.
        assertEquals(4.2, Brain.getDrinksList(activity).get(1).volume * Brain.getDrinksList(activity).get(1).density, 1e-9);
        assertEquals(0.6, Brain.getDensity("Brewed coffee"), 1e-9);
    }

    @Test
    public void noNotificationWhenSwitchedOff() {
        MainActivity activity = launch();
        open(activity, 3);
        // Row 4 is the switch this test turns off.
        clickSetting(activity, 4);
        // Sends the alarm receiver the same broadcast that a fired alarm delivers, with its
        // "below" message.
        activity.sendBroadcast(new Intent(activity, Alarm.class).putExtra("Message", "below"));
        idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the switch off, nothing is posted.
        assertEquals(0, Shadows.shadowOf(manager).getAllNotifications().size());
    }

    private static void setThreshold(MainActivity activity, String key, String value) {
        // The upper field is row 2 and the lower field row 3.
        clickSetting(activity, key.equals("upperThreshold") ? 2 : 3);
        ((EditTextPreference) MainActivity.settingsFragment.findPreference(key)).getEditText().setText(value);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private static String summary(String key) {
        return MainActivity.settingsFragment.findPreference(key).getSummary().toString();
    }
}
