/*
 * Pins down the numbers that the level, the chart and the alarm use. getYValue gives one drink's
 * caffeine at a given number of seconds after it was logged. getSumArrays adds up the saved
 * drinks, each shifted to its own age, into one value per second for the next ten hours.
 * recalculateTimes finds when that sum falls back below the upper threshold, and refreshDensity
 * drops expired drinks. The save helper replaces the Add Caffeine adapter's dataset and stores it,
 * so these calls all read the same drinks.
 */
package com.dev.caffeinetracker;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that the level, the chart and the alarm rest on. */
@RunWith(RobolectricTestRunner.class)
public class ForecastTest {

    @Test
    public void curveRisesToThePeakAtOneHourThenFallsAndEndsAtTenHours() {
        // For 100 oz at 0.6 mg/oz the peak is 60 mg; at second 0 nothing has been absorbed yet.
        assertEquals(0, Brain.getYValue(0, 0.6, 100), 1e-9);
        // At half an hour the rise is 60 × atan(1.8) / atan(3.6), which is about 51 mg.
        assertEquals(60 * Math.atan(1.8) / Math.atan(3.6), Brain.getYValue(1800, 0.6, 100), 1e-9);
        assertEquals(60, Brain.getYValue(3599, 0.6, 100), 0.01);
        assertEquals(60, Brain.getYValue(3600, 0.6, 100), 1e-9);
        // An hour after the peak the fall is 60 × (1 − atan(3.6)/atan(32.4)); it reaches zero at
        // 32400 s after the peak, that is at ten hours.
        assertEquals(60 * (1 - Math.atan(3.6) / Math.atan(32.4)), Brain.getYValue(7200, 0.6, 100), 1e-9);
        assertEquals(0, Brain.getYValue(35999, 0.6, 100), 0.1);
        // From ten hours on, the value is −1, which marks the drink as expired rather than as a
        // level.
        assertEquals(-1, Brain.getYValue(36000, 0.6, 100), 0);
        assertEquals(-1, Brain.getYValue(50000, 0.6, 100), 0);
    }

    @Test
    public void forecastSumsEachDrinkShiftedToNow() {
        MainActivity activity = Screens.launch();
        long now = System.currentTimeMillis();
        // Tea and Coke were logged one and two hours ago; the Espresso is 40000 s old, past ten
        // hours, so it adds nothing.
        save(new ItemAD("Tea", 100.0, now - 3600000L, 0.2, 0), new ItemAD("Coke", 50.0, now - 7200000L, 0.1, 0),
                new ItemAD("Espresso", 10.0, now - 40000000L, 2.0, 0));

        double[] forecast = Brain.getSumArrays(activity);
        // Ten hours of one-second steps gives 36000 values.
        assertEquals(36000, forecast.length);
        for (int k : new int[]{0, 1000, 28799})
            assertEquals(Brain.getYValue(3600 + k, 0.2, 100) + Brain.getYValue(7200 + k, 0.1, 50), forecast[k], 0.01);
        // At k = 32400 both drinks have reached 36000 s and return −1, yet the sum is 0, so
        // expired values are not added in.
        assertEquals(0, forecast[32400], 0);
    }

    @Test
    public void thresholdTimeIsWhenTheForecastFallsBackBelowTheUpperThreshold() {
        MainActivity activity = Screens.launch();
        save(new ItemAD("Espresso", 300.0, System.currentTimeMillis(), 2.0, 0));
        Brain.recalculateTimes(activity);
        double[] forecast = Brain.getSumArrays(activity);
        int at = (int) ((Brain.timeForThreshold - System.currentTimeMillis()) / 1000);
        // The 600 mg Espresso peaks at one hour, so the level can only fall back under 500 mg
        // after that.
        assertTrue(at > 3600);
        assertTrue(forecast[at - 2] > Brain.upperThreshold);
        assertTrue(forecast[at + 2] <= Brain.upperThreshold);

        save(new ItemAD("Espresso", 200.0, System.currentTimeMillis(), 2.0, 0));
        Brain.recalculateTimes(activity);
        // A 400 mg peak never exceeds the threshold, so the time is reset to 0.
        assertEquals(0, Brain.timeForThreshold);
    }

    @Test
    public void refreshDropsEveryExpiredDrinkAndSavesTheRest() {
        MainActivity activity = Screens.launch();
        long now = System.currentTimeMillis();
        AddDrinksAdapter adapter = (AddDrinksAdapter) Brain.addDrinksAdapter;
        // A is new and D is half an hour old; B is exactly ten hours old and C is older still.
        adapter.mDataset = new ArrayList<>(Arrays.asList(new ItemAD("A", 10.0, now, 1.0, 0),
                new ItemAD("B", 10.0, now - 36000000L, 1.0, 0), new ItemAD("C", 10.0, now - 50000000L, 1.0, 0),
                new ItemAD("D", 10.0, now - 1800000L, 1.0, 0)));
        adapter.refreshDensity();

        List<ItemAD> saved = Brain.getDrinksList(activity);
        // B goes as well as C, because a drink exactly 36000 s old already counts as expired.
        assertEquals(2, saved.size());
        assertEquals("A", saved.get(0).name);
        assertEquals("D", saved.get(1).name);
        // After the removals D sits at index 1, and its live value is the curve at 1800 s.
        assertEquals(Brain.getYValue(1800, 1.0, 10.0), adapter.mDataset.get(1).rtDensity, 0.01);
    }

    @Test
    public void drinkKeepsBothUnits() {
        // Eight ounces at 29.5735 ml per ounce gives 236.588 ml, and the density per ml is the
        // density per ounce divided by the same factor.
        Drink oz = new Drink(8, 0.5, "oz", 1);
        assertEquals(236.588, oz.volumeML, 1e-9);
        assertEquals(0.5 / 29.5735, oz.densityML, 1e-12);
        Drink ml = new Drink(295.735, 0.4, "ml", 1);
        assertEquals(10, ml.volumeOZ, 1e-9);
        assertEquals(0.4 * 29.5735, ml.densityOZ, 1e-9);
        // Volume × density is the caffeine, and it must match in both units.
        assertEquals(ml.volumeML * ml.densityML, ml.volumeOZ * ml.densityOZ, 1e-9);
    }

    /**
     * Replaces the adapter's dataset and saves it, so that Brain's readers see exactly these
     * drinks.
     */
    private static void save(ItemAD... drinks) {
        ((AddDrinksAdapter) Brain.addDrinksAdapter).mDataset = new ArrayList<>(Arrays.asList(drinks));
        Brain.saveAD();
    }
}
