/*
 * Checks that a fresh launch opens the Add Caffeine page, with its title, a zero level, and all
 * five drawer rows.
 */
package com.dev.caffeinetracker;

import static com.dev.caffeinetracker.Screens.launch;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchOpensAddCaffeinePage() {
        MainActivity a = launch();
        assertEquals("Add Caffeine", a.getSupportActionBar().getTitle());
        assertEquals("0 mg. More coffee?", ((TextView) a.findViewById(R.id.tvCBL)).getText().toString());
        // One row for each page the drawer offers.
        assertEquals(5, ((RecyclerView) a.findViewById(R.id.nd_recycler_view)).getAdapter().getItemCount());
    }
}
