/*
 * Drives the Add Caffeine page the way a user does and checks the logged list, the live level
 * text, the chart and the edit and delete dialogs. Each test launches a MainActivity through
 * Screens and logs drinks with its dialog helpers. Results are checked three ways: in the visible
 * cards, in the saved list that Brain.getDrinksList reads back, and in the stored Drink rows.
 * Spinner positions follow the Manage Drinks default order, so 0 is Brewed coffee, 2 is Espresso
 * and 4 is Tea.
 */
package com.dev.caffeinetracker;

import static com.dev.caffeinetracker.Screens.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddCaffeinePageTest {

    @Test
    public void logADrink() {
        MainActivity activity = launch();
        // Logs 100 oz of Espresso, the drink at spinner position 2.
        logDrink(activity, 2, "100");

        List<Drink> drinks = Drink.listAll(Drink.class);
        assertEquals(1, drinks.size());
        assertEquals(100, drinks.get(0).volumeOZ, 1e-9);
        // The card shows the caffeine with two decimals, then the volume, the type and how long
        // ago it was logged.
        assertTrue(cards(activity, R.id.add_drinks_recycler_view).matches("\\d+\\.\\d\\d mg from 100 oz of Espresso\\. .* ago\\.\\n"));

        // A fresh launch must read the logged drink back from storage.
        activity = launch();
        assertEquals(1, Brain.getDrinksList(activity).size());
        activity.findViewById(R.id.btnPlusAddDrinks).performClick();
        assertEquals("Volume [oz]", ((TextView) dialog().findViewById(R.id.tvVolumeFromSpinner)).getText().toString());
        // An empty volume is refused, so neither the stored rows nor the saved list gain a second
        // entry.
        fillDrink(0, "");
        assertEquals(1, Drink.listAll(Drink.class).size());
        assertEquals(1, Brain.getDrinksList(activity).size());
    }

    @Test
    public void liveLevel() throws InterruptedException {
        MainActivity activity = launch();
        // With nothing logged, the level reads zero and invites more coffee.
        assertEquals("0 mg. More coffee?", text(activity, R.id.tvCBL));
        logDrink(activity, 0, "100");
        // Waits past one second so that the page's next refresh has run before the level is read.
        Thread.sleep(1100);
        idle();
        // 100 oz of Brewed coffee at 0.6 mg/oz peaks at 60 mg after one hour, so just after
        // logging the level is still rising.
        assertTrue(text(activity, R.id.tvCBL).matches("\\d+\\.\\d\\d mg and rising"));
        // 60 mg never reaches the default upper threshold of 500 mg, so no crossing time is shown.
        assertEquals("Never. More coffee?", text(activity, R.id.tvThreshold));
    }

    @Test
    public void drinksOlderThanTenHoursDropOff() {
        MainActivity activity = launch();
        ((AddDrinksAdapter) Brain.addDrinksAdapter).add("Tea", 100, System.currentTimeMillis() - 36001000L, 0.2, 0);
        Brain.saveAD();
        activity = launch();
        // After the relaunch the expired drink is dropped both from the level and from the saved
        // list.
        assertEquals("0 mg. More coffee?", text(activity, R.id.tvCBL));
        assertEquals(0, Brain.getDrinksList(activity).size());
    }

    @Test
    public void chart() {
        // Writes both unit preferences before launch, so the page starts from known settings.
        settings("ml", true);
        settings("oz", false);
        MainActivity activity = launch();
        logDrink(activity, 2, "200");

        LineData data = ((LineChart) activity.findViewById(R.id.chart)).getData();
        LineDataSet curve = (LineDataSet) data.getDataSets().get(0);
        // The curve has 360 points over ten hours, one every 100 seconds, so point 36 falls at one
        // hour.
        assertEquals(360, curve.getEntries().size());
        // At one hour the curve peaks at 200 oz × 2.0 mg/oz = 400 mg.
        assertEquals(400, curve.getEntries().get(36).getVal(), 1);
        // The peak point is green and the zero level at the start is not.
        assertEquals(Color.GREEN, curve.getColor(36));
        assertNotEquals(Color.GREEN, curve.getColor(0));
        // Data set 1 is the upper threshold line at its default of 500 mg, and data set 2 is the
        // lower one at 200 mg.
        assertEquals(500, data.getDataSets().get(1).getEntries().get(0).getVal(), 0);
        assertEquals(200, data.getDataSets().get(2).getEntries().get(1).getVal(), 0);
        // X labels are clock times such as 14:05.
        assertTrue(data.getXVals()[36].matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void editHintUntilNeverShowAgain() {
        MainActivity activity = launch();
        logDrink(activity, 0, "10");
        // Logging a drink shows the edit hint, and its Never show again button stores the
        // neverShowEdit preference.
        find(activity.getWindow().getDecorView(), "Never show again").performClick();
        idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("neverShowEdit", false));

        activity = launch();
        logDrink(activity, 0, "10");
        // After a relaunch the preference keeps the hint from appearing again.
        assertNull(find(activity.getWindow().getDecorView(), "Long click an entry to edit."));
    }

    @Test
    public void editALoggedDrink() {
        MainActivity activity = launch();
        logDrink(activity, 0, "10");
        // The long click listener sits on the card's text view, so the click goes there.
        card(activity, R.id.add_drinks_recycler_view, 0).performLongClick();
        assertEquals("Edit drink", title());
        // Changes the type to Tea at position 4 and the volume to 30 oz.
        fillDrink(4, "30");

        assertTrue(cards(activity, R.id.add_drinks_recycler_view).contains("30 oz of Tea"));
        assertEquals("Tea", Brain.getDrinksList(activity).get(0).name);
        Drink drink = Drink.listAll(Drink.class).get(0);
        assertEquals(30, drink.volumeOZ, 1e-9);
        // The stored row takes Tea's density of 0.2 mg/oz, not the density of the drink that was
        // edited.
        assertEquals(0.2, drink.densityOZ, 1e-9);
    }

    @Test
    public void deleteALoggedDrink() {
        MainActivity activity = launch();
        logDrink(activity, 0, "10");
        card(activity, R.id.add_drinks_recycler_view, 0).performLongClick();
        // The neutral button of the Edit drink dialog deletes the entry.
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);

        // No cards are left, so the joined text is empty.
        assertEquals("", cards(activity, R.id.add_drinks_recycler_view));
        assertEquals(0, Brain.getDrinksList(activity).size());
        assertEquals(0, Drink.listAll(Drink.class).size());
    }
}
