/*
 * Shows average drink volume, average caffeine density and an estimated average caffeine amount
 * for all stored drinks, in the unit held in Brain.unitsString. updateData reads every Drink
 * record and writes into TextViews found through the host activity, so it needs the fragment's
 * layout to be attached. It runs on each onStart and again around a reset. resetStatistics asks
 * for confirmation, then deletes every drink and stores the reset time in Brain.sharedPref under
 * Brain.resetKey.
 */
package com.dev.caffeinetracker;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StatisticsFragment extends Fragment {

    /**
     * The context is cast to MainActivity, so attaching to any other activity throws a
     * ClassCastException.
     */
    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
        ((MainActivity) context).onSectionAttached("Statistics");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_statistics, container, false);

        return rootView;
    }

    /**
     * The figures are recomputed each time the fragment becomes visible, so drinks added on other
     * pages show up.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateData();
    }

    private void updateData() {

        // Set decimal format for double values.
        DecimalFormat df = new DecimalFormat("#0.00");

        // Calculate and show average values.
        TextView tvVolume = (TextView)getActivity().findViewById(R.id.tvVolume);
        TextView tvDensity = (TextView)getActivity().findViewById(R.id.tvDensity);
        TextView tvCaffeineContent = (TextView)getActivity().findViewById(R.id.tvCaffeineContent);

        // An empty table and a missing table both end up showing N/A in all three fields.
        try {
            // Get all drinks.
            List<Drink> drinks = Drink.listAll(Drink.class);

            // Check database size.
            if (drinks.size() > 0) {

                // Average values.
                double volume = 0;
                double density = 0;
                // Any units string other than "ml" selects the ounce fields. The volume total is
                // cast to int before dividing, so 250.7 ml over 2 drinks shows 125.00 ml.
                for (int i = 0; i < drinks.size(); i++) {
                    // Add to average value.
                    if (Brain.unitsString.equals("ml")) {
                        volume += drinks.get(i).volumeML;
                        density += drinks.get(i).densityML;
                    } else {
                        volume += drinks.get(i).volumeOZ;
                        density += drinks.get(i).densityOZ;
                    }
                }

                // Average values.
                tvVolume.setText(df.format((int) volume / (double) drinks.size()) + " " + Brain.unitsString);
                tvDensity.setText(df.format(density / drinks.size()) + " mg/" + Brain.unitsString);

                // Calculate and set average caffeine content
                double caffeineContent = ((int) volume / (double) drinks.size()) * (density / drinks.size());
                // This is average volume times average density, not the mean of each drink's
                // caffeine. For 100 ml at 1 mg/ml and 300 ml at 3 mg/ml it gives 200 × 2 = 400 mg,
                // where the per-drink mean would be 500 mg.
                tvCaffeineContent.setText(df.format(caffeineContent) + " mg");
            } else {
                tvVolume.setText("N/A");
                tvDensity.setText("N/A");
                tvCaffeineContent.setText("N/A");
            }
        // Database table does not exits yet.
        } catch (SQLiteException e) {
            tvVolume.setText("N/A");
            tvDensity.setText("N/A");
            tvCaffeineContent.setText("N/A");
        }
    }

    public void resetStatistics() {

        // Instantiate dialog and date and time variables.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        // The time is taken when the dialog opens, not when Yes is pressed.
        final String currentDateAndTime = sdf.format(new Date());
        final SharedPreferences.Editor editor = Brain.sharedPref.edit();

        // Get the last reset date
        String str = Brain.sharedPref.getString(Brain.resetKey, "");
        final String lastResetDate;
        // With no stored reset date, the message reads "never".
        if (str.equals("")) {
            lastResetDate =  "never";
        } else {
            lastResetDate = str;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        dialogBuilder.setMessage("Are you sure you want to reset statistics? Last reset was performed on: " + lastResetDate + ".")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        // Delete all stored drinks.
                        Drink.deleteAll(Drink.class);

                        // Update data.
                        updateData();

                        // Update sharedPreferences.
                        editor.putString(Brain.resetKey, currentDateAndTime);
                        // The date is saved only after the drinks are deleted and the display is
                        // refreshed.
                        editor.apply();

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        // Create the AlertDialog and show it.
        AlertDialog dialog = dialogBuilder.create();
        // show() does not wait for an answer, so the updateData call below runs before the user
        // chooses.
        dialog.show();

        // Update the statistics.
        updateData();
    }
}
