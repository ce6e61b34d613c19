package com.dev.caffeinetracker;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

// This adapter creates the navigation drawer items.
public class ndAdapter extends RecyclerView.Adapter<ndAdapter.ViewHolder> {

    private String[] mDataset;
    private MainActivity mainActivity;
    /**
     * The highlighted drawer row; at most one row carries the selection colour at a time.
     */
    private View currentSelectedItem = null;

    public ndAdapter(String[] myDataset, MainActivity mainActivity) {
        mDataset = myDataset;
        this.mainActivity = mainActivity;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout ll;

        public ViewHolder(LinearLayout v) {
            super(v);
            v.setClickable(true);
            v.setOnClickListener(this);
            ll = v;
        }

        /**
         * Moves the highlight to the clicked row, hides the keyboard, swaps the page for the row
         * position, then closes the drawer.
         */
        @Override
        public void onClick(View v) {

            // Unselect the last selected drawer item.
            if (currentSelectedItem != null)
                currentSelectedItem.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.transparent));

            // Set the current selected drawer item.
            currentSelectedItem = v;
            v.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.ndSelectionColor));

            // Close keyboard if it is shown.
            try {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() returns null when no view has focus; the catch covers that
                // case as well.
                imm.hideSoftInputFromWindow(mainActivity.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                // Keyboard was not visible to begin with.
            }

            FragmentManager fragmentManager = mainActivity.getFragmentManager();

            // Reset statistics menu item.
            MenuItem resetItem = null;
            // The reset action is hidden on every navigation and shown again only for the
            // statistics page.
            if (MainActivity.toolBarMenu != null) resetItem = MainActivity.toolBarMenu.findItem(R.id.action_reset);
            if (resetItem != null) resetItem.setVisible(false);

            // Handel NavigationDrawer item click action.
            int position = getAdapterPosition();
            // Positions must follow the order of the strings in mDataset. getAdapterPosition()
            // gives RecyclerView.NO_POSITION (-1) while the holder is unbound, which lands in
            // default.
            switch (position) {
                case 0: // Add drink page.
                    // The tag lets this fragment be looked up later. The add and manage pages are
                    // built new on each click, while the other three reuse MainActivity's shared
                    // instances.
                    fragmentManager.beginTransaction().replace(R.id.container, new AddDrinkFragment(), Brain.ADD_DRINK_FRAGMENT_TAG).commit();
                    break;
                case 1: // Manage drinks page.
                    fragmentManager.beginTransaction().replace(R.id.container, new ManageDrinksFragment()).commit();
                    break;
                case 2: // Statistics page.
                    fragmentManager.beginTransaction().replace(R.id.container, MainActivity.statisticsFragment).commit();
                    if (resetItem != null) resetItem.setVisible(true); // Show reset statistics menu item.
                    break;
                case 3: // Settings page.
                    fragmentManager.beginTransaction().replace(R.id.container, MainActivity.settingsFragment).commit();
                    break;
                case 4: // About page.
                    fragmentManager.beginTransaction().replace(R.id.container, MainActivity.aboutFragment).commit();
                    break;
                default:
                    // Nothing to do here.
            }

            DrawerLayout drawer = (DrawerLayout)mainActivity.findViewById(R.id.drawer_layout);
            drawer.closeDrawers();
        }
    }

    // Create new views (invoked by the layout manager).
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nd_item, parent, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Get element from your data set at this position
        // Replace the contents of the view with that element

        TextView text = (TextView)holder.ll.findViewById(R.id.tvText);
        text.setText(mDataset[position]);

        // Set the first item as selected item.
        if (position == 0) {
            // Binding row 0 again reapplies the highlight and makes that row the tracked
            // selection.
            holder.ll.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.ndSelectionColor));
            currentSelectedItem = holder.ll;
        }
    }

    // Return the size of data set (invoked by the layout manager).
    @Override
    public int getItemCount() {
        return mDataset.length;
    }
}
