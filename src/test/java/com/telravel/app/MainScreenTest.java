/*
 * Checks MainActivity's navigation drawer, its question badge, the choice of first screen and the
 * handling of a Parse push open. Each test starts from a signed-in user whose server row is set
 * through AppTest helpers, then watches which fragment the activity shows; the push test instead
 * sends a broadcast and inspects the activity Robolectric records as started.
 */
package com.telravel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.parse.ParseUser;
import com.telravel.app.MainActivityPac.BuyQuestions.ActivateCodeFragment;
import com.telravel.app.MainActivityPac.BuyQuestions.BuyQuestionsFragment;
import com.telravel.app.MainActivityPac.BuyQuestions.InviteFriendsFragment;
import com.telravel.app.MainActivityPac.ChatPac.ChatFragment;
import com.telravel.app.MainActivityPac.MessageEvent;
import com.telravel.app.MainActivityPac.Profile.ProfileFragment;
import com.telravel.app.MainActivityPac.Profile.ReminderFragment;
import com.telravel.app.MainActivityPac.TypeMessage;
import com.telravel.app.screen.horoscope.controller.PersonalHoroscopeFragment;


import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The drawer, its badge, the first screen and push opens, from MainActivity. */
public class MainScreenTest extends AppTest {

    @Test
    public void drawerEntriesOpenTheirScreensUnderTheirTitles() throws Exception {
        MainActivity main = signedInMain(filledProfile());
        Drawer drawer = drawer(main);
        // Names, screens and drawer items share one index, so both arrays must follow the drawer's
        // order.
        String[] names = {"Chat", "Personal horoscope", "Profile", "Buy questions", "Activate code", "Invite friends"};
        Class<?>[] screens = {ChatFragment.class, PersonalHoroscopeFragment.class, ProfileFragment.class,
                BuyQuestionsFragment.class, ActivateCodeFragment.class, InviteFriendsFragment.class};
        assertEquals(names.length, drawer.getDrawerItems().size());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Walks from last to first, so the first selection differs from the chat screen a filled
        // profile starts on, and chat is only reached after another screen.
        for (int i = names.length - 1; i >= 0; i--) {
            PrimaryDrawerItem item = (PrimaryDrawerItem) drawer.getDrawerItems().get(i);
            assertEquals(names[i], item.getName().getText(main));
            // Passing true fires the item's click listener, which is what opens the screen.
            drawer.setSelection(item.getIdentifier(), true);
            waitShown(main, screens[i].asSubclass(Fragment.class));
            assertEquals(names[i], toolbar.getTitle().toString());
        }
    }

    @Test
    public void buyQuestionsBadgeFollowsTheServerCount() throws Exception {
        MainActivity main = signedInMain(new JSONObject().put("questions", 7));
        // getDrawerItem(4) is expected to return the Buy questions entry.
        PrimaryDrawerItem buy = (PrimaryDrawerItem) drawer(main).getDrawerItem(4);
        assertEquals("7", buy.getBadge().getText(main));

        // The server count is changed behind the app's back; the NUMBER_QUESTIONS event is what
        // makes the activity read it again, and the badge is polled until it shows 3.
        rest("PUT", "/users/" + ParseUser.getCurrentUser().getObjectId(), new JSONObject().put("questions", 3));
        EventBus.getDefault().post(new MessageEvent(null, TypeMessage.NUMBER_QUESTIONS));
        waitFor("the new count", () -> "3".equals(buy.getBadge().getText(main)));
    }

    @Test
    public void reminderShowsForAnEmptyProfileAndLeadsToProfileOrChat() throws Exception {
        // An empty city counts as an empty profile, so the reminder shows first.
        MainActivity main = signedInMain(filledProfile().put("city", ""));
        click(waitShown(main, ReminderFragment.class).getView().findViewById(R.id.btnShareBirth));
        waitShown(main, ProfileFragment.class);

        // A fresh activity for the same user shows the reminder again, since the profile is still
        // empty.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(waitShown(again, ReminderFragment.class).getView().findViewById(R.id.btnDoLater));
        waitShown(again, ChatFragment.class);

        // Once the profile is filled on the server and refetched, a new activity goes straight to
        // chat.
        rest("PUT", "/users/" + ParseUser.getCurrentUser().getObjectId(), filledProfile());
        ParseUser.getCurrentUser().fetch();
        waitShown(Robolectric.buildActivity(MainActivity.class).setup().get(), ChatFragment.class);
    }

    @Test
    public void pushOpenStartsMainActivityWithThePushExtras() throws Exception {
        String data = "{\"alert\":\"Your answer is ready\",\"room\":\"r1\"}";
        // setPackage makes the broadcast explicit, so only this app's receivers get it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.parse.push.intent.OPEN")
                .setPackage("com.telravel.app").putExtra("com.parse.Data", data));
        // Idling the main looper delivers the broadcast before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("an activity was started", started != null);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(data, started.getStringExtra("com.parse.Data"));
        // NEW_TASK is required because the start comes from a receiver's context, not from an
        // activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
