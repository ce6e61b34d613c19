/*
 * Exercises the statistics page through the Screens helpers under Robolectric, covering its
 * averages, its reset menu item and dialog, and how the averages change with the unit setting.
 * Each test calls launch() and logs drinks through the screens, then reads the displayed text. The
 * tests also read the stored Drink records and the static MainActivity.toolBarMenu.
 */
package com.dev.caffeinetracker;

import static com.dev.caffeinetracker.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsPageTest {

    @Test
    public void averagesOfTheStoredDrinks() {
        MainActivity activity = launch();
        open(activity, 2);
        // With no drink stored, both averages show N/A.
        assertEquals("N/A", text(activity, R.id.tvVolume));
        assertEquals("N/A", text(activity, R.id.tvCaffeineContent));

        open(activity, 0);
        logDrink(activity, 2, "10");
        logDrink(activity, 4, "30");
        open(activity, 2);
        assertEquals("Statistics", activity.getSupportActionBar().getTitle());
        // Volumes 10 and 30 average 20.00 oz, caffeine averages 22.00 mg, and the density 1.10 is
        // 22 / 20, the ratio of those two averages.
        assertEquals("20.00 oz", text(activity, R.id.tvVolume));
        assertEquals("1.10 mg/oz", text(activity, R.id.tvDensity));
        assertEquals("22.00 mg", text(activity, R.id.tvCaffeineContent));
    }

    @Test
    public void resetFromTheMenuOfTheStatisticsPage() {
        MainActivity activity = launch();
        logDrink(activity, 2, "10");
        // The reset item is hidden until the statistics page (index 2) is opened, and it is hidden
        // again once page 3 is opened.
        assertFalse(MainActivity.toolBarMenu.findItem(R.id.action_reset).isVisible());
        open(activity, 2);
        assertTrue(MainActivity.toolBarMenu.findItem(R.id.action_reset).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_reset);
        // Before any confirmed reset, the dialog reports never.
        assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("Last reset was performed on: never."));
        // Dismissing with the negative button leaves the logged drink stored.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, Drink.listAll(Drink.class).size());

        shadowOf(activity).clickMenuItem(R.id.action_reset);
        // Confirming deletes every Drink, so the page falls back to N/A.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Drink.listAll(Drink.class).size());
        assertEquals("N/A", text(activity, R.id.tvVolume));

        shadowOf(activity).clickMenuItem(R.id.action_reset);
        // After a confirmed reset, the message ends with a two-digit, two-digit, four-digit date
        // followed by a two-digit time.
        assertTrue(shadowOf(dialog()).getMessage().toString().matches(".*on: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\\."));
        open(activity, 3);
        assertFalse(MainActivity.toolBarMenu.findItem(R.id.action_reset).isVisible());
    }

    @Test
    public void averagesFollowTheUnit() {
        MainActivity activity = launch();
        logDrink(activity, 2, "10");
        open(activity, 2);
        // Read before the unit changes, so the oz values can be checked after the switch.
        String oz = text(activity, R.id.tvVolume) + text(activity, R.id.tvDensity);
        open(activity, 3);
        clickSetting(activity, 0);
        open(activity, 2);
        assertEquals("10.00 oz2.00 mg/oz", oz);
        // The same 10 oz shows as 295.00 ml, and caffeine moves from 20.00 mg (10 oz × 2.00 mg/oz)
        // to 19.95 mg. The density 0.07 is 19.95 / 295 rounded to two places.
        assertEquals("295.00 ml", text(activity, R.id.tvVolume));
        assertEquals("0.07 mg/ml", text(activity, R.id.tvDensity));
        assertEquals("19.95 mg", text(activity, R.id.tvCaffeineContent));
    }
}
