package com.dev.caffeinetracker;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher activity: a toolbar, the page container and the navigation drawer. Opens on the
 * Add Caffeine page.
 */
public class MainActivity extends AppCompatActivity {

    /** Shared pages that {@link ndAdapter} puts in the container. */
    public static StatisticsFragment statisticsFragment;
    public static SettingsFragment settingsFragment;
    public static AboutFragment aboutFragment;

    /** The toolbar's menu, holding the reset statistics item. */
    public static Menu toolBarMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        statisticsFragment = new StatisticsFragment();
        settingsFragment = new SettingsFragment();
        aboutFragment = new AboutFragment();

        // The rows follow the positions that ndAdapter switches on.
        RecyclerView ndRecyclerView = (RecyclerView) findViewById(R.id.nd_recycler_view);
        ndRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ndRecyclerView.setAdapter(new ndAdapter(new String[]{"Add Caffeine", "Manage Drinks", "Statistics", "Settings", "About"}, this));

        Brain.init(this);

        getFragmentManager().beginTransaction().replace(R.id.container, new AddDrinkFragment(), Brain.ADD_DRINK_FRAGMENT_TAG).commit();
    }

    /** Called by each page as it is attached, with the page's title. */
    public void onSectionAttached(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        toolBarMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_reset) {
            statisticsFragment.resetStatistics();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
