/*
 * Shows the About page: when attached it passes its title to the hosting MainActivity, then
 * inflates the about layout as the page's view.
 */
package com.dev.caffeinetracker;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The About page.
 */
public class AboutFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity) context).onSectionAttached("About");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false so the view is not added to the container here; the fragment manager adds
        // the returned view itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
