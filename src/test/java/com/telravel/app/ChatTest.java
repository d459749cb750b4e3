/*
 * Drives the chat screen end to end. Each test signs in a new user through signedInMain, then
 * writes or reads Chat rows on the stub backend with the master key. row and chats work in the
 * room named by the current user's objectId, and texts reads the message texts from the list
 * adapter. send types a text, clicks send and returns the next shown dialog through dialog, which
 * waits on Robolectric's latest dialog. The tests cover list order, the cached list, refresh,
 * mentions, spending a question, buying one when none are left and an incomplete profile.
 */
package com.telravel.app;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.parse.ParseUser;
import com.telravel.app.MainActivityPac.ChatPac.Chat;
import com.telravel.app.MainActivityPac.Profile.ProfileFragment;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The chat: the conversation, mentions and sending a question. */
public class ChatTest extends AppTest {

    @Test
    public void conversationShowsOldestFirstComesBackFromTheCacheAndRefreshes() throws Exception {
        MainActivity main = signedInMain(filledProfile());
        // The rows are posted only after this first load, so the two texts below appear only after
        // the chat screen is opened.
        waitFor("the first load", () -> ((ListView) main.findViewById(R.id.messagesContainer)).getAdapter() != null);
        row("question", "When will I travel?");
        row("answer", "Next spring.");
        openScreen(main, R.string.title_chat);
        waitFor("the rows", () -> texts(main).size() == 2);
        // The question row was posted first, so oldest-first order puts it ahead of the answer.
        assertEquals(Arrays.asList("When will I travel?", "Next spring."), texts(main));
        // The cached list stored under this key is what the second activity shows.
        waitFor("the cache", () -> main.getShPref().getString("STORE_ARRAY_LIST_MESSAGES", "").contains("Next spring."));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Asserted right after setup, before waiting on the network, so these rows come from the
        // cache.
        assertEquals(Arrays.asList("When will I travel?", "Next spring."), texts(again));
        SwipyRefreshLayout swipe = again.findViewById(R.id.swipeRefreshLayout);
        waitFor("the network", () -> !swipe.isRefreshing());
        row("answer", "Pack light.");
        // The refresh listener is private, so it is reached through mListener and called with TOP,
        // as a pull from the top would call it.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh(SwipyRefreshLayoutDirection.TOP);
        waitFor("the new row", () -> texts(again).size() == 3 && texts(again).get(2).equals("Pack light."));
    }

    @Test
    public void mentionIsColouredAndSendsToThatAstrologer() throws Exception {
        MainActivity main = signedInMain(filledProfile().put("questions", 1));
        // The flag is awaited before typing, so the astrologer list is already there when the
        // mention is read.
        waitFor("the astrologers", () -> main.getShPref().getBoolean("IS_THERE_OTHER_ASTROLOGER", false));
        EditText edit = main.findViewById(R.id.messageEdit);
        // The server lookup below finds this astrologer by the name Star Reader, with a space
        // where the mention has an underscore.
        edit.setText("@Star_Reader hello");
        String star = rest("GET", "/users?where=" + URLEncoder.encode("{\"name\":\"Star Reader\"}", "UTF-8"), null)
                .getJSONArray("results").getJSONObject(0).getString("objectId");
        assertEquals(star, main.getShPref().getString("ID_ASTROLOGER", null));
        // Characters 0 to 12 are exactly @Star_Reader, and the first span on them must use the
        // accent colour.
        ForegroundColorSpan[] spans = edit.getText().getSpans(0, 12, ForegroundColorSpan.class);
        assertEquals(main.getColor(R.color.colorAccent), spans[0].getForegroundColor());

        main.findViewById(R.id.chatSendButton).performClick();
        // The chat is left before the reply comes back; the badge still drops from 1 to 0, and the
        // new row names the mentioned astrologer.
        openScreen(main, R.string.title_profile);
        waitFor("the reply, after the chat was left", () -> "0".equals(badge(main)));
        assertEquals(star, chats().getJSONObject(0).getString("astrologer"));
    }

