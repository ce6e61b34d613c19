package com.dev.caffeinetracker;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;

/**
 * Settings screen. Threshold edits are checked before being stored in Brain, and the ml and oz
 * check boxes work as a pair where exactly one stays checked.
 */
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    CheckBoxPreference chkMl;
    CheckBoxPreference chkOz;

    /**
     * The host must be MainActivity; the cast fails for any other activity.
     */
    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
        ((MainActivity) context).onSectionAttached("Settings");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        // Fills in the threshold summaries from the Brain values before any listener is set, so
        // the screen opens showing the current numbers.
        changeThresholds(); // Update the thresholds.

        // Upper threshold.
        EditTextPreference upperThreshold = (EditTextPreference) findPreference("upperThreshold");

        // Set on change listener for the upper threshold.
        upperThreshold.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Accepts a new upper threshold only if it is at least 50 and strictly above
            // Brain.lowerThreshold. Returning false makes the preference discard the typed value,
            // so nothing is saved.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // A cleared field or a lone "." is no number: keep the old value.
                try {
                    Double.parseDouble(newValue.toString());
                } catch (NumberFormatException e) {
                    return false;
                }

                // Do not allow values smaller then 50 to be inserted in the upper threshold setting.
                if (Double.parseDouble(newValue.toString()) < 50) {

                    // Show an alert.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Warning!")
                            .setMessage("Threshold value can not be less then 50.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Do nothing.
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                    return false;
                }

                // Upper threshold value can not be lower then lower threshold value.
                else if (Double.parseDouble(newValue.toString()) < Brain.lowerThreshold) {

                    // Show an alert.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Warning!")
                            .setMessage("Upper threshold value can not be lower then lower threshold value.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Do nothing.
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                    return false;
                } else if (Double.parseDouble(newValue.toString()) == Brain.lowerThreshold) {

                    // Show an alert.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Warning!")
                            .setMessage("Upper threshold value can not be equal to lower threshold value.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Do nothing.
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                    return false;
                } else {
                    // Brain is updated before changeThresholds so the summary shows the new value;
                    // returning true then lets the preference save it.
                    Brain.upperThreshold = Double.parseDouble(newValue.toString());
                    changeThresholds();
                    return true;
                }
            }
        });

        // Lower threshold.
        EditTextPreference lowerThreshold = (EditTextPreference) findPreference("lowerThreshold");

        // Set on change listener for the lower threshold.
        lowerThreshold.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Same check as the upper threshold, mirrored: at least 50 and strictly below
            // Brain.upperThreshold. With an upper value of 400, values from 50 up to 399.99 pass
            // and 400 is refused.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // A cleared field or a lone "." is no number: keep the old value.
                try {
                    Double.parseDouble(newValue.toString());
                } catch (NumberFormatException e) {
                    return false;
                }

                // Do not allow values smaller then 50 to be inserted in the lower threshold setting.
                if (Double.parseDouble(newValue.toString()) < 50) {

                    // Show an alert.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Warning!")
                            .setMessage("Threshold value can not be less then 50.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Do nothing.
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                    return false;
                }

                // Lower threshold value can not be higher then higher threshold value.
                else if (Double.parseDouble(newValue.toString()) > Brain.upperThreshold) {

                    // Show an alert.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Warning!")
                            .setMessage("Lower threshold value can not be higher then upper threshold value.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Do nothing.
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                    return false;
                } else if (Double.parseDouble(newValue.toString()) == Brain.upperThreshold) {

                    // Show an alert.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Warning!")
                            .setMessage("Upper threshold value can not be equal to lower threshold value.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Do nothing.
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                    return false;
                } else {
                    Brain.lowerThreshold = Double.parseDouble(newValue.toString());
                    changeThresholds();
                    return true;
                }
            }
        });

        // Both keys must exist in R.xml.preferences; findPreference returns null otherwise and the
        // listener calls below throw.
        chkMl = (CheckBoxPreference)findPreference("ml");
        chkOz = (CheckBoxPreference)findPreference("oz");
        chkMl.setOnPreferenceChangeListener(this);
        chkOz.setOnPreferenceChangeListener(this);
    }

    /**
     * Handles only the unit check boxes. The listener runs before the box changes state, so
     * isChecked() still reports the old value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // Handel check boxes.
        if (preference.getClass() == CheckBoxPreference.class) { // If a check box was clicked.
            switch (preference.getKey()) {
                case "ml":
                    // Clicking a box that is already checked would uncheck it. Rejecting that
                    // keeps one unit selected at all times.
                    if (chkMl.isChecked()) return false;

                    // Toggle the unchecked check box.
                    chkOz.setChecked(false);
                    // The units string is set before converting.
                    Brain.unitsString = "ml";
                    Brain.convertToML();
                    break;
                case "oz":
                    if (chkOz.isChecked()) return false;

                    // Toggle the unchecked check box.
                    chkMl.setChecked(false);
                    Brain.unitsString = "oz";
                    Brain.convertToOZ();
                    break;
            }

            changeThresholds();

            return true;
        }

        return false;
    }

    /**
     * Thresholds are caffeine levels in mg, as typed, whatever the volume unit. The fraction is
     * dropped, so 250.9 shows as 250.
     */
    private void changeThresholds() {

        // Update the text of the upper and lower threshold preferences.
        findPreference("upperThreshold").setSummary("The upper threshold value is currently set to: " + (int) Brain.upperThreshold + " mg");
        findPreference("lowerThreshold").setSummary("The lower threshold value is currently set to: " + (int) Brain.lowerThreshold + " mg");
    }
}
