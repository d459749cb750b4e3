/*
 * Exercises ProfileFragment inside MainActivity: typed and picked values, the email check, the
 * avatar upload, and how open pickers survive an activity recreation. openProfile sets the main
 * and profile fields that field, dialog and rotate then read; rotate replaces both, so any view or
 * fragment taken before it must be looked up again. Results are checked on screen and on the
 * server row through serverUser.
 */
package com.telravel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.parse.ParseUser;
import com.telravel.app.MainActivityPac.ChatPac.ChatFragment;
import com.telravel.app.MainActivityPac.Profile.ProfileFragment;
import com.telravel.app.MainActivityPac.ProfileIsEmptyPac.ProfileIsEmpty;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The profile screen, opened from the drawer's Profile entry. */
public class ProfileTest extends AppTest {

    /**
     * The activity under test; null until openProfile runs and replaced by each rotate.
     */
    private MainActivity main;
    /**
     * The shown profile fragment, kept in step with main by openProfile and rotate.
     */
    private ProfileFragment profile;

    private void openProfile() throws Exception {
        // Starts from a user with no profile given, unlike the filledProfile used elsewhere.
        main = signedInMain(null);
        openScreen(main, R.string.title_profile);
        profile = waitShown(main, ProfileFragment.class);
    }

    private EditText field(int id) {
        return profile.getView().findViewById(id);
    }

    /**
     * Waits until a fragment of the given type sits under the tag and is resumed, so its view
     * exists, then returns it; the tag doubles as the wait's description.
     */
    private <T extends DialogFragment> T dialog(Class<T> type, String tag) throws InterruptedException {
        waitFor(tag, () -> type.isInstance(main.getSupportFragmentManager().findFragmentByTag(tag))
                && main.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
        return type.cast(main.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /** Recreates MainActivity as a rotation does; open dialogs come back through their no-argument constructors. */
    private void rotate() throws InterruptedException {
        // Robolectric keeps the activity's controller in the shadow's private controller field;
        // after recreate the old fragment is gone, so the new ProfileFragment is waited for.
        main = ReflectionHelpers.<ActivityController<MainActivity>>getField(shadowOf(main), "controller").recreate().get();
        profile = waitShown(main, ProfileFragment.class);
    }

    @Test
    public void saveGoToChatStoresTheProfileOnTheServer() throws Exception {
        openProfile();
        field(R.id.Name).setText("Ann");
        field(R.id.Gender).setText("Female");
        field(R.id.Email).setText("ann@example.com");
        field(R.id.Country).setText("Norway");
        field(R.id.City).setText("Oslo");
        field(R.id.State).setText("Viken");
        // The picker callbacks get a null dialog, so the fragment is expected not to use it; month
        // 2 is March.
        profile.onDateSet(null, 1985, 2, 9);
        profile.onTimeSet(null, 14, 5, 0);
        click(profile.getView().findViewById(R.id.SaveGoToChat));
        waitShown(main, ChatFragment.class);

        JSONObject row = serverUser();
        assertEquals("Ann", row.getString("nick"));
        assertEquals("Female", row.getString("gender"));
        assertEquals("ann@example.com", row.getString("user_email"));
        assertEquals("Norway", row.getString("country"));
        assertEquals("Oslo", row.getString("city"));
        assertEquals("Viken", row.getString("state"));
        assertEquals(14, row.getInt("birthHour"));
        assertEquals(5, row.getInt("birthMinute"));
        // birthDate is stored as a Parse date whose iso string must match local midnight of 9
        // March 1985 in milliseconds.
        assertEquals(new GregorianCalendar(1985, 2, 9).getTimeInMillis(),
                Instant.parse(row.getJSONObject("birthDate").getString("iso")).toEpochMilli());
        // A null result from profileIsEmptyParse marks the profile as complete.
        assertNull(ProfileIsEmpty.profileIsEmptyParse());
    }

    @Test
    public void pickersFillTheirFields() throws Exception {
        openProfile();
        click(field(R.id.Gender));
        // Female is chosen before the rotation, so the check after it shows the recreated dialog
        // kept the choice.
        click(dialog(DialogFragment.class, "GenderDialogFragment").getView().findViewById(R.id.radioFemale));
        rotate();
        // Looked up again, since rotate recreated the dialog.
        View gender = dialog(DialogFragment.class, "GenderDialogFragment").getView();
        assertTrue(((RadioButton) gender.findViewById(R.id.radioFemale)).isChecked());
        click(gender.findViewById(R.id.btnDone));
        assertEquals("Female", field(R.id.Gender).getText().toString());

        click(field(R.id.Country));
        rotate();
        View country = dialog(DialogFragment.class, "CountryDialogFragment").getView();
        ListView list = country.findViewById(R.id.containerList);
        // Row 3 is clicked with its own child view, and the expected country is read back from the
        // list rather than written out.
        list.performItemClick(list.getChildAt(3), 3, 3);
        click(country.findViewById(R.id.btnDone));
        assertEquals(list.getItemAtPosition(3), field(R.id.Country).getText().toString());

        click(field(R.id.BirthDate));
        DatePickerDialog date = dialog(DatePickerDialog.class, "DatePickerDialog");
        // The listener is taken from the picker itself, so the result follows the same path a real
        // pick would.
        date.getOnDateSetListener().onDateSet(date, 1985, 2, 9);
        Date day = new GregorianCalendar(1985, 2, 9).getTime();
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(day), field(R.id.BirthDate).getText().toString());

        click(field(R.id.BirthTime));
        TimePickerDialog time = dialog(TimePickerDialog.class, "TimePickerDialog");
        time.getOnTimeSetListener().onTimeSet(time, 14, 5, 0);
        // Hour 14 and minute 5 are expected in 24-hour form with a zero-padded minute.
        assertEquals("14:05", field(R.id.BirthTime).getText().toString());
    }

    @Test
    public void wrongEmailIsFlaggedAndNotSaved() throws Exception {
        openProfile();
        View warning = profile.getView().findViewById(R.id.incorrect_email);
        // "ann@" has no domain, so the warning shows while typing, before any save.
        field(R.id.Email).setText("ann@");
        assertEquals(View.VISIBLE, warning.getVisibility());
        click(profile.getView().findViewById(R.id.SaveGoToChat));
        // Checked both locally and on the server, proving the value was neither put nor saved.
        assertNull("nothing was put", ParseUser.getCurrentUser().getString("user_email"));
        assertFalse(serverUser().has("user_email"));

        field(R.id.Email).setText("ann@example.com");
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void pickedPhotoIsUploadedToTheUserRow() throws Exception {
        openProfile();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG is served from a registered content URI, so the upload can be compared
        // byte for byte and recognised by its width in the drawer.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://com.telravel.test/photo.png");
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        click(profile.getView().findViewById(R.id.imAva));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The pick result is handed back as if a gallery had returned the URI.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        // The lambda wraps any exception from serverUser in an AssertionError, since the wait's
        // condition cannot throw checked exceptions.
        waitFor("the photo on the server", () -> {
            try {
                return serverUser().has("photo");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String url = serverUser().getJSONObject("photo").getString("url");
        // The stored file is read from its url one byte at a time and must equal the PNG that was
        // picked.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) got.write(b);
            assertArrayEquals(png.toByteArray(), got.toByteArray());
        }
        ImageView header = main.findViewById(R.id.material_drawer_account_header_current);
        // Width 8 tells the uploaded picture apart from any default drawable in the header.
        waitFor("the photo in the drawer's header", () -> header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 8);
    }
}