    @Test
    public void sendingSpendsAQuestionAndConfirms() throws Exception {
        MainActivity main = signedInMain(filledProfile().put("questions", 2));
        // With two questions, one send costs one: the server count goes from 2 to 1 and the badge
        // follows.
        Dialog dialog = send(main, "Will I move abroad?");
        assertEquals("Question sent", title(dialog));
        assertEquals("An astrologer will answer you soon.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        JSONObject chat = chats().getJSONObject(0);
        assertEquals("Will I move abroad?", chat.getString("text"));
        assertEquals("question", chat.getString("messageType"));
        assertEquals(1, serverUser().getInt("questions"));
        waitFor("the badge", () -> "1".equals(badge(main)));
    }

    @Test
    public void withoutQuestionsItOffersToBuyOneThatSendsTheText() throws Exception {
        // Nothing is queued to buy, so the first offer completes no purchase and sends nothing.
        BillingClient.resetTestStore();
        MainActivity main = signedInMain(filledProfile());
        AlertDialog dialog = (AlertDialog) send(main, "Am I lucky?");
        assertEquals("You have no questions left", title(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Thread.sleep(1000);
        waitFor("nothing", () -> true);
        assertEquals("the unpaid store credits nothing", 0, serverUser().getInt("questions"));
        assertEquals(0, chats().length());

        // Building the orderId from this test's new user's objectId keeps it apart from other
        // orders.
        BillingClient.setTestNextPurchase(new Purchase(new JSONObject().put("orderId", "GPA.chat-" + ParseUser.getCurrentUser().getObjectId())
                .put("productId", "com.telravel.1question").put("purchaseToken", "chat-token").toString(), "signature"));
        dialog = (AlertDialog) send(main, "Am I lucky?");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the bought question spent on the text", () -> chats().length() == 1);
        assertEquals("Am I lucky?", chats().getJSONObject(0).getString("text"));
        // The bought question is credited and spent on the pending text, so one row holds it and
        // the count ends at 0.
        assertEquals(0, serverUser().getInt("questions"));
    }

    @Test
    public void anEmptyProfileFieldLeadsToTheProfile() throws Exception {
        // Every profile field is filled except an empty city.
        MainActivity main = signedInMain(filledProfile().put("city", ""));
        openScreen(main, R.string.title_chat);
        AlertDialog dialog = (AlertDialog) send(main, "Hello?");
        assertEquals("The astrologer needs to know your city", title(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the profile", () -> screen(main) instanceof ProfileFragment);
        // The send stops at the profile check, so no Chat row is written.
        assertEquals(0, chats().length());
    }

    private static Dialog send(MainActivity main, String text) throws InterruptedException {
        ((EditText) main.findViewById(R.id.messageEdit)).setText(text);
        main.findViewById(R.id.chatSendButton).performClick();
        // Passing null accepts whichever dialog is newest and still showing.
        return dialog(null);
    }

    private static List<String> texts(MainActivity main) {
        ListAdapter adapter = ((ListView) main.findViewById(R.id.messagesContainer)).getAdapter();
        List<String> texts = new ArrayList<>();
        // Before the first load there is no adapter, and the result is an empty list.
        if (adapter == null) return texts;
        for (int i = 0; i < adapter.getCount(); i++) texts.add(((Chat) adapter.getItem(i)).getText());
        return texts;
    }

    private static void row(String type, String text) throws Exception {
        String me = ParseUser.getCurrentUser().getObjectId();
        JSONObject row = new JSONObject().put("room", me).put("text", text).put("messageType", type);
        // Only question rows carry a pointer to the user; answer rows only name the room.
        if (type.equals("question")) row.put("user", new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", me));
        rest("POST", "/classes/Chat", row);
    }

    private static JSONArray chats() {
        try {
            JSONObject where = new JSONObject().put("room", ParseUser.getCurrentUser().getObjectId());
            // Failures are wrapped as AssertionError so that waitFor lambdas, which can't throw
            // checked exceptions, can call this.
            return rest("GET", "/classes/Chat?where=" + where, null).getJSONArray("results");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The title of an androidx alert dialog. */
    static String title(Dialog dialog) {
        // R.id.alertTitle is the title view of the androidx AlertDialog layout, not an android.R
        // id.
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    /** Waits for a shown dialog other than the previous one. */
    static Dialog dialog(Dialog previous) throws InterruptedException {
        // The identity check skips the previous dialog, and isShowing skips one that has already
        // closed.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
