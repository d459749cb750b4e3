/*
 * Shows the how-it-works splash page. A tap or a left swipe replaces it with
 * SplashCompatibilityFragment in fragContainer, using the close transition. Gestures arrive
 * through an OnSwipeTouchListener on the root view; double tap, long press and up, down and right
 * swipes only call the base handlers. SplashCompatibilityFragment's right swipe comes back here,
 * so the two pages swap with each other.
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

public class SplashHowItWorksFragment extends Fragment {

    @BindView(R.id.frSplashHowItWorks)
    View frSplashHowItWorks;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_how_it_works, container, false);

        ButterKnife.bind(this, view);

        // Must follow ButterKnife.bind, which fills frSplashHowItWorks.
        frSplashHowItWorks.setOnTouchListener(new OnSwipeTouchListener(view.getContext()) {

            @Override
            public void onClick() {
                super.onClick();
                // getFragmentManager can return null once the fragment is detached, and the swap
                // is skipped then. Each swap creates a new fragment and is not added to the back
                // stack.
                if (getFragmentManager() != null) {
                    getFragmentManager().beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                            .replace(R.id.fragContainer, new SplashCompatibilityFragment())
                            .commit();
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
                if (getFragmentManager() != null) {
                    getFragmentManager().beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                            .replace(R.id.fragContainer, new SplashCompatibilityFragment())
                            .commit();
                }
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
            }
        });

        return view;
    }
}
