package com.dev.caffeinetracker;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The first fragment / tab. Listens to floating action button (plus sign on bottom right which allows adding of drinks,
 * see {@link #Add(String, double, long, double, long)}). Implements runnable for re-calculating at fixed times
 * ({@link #refreshDensityAndTime()}), and makes the chart ({@link #initGraph()}).
 */
public class AddDrinkFragment extends Fragment {

    /**
     * Rebuilt on every initGraph call from the summed levels; touch is disabled in onCreateView,
     * so the chart is display-only.
     */
    private LineChart chart;

    private TextView tvCBL;
    private TextView tvThreshold;

    /** Related to the looper that tells to recalculate periodically */
    private Handler handler = new Handler();
    /**
     * Reposts itself every 1000 ms once started in onResume; onPause removes it, so the loop only
     * runs while the fragment is resumed.
     */
    private Runnable runnable;

    /** The previous value of the caffeine level in the bloodstream, used to tell whether it's rising or falling */
    private double previousValue = 0;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached("Add Caffeine");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_drink, container, false);

        chart = (LineChart) view.findViewById(R.id.chart);

        // Disable all sorts of touch, no need to zoom an unimportant chart.
        chart.setTouchEnabled(false);
        chart.setClickable(false);
        chart.setFocusableInTouchMode(false);
        chart.setDescription("");
        chart.getLegend().setEnabled(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.setLogEnabled(true);

        chart.getXAxis().setDrawGridLines(false);
        // One hour spans 36 points, matching the i / 36 label spacing in initGraph; change both
        // together.
        chart.getXAxis().setLabelsToSkip(36);       // Hours

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Looked up through the activity, so the fragment layout must already be attached; onStart
        // runs after onCreateView.
        tvCBL = (TextView) getActivity().findViewById(R.id.tvCBL);
        tvThreshold = (TextView) getActivity().findViewById(R.id.tvThreshold);

        // Get a reference to the floating action button (little plus sign at the bottom right)
        FloatingActionButton btn = (FloatingActionButton) getActivity().findViewById(R.id.btnPlusAddDrinks);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Make an alert dialog that will receive user input that includes a spinner and volume edittext
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                final View tempView = getActivity().getLayoutInflater().inflate(R.layout.add_drink_dialog, null);

                EditText et = (EditText) tempView.findViewById(R.id.etVolume);
                et.setInputType(InputType.TYPE_CLASS_NUMBER);

                builder.setTitle("Add drink");

                // Inflate the xml that contains a spinner and edit text
                builder.setView(tempView);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // What to do when you click ok while making a new drink
                        String name = ((Spinner) ((AlertDialog) dialog).findViewById(R.id.spinner)).getSelectedItem().toString();
                        String volume = ((EditText) ((AlertDialog) dialog).findViewById(R.id.etVolume)).getText().toString();

                        // An empty name or volume saves nothing and only closes the dialog.
                        if (!name.isEmpty() && !volume.isEmpty()) {
                            // Store in DB
                            Drink drink = new Drink(Double.parseDouble(volume), Brain.getDensity(name), Brain.unitsString, System.currentTimeMillis());
                            drink.save();

                            // That long at the end is the DB's id of the drink, used to manipulate it.
                            Add(name, Double.parseDouble(volume), System.currentTimeMillis(), Brain.getDensity(name), drink.getId());
                            // Recalculated after Add so the threshold time includes the new drink
                            // before the chart is rebuilt.
                            Brain.recalculateTimes(getActivity());
                            initGraph();

                            // Show a hint to the user regarding long click to edit
                            if (!Brain.neverShowAgainEdit) {
                                Snackbar snackbar = Snackbar
                                        .make(chart, "Long click an entry to edit.", Snackbar.LENGTH_LONG)
                                        .setAction("Never show again", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                                                // Persisted here and also set on Brain, so the hint
                                                // stops at once without reloading preferences.
                                                editor.putBoolean("neverShowEdit", true);
                                                editor.apply();
                                                Brain.neverShowAgainEdit = true;
                                            }
                                        });

                                snackbar.show();
                            }
                        }
                        else
                            dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                final AlertDialog dialog = builder.create();
                // The focus listener and spinner below use views that are looked up on the dialog,
                // so they are set after show().
                dialog.show();

                // Show the keyboard when the volume field gets focus.
                ((EditText) tempView.findViewById(R.id.etVolume)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b)
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                });

                // Pass the spinner adapter in the dialog
                Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner);
                ArrayAdapter<String> adapter;
                String[] defaultNames;
                // With no managed drinks, the spinner falls back to the first five default names;
                // defaultValues must hold at least five entries.
                if (((ManageDrinksAdapter) Brain.manageDrinksAdapter).mDataset.size() > 0) {
                    adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, Brain.getNames());
                } else {
                    defaultNames = new String[5];
                    defaultNames[0] = Brain.defaultValues.get(0).name;
                    defaultNames[1] = Brain.defaultValues.get(1).name;
                    defaultNames[2] = Brain.defaultValues.get(2).name;
                    defaultNames[3] = Brain.defaultValues.get(3).name;
                    defaultNames[4] = Brain.defaultValues.get(4).name;
                    adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, defaultNames);
                }

                TextView tvVolumeFromSpinner = (TextView) dialog.findViewById(R.id.tvVolumeFromSpinner);
                tvVolumeFromSpinner.setText("Volume [" + Brain.unitsString + "]");

                spinner.setAdapter(adapter);
            }
        });

        RecyclerView mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.add_drinks_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(Brain.addDrinksAdapter);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Set up the looper which invokes {@link #refreshDensityAndTime()} which automatically re-calculates every second.
        runnable = new Runnable(){
            public void run() {
                refreshDensityAndTime();
                handler.postDelayed(runnable, 1000);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        ((AddDrinksAdapter) Brain.addDrinksAdapter).mDataset = Brain.getDrinksList(getActivity());
        ((AddDrinksAdapter) Brain.addDrinksAdapter).notifyDataSetChanged();
        Brain.recalculateTimes(getActivity());

        runnable.run();

        initGraph();
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(runnable);

        super.onPause();
    }

    /** Adds a drink to the add drinks adapter, saves the list and updates the alarms. */
    private void Add(String name, double volume, long when, double density, long dbID) {
        ((AddDrinksAdapter) Brain.addDrinksAdapter).add(name, volume, when, density, dbID); // Add the item
        Brain.saveAD();

        Brain.doAlarmStuff(getActivity());
    }

    /** Re-calculate the time ago for each drink, as well as the density.
     * Removes drinks that have a density less than 0 and notifies adapter to update. */
    public void refreshDensityAndTime() {
        ((AddDrinksAdapter) Brain.addDrinksAdapter).refreshDensity();

        double value = 0;
        for (int i = 0; i < ((AddDrinksAdapter) Brain.addDrinksAdapter).mDataset.size(); i++) {
            value += ((AddDrinksAdapter) Brain.addDrinksAdapter).mDataset.get(i).rtDensity;
        }

        // The adapter densities are refreshed even when the text views are not bound yet; only the
        // display is skipped.
        if (tvCBL == null)
            return;

        if (value == 0) {
            tvCBL.setText("0 mg. More coffee?");
            tvThreshold.setText("Never. More coffee?");
        } else {
            DecimalFormat df = new DecimalFormat("#0.00");
            tvCBL.setText(df.format(value) + " mg");

            // An unchanged value counts as falling.
            if (value - previousValue > 0)
                tvCBL.setText(tvCBL.getText() + " and rising");
            else
                tvCBL.setText(tvCBL.getText() + " and falling");

            // If value already reached
            if (Brain.timeForThreshold <= System.currentTimeMillis()) {
                Brain.recalculateTimes(getActivity());
            }

            // Zero means no threshold time is due: the text then depends only on whether the
            // current level is already inside the band.
            if (Brain.timeForThreshold == 0) {
                if (value >= Brain.lowerThreshold && value <= Brain.upperThreshold)
                    tvThreshold.setText("You are in it :-)");
                else
                    tvThreshold.setText("Never. More coffee?");
            }
            else {
                tvThreshold.setText(DateUtils.getRelativeTimeSpanString(Brain.timeForThreshold, System.currentTimeMillis(), 0));
            }

            previousValue = value;
        }
    }

    /**
     * Builds the chart from the summed caffeine levels, colouring the parts within the thresholds,
     * and adds the upper and lower threshold lines.
     */
    public void initGraph() {
        List<ILineDataSet> lineDataSetList = new ArrayList<>(0);

        // Caffeine level graph
        double[] values = Brain.getSumArrays(getActivity());

        ArrayList<Entry> arrayList = new ArrayList<>();
        int index = 0;
        List<Integer> colors = new ArrayList<>();
        // One point in every Brain.dilution samples is plotted, and each gets its own colour:
        // green inside the thresholds, the primary colour otherwise.
        for (int i = 0; i < values.length; i += Brain.dilution) {
            arrayList.add(new Entry((float) values[i], index));
            index++;
            if (values[i] >= Brain.lowerThreshold && values[i] <= Brain.upperThreshold)
                colors.add(Color.GREEN);
            else
                colors.add(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        }

        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        String[] xLabels = new String[values.length / Brain.dilution];
        for (int i = 0; i < xLabels.length; i++) {
            xLabels[i] = "";
            // Indices past the first 36 get a label, showing the current hour moved forward by i /
            // 36 and wrapped at 24, with the current minute. Example: at 22:15, i = 108 gives (3 +
            // 22) % 24 = 1, which becomes "01:15".
            if (i / 36 > 0) {
                int labelHour = (i / 36 + hour) % 24;
                xLabels[i] = String.format(Locale.US, "%02d", labelHour) + ":" + String.format(Locale.US, "%02d", minute);      // Leading zeroes
            }
        }

        LineDataSet lineDataSet = new LineDataSet(arrayList, "");
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setLineWidth(3);
        lineDataSet.setColors(colors);
        lineDataSetList.add(lineDataSet);

        // Upper threshold line
        List<Entry> arrayList2 = new ArrayList<>(0);
        // With "oz" units the threshold sets stay empty, but they are still added so the list
        // always holds three sets in the same order.
        if (!Brain.unitsString.equals("oz")) {
            arrayList2.add(new Entry((float) Brain.upperThreshold, 0));
            arrayList2.add(new Entry((float) Brain.upperThreshold, values.length / Brain.dilution));
        }
        LineDataSet lineDataSet2 = new LineDataSet(arrayList2, "");
        lineDataSet2.setColor(Color.GREEN);
        lineDataSet2.setDrawValues(false);
        lineDataSet2.setDrawCircles(false);
        lineDataSet2.setLineWidth(0.5f);
        lineDataSetList.add(lineDataSet2);

        // Lower threshold line
        List<Entry> arrayList3 = new ArrayList<>(0);
        if (!Brain.unitsString.equals("oz")) {
            arrayList3.add(new Entry((float) Brain.lowerThreshold, 0));
            arrayList3.add(new Entry((float) Brain.lowerThreshold, values.length / Brain.dilution));
        }
        LineDataSet lineDataSet3 = new LineDataSet(arrayList3, "");
        lineDataSet3.setColor(Color.GREEN);
        lineDataSet3.setDrawValues(false);
        lineDataSet3.setDrawCircles(false);
        lineDataSet3.setLineWidth(0.5f);
        lineDataSetList.add(lineDataSet3);

        LineData data = new LineData(xLabels, lineDataSetList);

        chart.setData(data);

        // The line is hidden after setData when every sample is zero, leaving only the threshold
        // lines.
        if (Brain.zeroArray(values))
            lineDataSet.setVisible(false);
    }
}
