/*
 * Drives the personal horoscope screen of MainActivity through its pickers and send button, then
 * checks both the visible fields and the server rows read back with rest and serverUser. The
 * private helper fillForm chains the period list, the date picker found by its fragment tag, the
 * speciality list and the extra text, so a test must open the screen before calling it. pick and
 * alertText both read whatever dialog ShadowDialog last recorded, so their results depend on the
 * order of the clicks before them.
 */
package com.telravel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.telravel.app.MainActivityPac.ChatPac.ChatFragment;
import com.telravel.app.MainActivityPac.Profile.ProfileFragment;
import com.telravel.app.screen.UniversalDialogFragment;
import com.telravel.app.screen.horoscope.controller.PersonalHoroscopeFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The personal horoscope form, its sending with SendQuestion and its purchase. */
public class HoroscopeTest extends AppTest {

    /**
     * Expected dates text: 5 January to 5 February 2026, each in the default locale's SHORT
     * format; GregorianCalendar months count from zero, so 0 is January and 1 is February, and a
     * Month period picked from 5 January is expected to end one month later.
     */
    private static final String SHORT_RANGE = DateFormat.getDateInstance(DateFormat.SHORT).format(new GregorianCalendar(2026, 0, 5).getTime())
            + " - " + DateFormat.getDateInstance(DateFormat.SHORT).format(new GregorianCalendar(2026, 1, 5).getTime());

    @Test
    public void formIsFilledFromThePickersAndSurvivesLeavingTheScreen() throws Exception {
        MainActivity main = signedInMain(filledProfile());
        openScreen(main, R.string.title_personal_horoscope);
        assertEquals("Personal horoscope", main.getTitle().toString());

        // Touching the dates field before a period is chosen must raise this alert instead of a
        // picker.
        touch(main.findViewById(R.id.ed_select_dates), 0);
        assertEquals("Please select a period first.", alertText());
        fillForm(main);
        assertEquals("Month", text(main, R.id.ed_select_period));
        assertEquals(SHORT_RANGE, text(main, R.id.ed_select_dates));
        assertEquals("Love", text(main, R.id.ed_select_speciality));

        // Switching to chat and back checks that the form's values outlive the fragment being
        // replaced.
        openScreen(main, R.string.title_chat);
        openScreen(main, R.string.title_personal_horoscope);
        assertEquals("Month", text(main, R.id.ed_select_period));
        assertEquals(SHORT_RANGE, text(main, R.id.ed_select_dates));
        assertEquals("Love", text(main, R.id.ed_select_speciality));
        assertEquals("Born under a comet", text(main, R.id.ed_extra));
    }

    @Test
    public void aBoughtRequestSendsTheHoroscopeAndClearsTheForm() throws Exception {
        // One bought horoscope request and four questions on the server, so the test can tell
        // which counter a send spends.
        MainActivity main = signedInMain(filledProfile().put("h_request", 1).put("questions", 4));
        openScreen(main, R.string.title_personal_horoscope);
        fillForm(main);
        // The button label carries the request count, so seeing "(1" shows the server count
        // reached the screen before the click.
        waitFor("the request count", () -> text(main, R.id.get_horoscope).startsWith("Send horoscope (1"));
        main.findViewById(R.id.get_horoscope).performClick();
        // Checked right after the click, before any reply, to show the button blocks a second
        // send.
        assertFalse("no second send before the reply", main.findViewById(R.id.get_horoscope).isEnabled());

        waitFor("the sent alert", () -> "An astrologer will answer you soon.".equals(alertText()));
        JSONObject user = serverUser();
        assertEquals(0, user.getInt("h_request"));
        assertEquals("questions are not spent on horoscopes", 4, user.getInt("questions"));
        // Chat rows are filtered by a room equal to the user's objectId, the room the request is
        // expected in.
        JSONArray rows = rest("GET", "/classes/Chat?where=" + new JSONObject().put("room", user.getString("objectId")), null).getJSONArray("results");
        assertEquals(1, rows.length());
        String text = rows.getJSONObject(0).getString("text");
        assertTrue(text, text.contains("Month") && text.contains(SHORT_RANGE) && text.contains("Love") && text.contains("Born under a comet"));
        // An empty period field stands for the whole form being cleared after a successful send.
        assertEquals("", text(main, R.id.ed_select_period));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the sent alert is expected to lead to the chat screen.
        waitFor("the chat", () -> screen(main) instanceof ChatFragment);
    }

    @Test
    public void withoutRequestsItOnlyBuysAndWithGapsItSendsNothing() throws Exception {
        BillingClient.resetTestStore();
        // With no h_request given, the send button below starts a purchase rather than a send.
        MainActivity main = signedInMain(filledProfile());
        openScreen(main, R.string.title_personal_horoscope);
        main.findViewById(R.id.get_horoscope).performClick();
        assertEquals("a missing field", "Please select a period first.", alertText());

        fillForm(main);
        main.findViewById(R.id.get_horoscope).performClick();
        // A fixed pause, then an always-true waitFor, give any asynchronous purchase or send time
        // to land before the server counts are read.
        Thread.sleep(1000);
        waitFor("nothing", () -> true);
        assertEquals("the unpaid purchase credits nothing", 0, serverUser().getInt("h_request"));
        assertEquals(0, rest("GET", "/classes/Chat?count=1&limit=0&where=" + new JSONObject().put("room", serverUser().getString("objectId")), null).getInt("count"));

        // The city is emptied on the server and the user refetched, so the app sees a profile gap
        // that must block the send.
        rest("PUT", "/users/" + serverUser().getString("objectId"), new JSONObject().put("city", ""));
        com.parse.ParseUser.getCurrentUser().fetch();
        main.findViewById(R.id.get_horoscope).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please fill in your city in the profile.", alertText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the profile", () -> screen(main) instanceof ProfileFragment);
        // No date picker may be left behind once the profile screen has replaced the form.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DatePickerDialog"));
    }

    /** Picks Month, a start date and Love, and types an extra text. */
    private static void fillForm(MainActivity main) throws Exception {
        // Position 1 of the period list is expected to be Month and position 0 of the speciality
        // list Love, as the tests assert.
        touch(main.findViewById(R.id.ed_select_period), 0);
        pick(main, 1);
        touch(main.findViewById(R.id.ed_select_dates), 0);
        // The picker is found by its tag and its result handed straight to the fragment's
        // onDateSet instead of tapping the calendar, so it is dismissed by hand afterwards.
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        ((PersonalHoroscopeFragment) screen(main)).onDateSet(picker, 2026, 0, 5);
        picker.dismiss();
        touch(main.findViewById(R.id.ed_select_speciality), 0);
        pick(main, 0);
        ((EditText) main.findViewById(R.id.ed_extra)).setText("Born under a comet");
    }

    /**
     * Waits until a UniversalDialogFragment has a dialog, clicks the given row of the latest
     * dialog, then waits until that dialog closes so the next touch cannot find it still showing.
     */
    private static void pick(MainActivity main, int position) throws Exception {
        waitFor("the list dialog", () -> {
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof UniversalDialogFragment && ((UniversalDialogFragment) f).getDialog() != null) return true;
            }
            return false;
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The row is clicked by position with no view, its id set equal to the position.
        dialog.getListView().performItemClick(null, position, position);
        waitFor("the pick", () -> !dialog.isShowing());
    }

    private static String text(MainActivity main, int id) {
        return ((android.widget.TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the message text of the latest dialog, or null when no dialog was shown yet or it
     * has no android.R.id.message view.
     */
    private static String alertText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
