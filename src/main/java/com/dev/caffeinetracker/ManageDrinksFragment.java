/*
 * Screen for the list of drink types. It shows Brain.manageDrinksAdapter, which Brain.init builds,
 * so init must run before this fragment starts. The floating button opens a dialog for a name and
 * a caffeine-per-unit value. OK appends the type through the shared adapter and saves the whole
 * list with Brain.saveMD. A one-time tip about deleting by long click appears on the first visit.
 */
package com.dev.caffeinetracker;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class ManageDrinksFragment extends Fragment {

    public ManageDrinksFragment() {
    }

    @Override
    public void onAttach(Context context) {
        // The host must be MainActivity; the cast on the next line throws otherwise.
        super.onAttach(context);
        ((MainActivity) context).onSectionAttached("Manage Drinks");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_manage_drinks, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Views are looked up in the activity, not in this fragment's own view. The listener is
        // set again on every onStart, replacing the previous one.
        FloatingActionButton btn = ((FloatingActionButton) getActivity().findViewById(R.id.btnPlusManageDrinks));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Inflated with no parent because the dialog takes the view through setView.
                final View tempView = getActivity().getLayoutInflater().inflate(R.layout.manage_drinks_dialog, null);
                final TextView tv = (TextView) tempView.findViewById(R.id.tvWithUnits);
                // The label follows the unit chosen in Brain.init, for example "Caffeine mg/ml".
                tv.setText("Caffeine mg/" + Brain.unitsString);

                builder.setView(tempView);


                // Add the buttons
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        EditText etName = (EditText) ((AlertDialog) dialog).findViewById(R.id.etName);
                        EditText etDensity = (EditText) ((AlertDialog) dialog).findViewById(R.id.etDensity);
                        String name = etName.getText().toString();
                        String density = etDensity.getText().toString();

                        // Empty fields, or a density that is no number such as a lone ".", just
                        // close the dialog.
                        if (name.isEmpty() || density.isEmpty()) {
                            dialog.dismiss();
                        } else {
                            try {
                                // Add appends and saves at once, so a new type is stored even if
                                // the app closes right after.
                                Add(name, Double.valueOf(density));
                            } catch (NumberFormatException e) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });

                // Create the AlertDialog
                AlertDialog dialog = builder.create();

                dialog.show();

                ((EditText) tempView.findViewById(R.id.etName)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                });
            }
        });

        RecyclerView mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.manage_drinks_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mRecyclerView.setAdapter(Brain.manageDrinksAdapter);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        boolean firstTime = sp.getBoolean("firstTimeMangeDrinks", true);
        if (firstTime) {
            // The flag is written before the dialog shows, so the tip appears only once even if
            // the dialog is dismissed early.
            sp.edit().putBoolean("firstTimeMangeDrinks", false).apply();
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("First time info");
            alert.setMessage("Long click on a drink will present an option do delete the drink.");
            alert.setNeutralButton("Got it", null);
            alert.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Takes the density as typed, in the current unit, then persists the whole list through
     * Brain.saveMD.
     */
    public void Add(String name, Double density) {
        ((ManageDrinksAdapter) Brain.manageDrinksAdapter).add(name, density);
        Brain.saveMD();
    }

}
