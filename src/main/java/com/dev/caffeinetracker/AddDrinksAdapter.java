package com.dev.caffeinetracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.CardView;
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

import java.text.DecimalFormat;
import java.util.List;

/**
 * Adapter for the list of added drinks.
 */
public class AddDrinksAdapter extends RecyclerView.Adapter<AddDrinksAdapter.ViewHolder> {

    /** Dataset that stores the info of each card ({@link ItemAD}). */
    public List<ItemAD> mDataset;
    private Context context;

    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView mCardView;
        public ViewHolder(CardView v) {
            super(v);
            mCardView = v;
        }
    }

    public AddDrinksAdapter(List<ItemAD> myDataset, Context context) {
        mDataset = myDataset;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AddDrinksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view

        CardView v = (CardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_drink_item, parent, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item, not its position, is captured for the dialog callbacks, which run after
        // binding has finished and after a refresh may have removed earlier items.
        final ItemAD item = mDataset.get(position);
        DecimalFormat df = new DecimalFormat("#0.00");
        ((TextView) holder.mCardView.findViewById(R.id.info_text)).setText(
                "" + df.format(mDataset.get(position).rtDensity) + " mg from "                      // The density
                        + mDataset.get(position).volume.intValue() + " " + Brain.unitsString + " of "         // Volume
                        + mDataset.get(position).name + ". "                                  // Name
                        + DateUtils.getRelativeTimeSpanString(mDataset.get(position).when, System.currentTimeMillis(), 0) + ".");     // Time ago

        // On long click will make an edit model/dialog
        ((TextView) holder.mCardView.findViewById(R.id.info_text)).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Make an alert dialog that will receive user input that includes a spinner and volume edittext
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final View tempView = ((MainActivity) context).getLayoutInflater().inflate(R.layout.add_drink_dialog, null);

                EditText et = (EditText) tempView.findViewById(R.id.etVolume);
                et.setInputType(InputType.TYPE_CLASS_NUMBER);

                builder.setTitle("Edit drink");

                // Inflate the xml that contains a spinner and edit text
                builder.setView(tempView);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // What to do when you click ok while editing a drink
                        String name = ((Spinner) ((AlertDialog) dialog).findViewById(R.id.spinner)).getSelectedItem().toString();
                        String volume = ((EditText) ((AlertDialog) dialog).findViewById(R.id.etVolume)).getText().toString();

                        if (!name.isEmpty() && !volume.isEmpty()) {
                            // Update the dataset entry
                            item.name = name;
                            item.volume = Double.parseDouble(volume);
                            // Editing also resets the drink time to now, so its decay starts over.
                            item.when = System.currentTimeMillis();
                            item.density = Brain.getDensity(name);

                            // Refresh adapter and chart, etc'
                            AddDrinkFragment addDrinkFragment = (AddDrinkFragment) ((MainActivity) context).getFragmentManager().findFragmentByTag(Brain.ADD_DRINK_FRAGMENT_TAG);
                            // The first call refreshes the adapter densities before the chart is
                            // rebuilt; the second updates the level and threshold text from the
                            // new data.
                            addDrinkFragment.refreshDensityAndTime();            // Refresh adapter
                            addDrinkFragment.initGraph();                        // Refresh chart
                            addDrinkFragment.refreshDensityAndTime();            // Refresh CBL and time till
                            Brain.recalculateTimes(context);

                            // Persistent storage
                            Drink drink = Drink.findById(Drink.class, item.dbID);
                            // Both unit sets are stored so the drink can be shown in either unit.
                            // 29.5735 ml is one US fluid ounce: 355 ml is about 12.0 oz, and 0.4
                            // mg/ml is about 11.83 mg/oz.
                            if (Brain.unitsString.equals("ml")) {
                                drink.volumeML = Double.parseDouble(volume);
                                drink.densityML = Brain.getDensity(name);
                                drink.volumeOZ = Double.parseDouble(volume) / 29.5735;
                                drink.densityOZ = Brain.getDensity(name) * 29.5735;
                            }
                            else {
                                // In oz mode the conversion runs the other way: 12 oz is about
                                // 354.9 ml, and the per-oz density is divided by 29.5735.
                                drink.volumeOZ = Double.parseDouble(volume);
                                drink.densityOZ = Brain.getDensity(name);
                                drink.volumeML = Double.parseDouble(volume) * 29.5735;
                                drink.densityML = Brain.getDensity(name) / 29.5735;
                            }
                            drink.save();
                        }
                        else
                            dialog.dismiss();
                    }
                });

                builder.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Drink drink = Drink.findById(Drink.class, item.dbID);
                        drink.delete();
                        // Removes the element by object, not by index; the list is redrawn by the
                        // notify calls in refreshDensity.
                        mDataset.remove(item);
                        Brain.saveAD();
                    }
                });

                final AlertDialog dialog = builder.create();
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
                if (((ManageDrinksAdapter) Brain.manageDrinksAdapter).mDataset.size() > 0) {
                    adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, Brain.getNames());
                } else {
                    defaultNames = new String[5];
                    defaultNames[0] = Brain.defaultValues.get(0).name;
                    defaultNames[1] = Brain.defaultValues.get(1).name;
                    defaultNames[2] = Brain.defaultValues.get(2).name;
                    defaultNames[3] = Brain.defaultValues.get(3).name;
                    defaultNames[4] = Brain.defaultValues.get(4).name;
                    adapter = new ArrayAdapter<>(context, R.layout.spinner_item, defaultNames);
                }

                TextView tvVolumeFromSpinner = (TextView) dialog.findViewById(R.id.tvVolumeFromSpinner);
                tvVolumeFromSpinner.setText("Volume [" + Brain.unitsString + "]");

                spinner.setAdapter(adapter);

                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /** Adds an item to the dataset and notifies the adapter. */
    public void add(String name, double volume, long when, double density, long dbID) {
        mDataset.add(new ItemAD(name, volume, when, density, dbID));
        notifyDataSetChanged();
    }

    /**
     * Recalculates the density value based on when the item was consumed.
     * Removes items whose density dropped below 0.
     */
    public void refreshDensity() {
        notifyDataSetChanged();

        // Calculate and refresh density values
        for (int i = 0; i < mDataset.size(); i++) {
            // Elapsed time is passed in whole seconds, truncated: 90500 ms since the drink becomes
            // 90.
            mDataset.get(i).rtDensity = Brain.getYValue((int) ((System.currentTimeMillis() - mDataset.get(i).when) / 1000.0), mDataset.get(i).density, mDataset.get(i).volume);
        }

        // After a removal, i and len are both stepped back so the element that shifted into slot i
        // is checked and the bound matches the shorter list.
        for (int i = 0, len = mDataset.size(); i < len; i++) {
            if (mDataset.get(i).rtDensity < 0) {
                mDataset.remove(i);
                len--;
                i--;
            }
        }

        notifyDataSetChanged();

        // The pruned list is persisted on every refresh, which happens every second while the
        // fragment is resumed.
        Brain.saveAD();
    }
}
