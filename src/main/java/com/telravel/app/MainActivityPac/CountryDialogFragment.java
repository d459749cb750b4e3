/*
 * Dialog fragment that lists strings in a ListView and, on Done, posts the chosen string with the
 * caller's TypeMessage to the default EventBus for a subscriber to act on. The list, title and
 * message type come through the second constructor and are saved to the Bundle so they survive
 * recreation. The choice starts at the first item and changes with each tap. Cancel dismisses
 * without posting anything.
 */
package com.telravel.app.MainActivityPac;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telravel.app.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CountryDialogFragment extends DialogFragment {

    public CountryDialogFragment(){
        super();
    }

    @SuppressLint("ValidFragment")
    public CountryDialogFragment(ArrayList<String> countries, String title, TypeMessage typeMessage){
        super();
        mCountries = countries;
        mTitle = title;
        mTypeMessage = typeMessage;
    }

    private ArrayList<String> mCountries;
    private String mCountrySend;
    private String mTitle;
    private TypeMessage mTypeMessage;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =  inflater.inflate(R.layout.fragment_country_dialog, container, false);
        ButterKnife.bind(this, root);

        // A dialog that the system recreates comes back through the no-argument constructor.
        if (savedInstanceState != null) {
            mCountries = savedInstanceState.getStringArrayList("countries");
            mTitle = savedInstanceState.getString("title");
            mTypeMessage = (TypeMessage) savedInstanceState.getSerializable("typeMessage");
        }

        if (getDialog() != null) getDialog().setTitle(mTitle);

        if (getActivity() != null){
            ListView listView = root.findViewById(R.id.containerList);
            listView.setItemChecked(0, true);
            listView.performItemClick(listView.getSelectedView(), 0, 0);
            listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item, mCountries));
            // A tap marks the row selected and makes that row's string the one Done will post.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                view.setSelected(true);
                mCountrySend = mCountries.get(position);
            });

        }

        // Defaults the choice to the first item so Done posts a value even when no row was tapped;
        // the list must not be empty, since get(0) throws on an empty list.
        mCountrySend = mCountries.get(0);

        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView, or a recreated dialog loses
        // its list, title and type.
        outState.putStringArrayList("countries", mCountries);
        outState.putString("title", mTitle);
        outState.putSerializable("typeMessage", mTypeMessage);
    }

    @OnClick(R.id.btnDone)
    public void onClickDone(){
        // The event carries the type alongside the string so a subscriber can tell which field the
        // chosen value is meant for.
        EventBus.getDefault().post(new MessageEvent(mCountrySend, mTypeMessage));

        dismiss();
    }

    @OnClick(R.id.btnCancel)
    public void onClickCancel(){
        dismiss();
    }

}
