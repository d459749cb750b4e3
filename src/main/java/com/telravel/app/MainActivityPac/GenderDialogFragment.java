/*
 * Dialog fragment with two radio buttons for picking a gender. The current choice lives in
 * mGender; the radio clicks set it, and Done posts it with the caller's TypeMessage to the default
 * EventBus. The choice and the type are saved to the Bundle so a recreated dialog keeps them.
 * Cancel dismisses without posting.
 */
package com.telravel.app.MainActivityPac;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telravel.app.R;

import org.greenrobot.eventbus.EventBus;

public class GenderDialogFragment extends DialogFragment {
    @BindView(R.id.radioMale)
    RadioButton radioMale;
    @BindView(R.id.radioFemale)
    RadioButton radioFemale;
    private String mGender;
    private TypeMessage mTypeMessage;

    public GenderDialogFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public GenderDialogFragment(String gender, TypeMessage typeMessage) {
        super();
        mGender = gender;
        mTypeMessage = typeMessage;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gender_dialog, container, false);
        ButterKnife.bind(this, view);

        if (getDialog() != null) getDialog().setTitle("Gender");

        // A dialog that the system recreates comes back through the no-argument constructor.
        if (savedInstanceState != null) {
            mGender = savedInstanceState.getString("gender");
            mTypeMessage = (TypeMessage) savedInstanceState.getSerializable("typeMessage");
        }

        // Any value other than the exact female resource string, an empty one included, becomes
        // the male string with no button checked by this code; only an exact match checks the
        // female button. mGender must not be null at this point.
        if (mGender.isEmpty() || !(mGender.equals(getResources().getString(R.string.gender_female))))
            mGender = getResources().getString(R.string.gender_male);
        else
            radioFemale.setChecked(true);

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreateView.
        outState.putString("gender", mGender);
        outState.putSerializable("typeMessage", mTypeMessage);
    }

    @OnClick(R.id.btnDone)
    public void onClickDone() {
        EventBus.getDefault().post(new MessageEvent(mGender, mTypeMessage));

        dismiss();
    }

    @OnClick(R.id.btnCancel)
    public void onClickCancel() {
        dismiss();
    }

    @OnClick(R.id.radioMale)
    public void onClickRadioMale() {
        // A radio click replaces the choice with a fixed string, and that string is what Done then
        // posts.
        mGender = "Male";
    }

    @OnClick(R.id.radioFemale)
    public void onClickRadioFemale() {
        mGender = "Female";
    }

}
