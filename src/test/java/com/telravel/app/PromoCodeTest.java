/*
 * Covers the invite screen, which shows the user's promoCode and shares it through a chooser, and
 * the activate screen, which redeems a code and answers with a dialog. The expected sharing text
 * is the server config's share_text with the code put in by String.format. activate and chooser
 * each wait for one new dialog or started activity per click, and RefusingStore is registered as
 * the media provider to make saving the picture fail.
 */
package com.telravel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;
import com.telravel.app.MainActivityPac.BuyQuestions.BuyQuestionsFragment;
import com.telravel.app.MainActivityPac.Profile.ProfileFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Invitation codes: sharing one's own and redeeming a friend's. */
public class PromoCodeTest extends AppTest {

    @Test
    public void inviteScreenSharesTheCodeAsTextAndPicture() throws Exception {
        MainActivity main = signedInMain(null);
        String code = ParseUser.getCurrentUser().getString("promoCode");
        openScreen(main, R.string.invite_friends_title);
        assertEquals(code, ((TextView) main.findViewById(R.id.promo_code)).getText().toString());
        // share_text holds a format slot that the code fills, as the app is expected to do.
        String text = String.format(rest("GET", "/config", null).getJSONObject("params").getString("share_text"), code);

        main.findViewById(R.id.share_text).performClick();
        assertEquals(text, chooser(main).getStringExtra(Intent.EXTRA_TEXT));
        main.findViewById(R.id.share_image).performClick();
        Intent picture = chooser(main);
        assertEquals("image/*", picture.getType());
        assertEquals(text, picture.getStringExtra(Intent.EXTRA_TEXT));
        // EXTRA_STREAM is expected to hold the Uri of the saved picture.
        assertTrue(picture.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);

        // From here the media authority answers every insert with null, so the share must fall
        // back to text alone.
        Robolectric.setupContentProvider(RefusingStore.class, "media");
        main.findViewById(R.id.share_image).performClick();
        picture = chooser(main);
        assertEquals("a refused image leaves the text", "text/plain", picture.getType());
        assertEquals(text, picture.getStringExtra(Intent.EXTRA_TEXT));

        // One more share is started and the screen left at once; after the pause nothing may have
        // been started, so a late config reply must be dropped.
        main.findViewById(R.id.share_image).performClick();
        openScreen(main, R.string.activate_title);
        Thread.sleep(1000);
        waitFor("the config, after the screen was left", () -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** An image store that refuses every write, as without the storage right. */
    public static class RefusingStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * A null from insert is the refusal the share code has to handle.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aFriendsCodeGivesBothAQuestion() throws Exception {
        // A first user is signed up only to take its code, then logged out so a second user can
        // redeem it.
        signedInMain(null);
        String friend = ParseUser.getCurrentUser().getObjectId();
        String code = ParseUser.getCurrentUser().getString("promoCode");
        ParseUser.logOut();
        MainActivity main = signedInMain(filledProfile());
        openScreen(main, R.string.activate_title);
        AlertDialog done = activate(main, code);
        assertEquals(main.getString(R.string.enter_promo_code_success_text), shadowOf(done).getMessage().toString());
        // The negative button is expected to lead to the store screen.
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the store", () -> screen(main) instanceof BuyQuestionsFragment);
        // One question each, for the redeeming user and for the code's owner.
        assertEquals(1, serverUser().getInt("questions"));
        assertEquals(1, rest("GET", "/users/" + friend, null).getInt("questions"));
    }

    @Test
    public void refusedCodesAndGapsShowTheirDialogs() throws Exception {
        MainActivity main = signedInMain(filledProfile());
        String me = ParseUser.getCurrentUser().getObjectId(), own = ParseUser.getCurrentUser().getString("promoCode");
        openScreen(main, R.string.activate_title);
        // With the code field empty the click must show no dialog, checked after a pause.
        main.findViewById(R.id.btnActivate).performClick();
        Thread.sleep(1000);
        waitFor("nothing", () -> true);
        assertNull("an empty field sends nothing", ShadowDialog.getLatestDialog());

        assertEquals("Code not found", shadowOf(activate(main, "NOSUCH1")).getTitle().toString());
        assertEquals("Your own code", shadowOf(activate(main, own)).getTitle().toString());
        // With a usedPromoCode set, even the user's own code reports an earlier activation, so
        // that check comes before the own-code check.
        rest("PUT", "/users/" + me, new JSONObject().put("usedPromoCode", "ABCDEF"));
        assertEquals("Code already activated", shadowOf(activate(main, own)).getTitle().toString());

        // An emptied city blocks activation before the code is sent.
        rest("PUT", "/users/" + me, new JSONObject().put("city", ""));
        ParseUser.getCurrentUser().fetch();
        Dialog previous = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.btnActivate).performClick();
        androidx.appcompat.app.AlertDialog gap = (androidx.appcompat.app.AlertDialog) ChatTest.dialog(previous);
        assertEquals("The astrologer needs to know your city", ChatTest.title(gap));
        gap.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the profile", () -> screen(main) instanceof ProfileFragment);
    }

    /**
     * Types the code, clicks activate and returns the first dialog newer than the one shown
     * before, found through ChatTest.dialog.
     */
    private static AlertDialog activate(MainActivity main, String code) throws InterruptedException {
        Dialog previous = ShadowDialog.getLatestDialog();
        ((EditText) main.findViewById(R.id.edtEnterPromoCode)).setText(code);
        main.findViewById(R.id.btnActivate).performClick();
        return (AlertDialog) ChatTest.dialog(previous);
    }

    /**
     * Waits for the next started activity, checks it is a chooser and returns the intent it wraps;
     * the one-element array lets the lambda keep what it polled.
     */
    private static Intent chooser(MainActivity main) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor("the chooser", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        return started[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
