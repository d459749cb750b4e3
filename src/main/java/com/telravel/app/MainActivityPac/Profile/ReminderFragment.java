/*
 * Shows a reminder screen with two buttons that swap the content of the activity's fragContainer.
 * One opens ProfileFragment so the birth details can be filled in, and the other skips ahead to
 * ChatFragment.
 */
package com.telravel.app.MainActivityPac.Profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telravel.app.MainActivityPac.ChatPac.ChatFragment;
import com.telravel.app.R;

public class ReminderFragment extends Fragment {
    private Activity activity;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminder, container, false);
        ButterKnife.bind(this, view);

        // Cached for the click handlers, which cast it to FragmentActivity, so the host activity
        // must be one.
        activity = getActivity();

        return view;
    }

    /**
     * The transaction is not added to the back stack, so Back does not return to this reminder;
     * the same holds for onClickDoLater.
     */
    @OnClick(R.id.btnShareBirth)
    public void onClickShareBirth() {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragContainer, new ProfileFragment())
                .commit();
    }

    @OnClick(R.id.btnDoLater)
    public void onClickDoLater() {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragContainer, new ChatFragment())
                .commit();
    }
}
