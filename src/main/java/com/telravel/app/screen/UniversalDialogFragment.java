/*
 * Shows a one-choice list of either periods or specialities, picked by the state given to
 * newInstance and kept in the fragment arguments, so a re-created fragment rebuilds the same list.
 * onCreateDialog reads that state through getState and chooses the string array and title for it.
 * A tap on a row passes the row's string and the state to the listener set by
 * setSelectedItemListener, then dismisses.
 */
package com.telravel.app.screen;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telravel.app.R;

/**
 * A titled list to pick one value from. A tap reports the value and the state to the listener and
 * closes the dialog.
 */
public class UniversalDialogFragment extends DialogFragment {

    private static final String ARG_STATE = "universal_state";

    public enum UniversalState {
        PERIOD, SPECIALITY
    }

    public interface SelectedItemListener {
        void onItemSelected(String value, UniversalState state);
    }

    // Not kept across re-creation; a restored dialog only closes on a tap.
    private SelectedItemListener selectedItemListener;

    public static UniversalDialogFragment newInstance(UniversalState state) {
        UniversalDialogFragment fragment = new UniversalDialogFragment();
        Bundle args = new Bundle();
        // The enum is stored by its name and turned back with valueOf in getState, so renaming a
        // constant breaks arguments saved under the old name.
        args.putString(ARG_STATE, state.name());
        fragment.setArguments(args);
        return fragment;
    }

    public void setSelectedItemListener(SelectedItemListener listener) {
        selectedItemListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once and captured by the tap lambda, so the listener gets the same state that chose
        // the list.
        final UniversalState state = getState();
        final String[] items;
        int title;
        // Every state but SPECIALITY, PERIOD included, gets the period list.
        if (state == UniversalState.SPECIALITY) {
            items = getResources().getStringArray(R.array.ph_specialities);
            title = R.string.ph_hint_select_speciality;
        } else {
            items = getResources().getStringArray(R.array.ph_periods);
            title = R.string.ph_hint_select_period;
        }
        return new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setItems(items, (dialog, which) -> {
                    // which is the tapped row's index into items, so the third row reports
                    // items[2].
                    if (selectedItemListener != null) selectedItemListener.onItemSelected(items[which], state);
                    // Unlike a plain dismiss, this also works after the host has saved its state.
                    dismissAllowingStateLoss();
                })
                .create();
    }

    private UniversalState getState() {
        Bundle args = getArguments();
        if (args != null && args.getString(ARG_STATE) != null) {
            return UniversalState.valueOf(args.getString(ARG_STATE));
        }
        // Missing arguments fall back to PERIOD; a name that matches no constant makes valueOf
        // throw instead.
        return UniversalState.PERIOD;
    }
}
