/*
 * Walks the navigation drawer through every page and back to Add Caffeine, then checks the About
 * page content. After each row click the drawer must close, the toolbar must show the page's
 * title, the container must hold the page's fragment class, and only the clicked row may carry the
 * selection colour. TITLES and PAGES are indexed by drawer row.
 */
package com.dev.caffeinetracker;

import static com.dev.caffeinetracker.Screens.*;
import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static final String[] TITLES = {"Add Caffeine", "Manage Drinks", "Statistics", "Settings", "About"};
    private static final Class<?>[] PAGES = {AddDrinkFragment.class, ManageDrinksFragment.class, StatisticsFragment.class,
            SettingsFragment.class, AboutFragment.class};

    @Test
    public void eachRowOpensItsPage() {
        MainActivity activity = launch();
        // Logs a drink first, so the final check can show that returning to Add Caffeine keeps it.
        logDrink(activity, 2, "10");
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.nd_recycler_view);
        int selected = activity.getResources().getColor(R.color.ndSelectionColor);
        // Visits the pages out of row order and ends on row 0, so every row is both selected and
        // later cleared.
        for (int page : new int[]{1, 2, 3, 4, 0}) {
            drawer.openDrawer(GravityCompat.START);
            idle();
            open(activity, page);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertEquals(TITLES[page], activity.getSupportActionBar().getTitle());
            assertEquals(PAGES[page], activity.getFragmentManager().findFragmentById(R.id.container).getClass());
            for (int row = 0; row < 5; row++) {
                View background = rows.findViewHolderForAdapterPosition(row).itemView;
                // A row counts as selected only if its background is a ColorDrawable of
                // ndSelectionColor; every other row must lack it.
                assertEquals(TITLES[row], row == page, background.getBackground() instanceof ColorDrawable
                        && ((ColorDrawable) background.getBackground()).getColor() == selected);
            }
        }
        assertTrue(cards(activity, R.id.add_drinks_recycler_view).contains("10 oz of Espresso"));
    }

    @Test
    public void aboutPage() {
        MainActivity activity = launch();
        open(activity, 4);
        // The About page shows the package name as a whole text.
        assertNotNull(find(activity.findViewById(R.id.container), "com.dev.caffeinetracker"));
    }
}
