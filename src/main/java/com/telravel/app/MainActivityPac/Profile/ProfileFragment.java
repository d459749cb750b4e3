/*
 * Lets the current user view and edit their profile, then save it and move on to the chat.
 * onCreateView binds the views and fills each field from CurrentUserGetters. Date and time pickers
 * store their picks in fields, while the gender and country dialogs come back through EventBus
 * events handled in onEvent while the fragment is started. A picked photo is previewed, uploaded
 * as a ParseFile, stored on the user, and then announced with PHOTO_UPDATE. Saving checks the
 * email, writes every field to the user, saves in the background and, on success, replaces the
 * container with ChatFragment.
 */
package com.telravel.app.MainActivityPac.Profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.telravel.app.MainActivityPac.ChatPac.ChatFragment;
import com.telravel.app.MainActivityPac.CountryDialogFragment;
import com.telravel.app.MainActivityPac.CurrentUserGetters;
import com.telravel.app.MainActivityPac.GenderDialogFragment;
import com.telravel.app.MainActivityPac.MessageEvent;
import com.telravel.app.MainActivityPac.TypeMessage;
import com.telravel.app.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows and edits the current user's profile. Bound by ProfileFragment_ViewBinding.
 */
public class ProfileFragment extends Fragment
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Matched in onActivityResult so that only the photo pick from onClickAva is handled.
     */
    static final int REQUEST_PICK_PHOTO = 1;

    /**
     * View fields are filled by ButterKnife.bind in onCreateView and stay null until then.
     */
    ImageView imAva;
    ImageView imAvaHidden;
    EditText name;
    EditText birthDate;
    EditText gender;
    EditText email;
    TextView incorrectEmail;
    EditText birthTime;
    EditText country;
    EditText city;
    EditText state;

    /** Set only by the pickers; null/-1 means "not picked", so nothing is saved for it. */
    private Date mBirthDate;
    /**
     * Both are set together in onTimeSet, so checking mBirthHour alone tells whether a time was
     * picked.
     */
    private int mBirthHour = -1;
    private int mBirthMinute = -1;

    /**
     * The framework re-creates fragments through a public no-argument constructor.
     */
    public ProfileFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Must come before the setText calls below, since the view fields are null until bound.
        ButterKnife.bind(this, view);

        ParseUser user = ParseUser.getCurrentUser();
        // Each missing profile value is shown as an empty field.
        name.setText(orEmpty(CurrentUserGetters.getNick(user)));
        birthDate.setText(orEmpty(CurrentUserGetters.getBirthDate(user)));
        gender.setText(orEmpty(CurrentUserGetters.getGender(user)));
        email.setText(orEmpty(CurrentUserGetters.getEmail(user)));
        birthTime.setText(orEmpty(CurrentUserGetters.getBirthTime(user)));
        country.setText(orEmpty(CurrentUserGetters.getCountry(user)));
        city.setText(orEmpty(CurrentUserGetters.getCity(user)));
        state.setText(orEmpty(CurrentUserGetters.getState(user)));
        // Skipped when nobody is signed in.
        if (user != null) CurrentUserGetters.getPhoto(user);

        birthDate.setOnClickListener(v -> showDatePicker());
        birthTime.setOnClickListener(v -> showTimePicker());
        gender.setOnClickListener(v -> showGenderDialog());
        country.setOnClickListener(v -> showCountryDialog());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; anything posted while the fragment
        // is stopped is missed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        switch (event.getType()) {
            case GENDER_PROFILE:
                gender.setText(event.getMessage());
                break;
            case COUNTRY_PROFILE:
                country.setText(event.getMessage());
                break;
            case GET_PHOTO_PROFILE:
                // The host's image loader downloads the photo off the main thread.
                imAvaHidden.setVisibility(View.GONE);
                // The message is the photo's address; no placeholder is given, so the old image
                // stays until the download finishes.
                DrawerImageLoader.getInstance().setImage(imAva, Uri.parse(event.getMessage()), null);
                break;
        }
    }

    private void showDatePicker() {
        // The picker starts at the date already picked, else the saved birthDate, else today.
        Calendar calendar = Calendar.getInstance();
        if (mBirthDate != null) {
            calendar.setTime(mBirthDate);
        } else {
            ParseUser user = ParseUser.getCurrentUser();
            Date saved = user != null ? user.getDate("birthDate") : null;
            if (saved != null) calendar.setTime(saved);
        }
        DatePickerDialog dialog = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Today is the latest date that can be chosen, so a birth date cannot lie in the future.
        dialog.setMaxDate(Calendar.getInstance());
        dialog.show(getFragmentManager(), "DatePickerDialog");
    }

    private void showTimePicker() {
        // The picker starts at the time already picked, else the saved birthHour and birthMinute
        // (Parse's getInt gives 0 for a missing key), else 0:00.
        int hour = mBirthHour;
        int minute = mBirthMinute;
        if (hour < 0) {
            ParseUser user = ParseUser.getCurrentUser();
            hour = user != null ? user.getInt("birthHour") : 0;
            minute = user != null ? user.getInt("birthMinute") : 0;
        }
        // The final true opens the picker in 24-hour mode.
        TimePickerDialog.newInstance(this, hour, minute, true)
                .show(getFragmentManager(), "TimePickerDialog");
    }

    private void showGenderDialog() {
        // Passes the current text and GENDER_PROFILE, the type onEvent handles for the gender
        // field.
        new GenderDialogFragment(gender.getText().toString(), TypeMessage.GENDER_PROFILE)
                .show(getFragmentManager(), "GenderDialogFragment");
    }

    private void showCountryDialog() {
        ArrayList<String> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            // Builds the list from ISO region codes shown in the device language, e.g. "DE" shows
            // as "Germany" in English; empty names and repeated names are skipped, and the list is
            // sorted.
            String displayName = new Locale("", code).getDisplayCountry();
            if (!displayName.isEmpty() && !countries.contains(displayName)) countries.add(displayName);
        }
        Collections.sort(countries);
        new CountryDialogFragment(countries, getString(R.string.profile_country_dialog_title), TypeMessage.COUNTRY_PROFILE)
                .show(getFragmentManager(), "CountryDialogFragment");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first sets the time of day to midnight, so the stored date carries no leftover
        // hours; monthOfYear is zero-based, the same as Calendar's.
        calendar.clear();
        calendar.set(year, monthOfYear, dayOfMonth);
        mBirthDate = calendar.getTime();
        // Shown in the locale's short date style; mBirthDate keeps the full value for saving.
        birthDate.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(mBirthDate));
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        mBirthHour = hourOfDay;
        mBirthMinute = minute;
        // Locale.US keeps the digits Western; for example 7 and 5 become "07:05".
        birthTime.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
    }

    public void onClickAva() {
        // Accepts any image type from any app that offers content.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick, a missing URI and a detached fragment;
        // readBytes needs the context.
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null || getContext() == null) return;

        byte[] bytes = readBytes(data.getData());
        if (bytes == null) return;

        // Decoding is only for the preview; if it fails, the old image stays, but the raw bytes
        // are still uploaded.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap != null) imAva.setImageBitmap(bitmap);
        imAvaHidden.setVisibility(View.GONE);

        // The upload is always named photo.jpg, whatever the picked image's real format.
        final ParseFile file = new ParseFile("photo.jpg", bytes);
        // The chain runs in order: upload the file, attach it to the user, save the user, then
        // post PHOTO_UPDATE, which MainActivity handles by caching the photo and showing it in the
        // drawer header.
        file.saveInBackground((SaveCallback) e -> {
            ParseUser user = ParseUser.getCurrentUser();
            // An upload error or a signed-out user ends the chain without any message.
            if (e != null || user == null) return;
            user.put("photo", file);
            user.saveInBackground(e2 -> {
                if (e2 == null)
                    EventBus.getDefault().post(new MessageEvent(file.getUrl(), TypeMessage.PHOTO_UPDATE));
            });
        });
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks; returns null if the resolver gives no
     * stream or reading throws.
     */
    private byte[] readBytes(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Called on every text change of Email. */
    public void onTouchEmail() {
        // Guards against calls made before the views are bound.
        if (email == null || incorrectEmail == null) return;
        incorrectEmail.setVisibility(isWrongEmail(email.getText().toString()) ? View.VISIBLE : View.GONE);
    }

    public void onClickSaveGoToChat() {
        String emailText = email.getText().toString();
        // An invalid email stops the save and shows the warning; an empty email counts as valid.
        if (isWrongEmail(emailText)) {
            incorrectEmail.setVisibility(View.VISIBLE);
            return;
        }

        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) return;
        user.put("nick", name.getText().toString());
        // Date and time are written only when picked here, so a saved value is not replaced by
        // nothing; the text fields are always written, even when empty.
        if (mBirthDate != null) user.put("birthDate", mBirthDate);
        user.put("gender", gender.getText().toString());
        user.put("user_email", emailText);
        if (mBirthHour >= 0) {
            user.put("birthHour", mBirthHour);
            user.put("birthMinute", mBirthMinute);
        }
        user.put("country", country.getText().toString());
        user.put("city", city.getText().toString());
        user.put("state", state.getText().toString());

        // The screen switches to the chat only after a successful save, and only if the fragment
        // is still attached.
        user.saveInBackground(e -> {
            if (e == null && getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragContainer, new ChatFragment())
                        .commit();
            }
        });
    }

    private static boolean isWrongEmail(String text) {
        return !TextUtils.isEmpty(text) && !Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
