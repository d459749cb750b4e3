/*
 * Shows the compatibility splash page and turns gestures on it into navigation. A touch listener
 * on the root view receives the taps and swipes reported by OnSwipeTouchListener. A tap or a left
 * swipe asks SplashActivity to open the main activity. A right swipe replaces the page with
 * SplashHowItWorksFragment, and the other gestures do nothing beyond the base handlers.
 */
package com.telravel.app.SplashActivityPac;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telravel.app.R;
import com.telravel.app.SplashActivity;

public class SplashCompatibilityFragment extends Fragment {

    @BindView(R.id.frSplashCompatibility)
    View frSplashCompatibility;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_compatibility, container, false);

        ButterKnife.bind(this, view);

        // The listener is set after ButterKnife.bind because frSplashCompatibility stays null
        // until bind fills it.
        frSplashCompatibility.setOnTouchListener(new OnSwipeTouchListener(view.getContext()) {

            @Override
            public void onClick() {
                super.onClick();
                // A gesture can still arrive after the fragment has left its activity, when
                // getActivity returns null. The cast also requires the host to be a
                // SplashActivity.
                if (getActivity() != null) {
                    ((SplashActivity) getActivity()).startMainActivity();
                }
            }

            @Override
            public void onDoubleClick() {
                super.onDoubleClick();
            }

            @Override
            public void onLongClick() {
                super.onLongClick();
            }

            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
            }

            @Override
            public void onSwipeDown() {
                super.onSwipeDown();
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (getActivity() != null) {
                    ((SplashActivity) getActivity()).startMainActivity();
                }
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                // Same null guard for the fragment manager; the close transition plays while the
                // how-it-works page replaces this one in fragContainer.
                if (getFragmentManager() != null) {
                    getFragmentManager().beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                            .replace(R.id.fragContainer, new SplashHowItWorksFragment())
                            .commit();
                }
            }
        });

        return view;
    }
}
