package com.dev.caffeinetracker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Adapter for the list of drink types.
 */
public class ManageDrinksAdapter extends RecyclerView.Adapter<ManageDrinksAdapter.ViewHolder> {

    /** Dataset that stores the info of each card ({@link ItemMD}). */
    public List<ItemMD> mDataset;

    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView mCardView;
        public ViewHolder(CardView v) {
            super(v);
            mCardView = v;
        }
    }

    public ManageDrinksAdapter(List<ItemMD> myDataset) {
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ManageDrinksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardView v = (CardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_drink_item, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ItemMD item = mDataset.get(position);
        DecimalFormat df = new DecimalFormat("#0.00");
        TextView tv = (TextView) holder.mCardView.findViewById(R.id.info_text);
        tv.setText(item.name + ": " + df.format(item.density) + " mg/" + Brain.unitsString);

        // On long click offer to delete the drink type
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle("Delete drink")
                        .setMessage("Delete " + item.name + "?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mDataset.remove(item);
                                notifyDataSetChanged();
                                Brain.saveMD();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
                return true;
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /** Adds a drink type to the dataset and notifies the adapter. */
    public void add(String name, Double density) {
        mDataset.add(new ItemMD(name, density));
        notifyDataSetChanged();
    }
}
