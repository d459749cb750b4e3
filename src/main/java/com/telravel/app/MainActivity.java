/*
 * Builds the app's main screen: a toolbar, a navigation drawer with a profile header, and a single
 * fragment container whose content changes when a drawer entry is clicked. Each click goes from
 * the drawer listener through newScreen to showFragment, which replaces what fragContainer holds.
 * Fragments report back through EventBus; onMessageEvent sets the title, refreshes the question
 * badge through updateBadge, or swaps the header photo. The activity registers with EventBus in
 * onCreate, after the drawer and header exist, and unregisters in onDestroy. The billing manager
 * and shared preferences are created once here and handed out through their getters.
 */
package com.telravel.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.parse.ParseUser;
import com.telravel.app.MainActivityPac.BuyQuestions.ActivateCodeFragment;
import com.telravel.app.MainActivityPac.BuyQuestions.BuyQuestionsFragment;
import com.telravel.app.MainActivityPac.BuyQuestions.InviteFriendsFragment;
import com.telravel.app.MainActivityPac.ChatPac.ChatFragment;
import com.telravel.app.MainActivityPac.CurrentUserGetters;
import com.telravel.app.MainActivityPac.CustomPrimaryDrawerItem;
import com.telravel.app.MainActivityPac.MessageEvent;
import com.telravel.app.MainActivityPac.Profile.ProfileFragment;
import com.telravel.app.MainActivityPac.Profile.ReminderFragment;
import com.telravel.app.MainActivityPac.ProfileIsEmptyPac.ProfileIsEmpty;
import com.telravel.app.billing.BillingManager;
import com.telravel.app.billing.BillingProvider;
import com.telravel.app.billing.MainViewController;
import com.telravel.app.screen.horoscope.controller.PersonalHoroscopeFragment;

import java.io.InputStream;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Hosts every screen in fragContainer under a toolbar and the navigation drawer.
 */
public class MainActivity extends AppCompatActivity implements BillingProvider {

    /**
     * Drawer entry identifiers, shared by item(), newScreen and updateBadge; ITEM_BUY_QUESTIONS is
     * the only entry with a badge, and any identifier newScreen does not match opens the chat.
     */
    private static final long ITEM_CHAT = 1;
    private static final long ITEM_HOROSCOPE = 2;
    private static final long ITEM_PROFILE = 3;
    private static final long ITEM_BUY_QUESTIONS = 4;
    private static final long ITEM_ACTIVATE_CODE = 5;
    private static final long ITEM_INVITE_FRIENDS = 6;

    /**
     * Common preferences file; fragments reach it through getShPref, and
     * CurrentUserGetters.getPhotoUrl receives it.
     */
    private SharedPreferences shPref;
    private BillingManager mBillingManager;
    private Toolbar toolbar;
    private Drawer drawer;
    private AccountHeader accountHeader;
    private ProfileDrawerItem profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        shPref = getSharedPreferences(getString(R.string.SHARED_PREF_COMMON_FILE), Context.MODE_PRIVATE);

        // The controller's update listener receives every setup, purchase and consumption result
        // from the billing manager built next.
        MainViewController mainViewController = new MainViewController(this);
        // Starts the billing connection at once; getBillingManager hands this single instance to
        // BillingProvider callers.
        mBillingManager = new BillingManager(this, mainViewController.getUpdateListener());

        // Registered for the whole process, so ProfileFragment's DrawerImageLoader.getInstance()
        // calls also go through this loader.
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder, String tag) {
                // The placeholder shows until the download ends; if opening or reading the address
                // throws, the exception is dropped and the placeholder stays.
                imageView.setImageDrawable(placeholder);
                // Android forbids network access on the main thread, so each image is fetched on
                // its own new thread.
                new Thread(() -> {
                    try (InputStream in = new URL(uri.toString()).openStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // Views may only be changed on the main thread, so the bitmap is posted
                        // back to the view's thread.
                        imageView.post(() -> imageView.setImageBitmap(bitmap));
                    } catch (Exception ignored) {
                    }
                }).start();
            }
        });

        ParseUser user = ParseUser.getCurrentUser();
        // With no signed-in user the header shows the app name instead of a username.
        profile = new ProfileDrawerItem().withIdentifier(1)
                .withName(user != null ? user.getUsername() : getString(R.string.app_name))
                .withIcon(R.drawable.avatar_placeholder);
        // Only one profile is ever added, so the account switch list is turned off.
        accountHeader = new AccountHeaderBuilder().withActivity(this)
                .withSelectionListEnabledForSingleProfile(false)
                .addProfiles(profile)
                .build();

        // All six entries come from item(), so each is a CustomPrimaryDrawerItem, which the cast
        // in the click listener relies on.
        drawer = new DrawerBuilder().withActivity(this)
                .withToolbar(toolbar)
                .withAccountHeader(accountHeader)
                .addDrawerItems(
                        item(ITEM_CHAT, R.string.title_chat),
                        item(ITEM_HOROSCOPE, R.string.title_personal_horoscope),
                        item(ITEM_PROFILE, R.string.title_profile),
                        item(ITEM_BUY_QUESTIONS, R.string.title_buy_questions).withBadge(""),
                        item(ITEM_ACTIVATE_CODE, R.string.activate_title),
                        item(ITEM_INVITE_FRIENDS, R.string.invite_friends_title))
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    // The clicked entry's own label becomes the activity title before its screen
                    // is shown.
                    setTitle(((CustomPrimaryDrawerItem) drawerItem).getName().getText(this));
                    showFragment(newScreen(drawerItem.getIdentifier()));
                    // Returning false leaves the click unconsumed, so the drawer carries on with
                    // its default handling.
                    return false;
                })
                .build();

        // Registration waits until drawer, profile and accountHeader exist, because onMessageEvent
        // uses all three.
        EventBus.getDefault().register(this);

        // Without a signed-in user, neither photo lookup runs and the badge keeps the empty text
        // it was built with.
        if (user != null) {
            CurrentUserGetters.getPhoto(user);
            CurrentUserGetters.getPhotoUrl(user, shPref);
            // A null count makes updateBadge read the number from the cached user.
            updateBadge(null);
        }

        // After a re-creation the fragment manager restores the earlier fragment itself; replacing
        // it here would throw that screen away.
        if (savedInstanceState == null) {
            // A non-null result from profileIsEmptyParse opens ReminderFragment; otherwise the
            // first screen is the chat.
            showFragment(ProfileIsEmpty.profileIsEmptyParse() != null ? new ReminderFragment() : new ChatFragment());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Casts the builder's return back to the custom type so callers such as withBadge in onCreate
     * keep the CustomPrimaryDrawerItem type.
     */
    private CustomPrimaryDrawerItem item(long identifier, int name) {
        return (CustomPrimaryDrawerItem) new CustomPrimaryDrawerItem().withIdentifier(identifier).withName(name);
    }

    /**
     * Maps a drawer identifier to a new fragment: for example 4 gives BuyQuestionsFragment, while
     * 1 or any unknown value gives ChatFragment.
     */
    private Fragment newScreen(long identifier) {
        if (identifier == ITEM_HOROSCOPE) return new PersonalHoroscopeFragment();
        if (identifier == ITEM_PROFILE) return new ProfileFragment();
        if (identifier == ITEM_BUY_QUESTIONS) return new BuyQuestionsFragment();
        if (identifier == ITEM_ACTIVATE_CODE) return new ActivateCodeFragment();
        if (identifier == ITEM_INVITE_FRIENDS) return new InviteFriendsFragment();
        return new ChatFragment();
    }

    /**
     * The transaction is not added to the back stack, so Back does not return to the previous
     * screen.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragContainer, fragment)
                .commit();
    }

    /**
     * Shows the question count on the Buy questions entry; null reads it from the current user.
     */
    private void updateBadge(String count) {
        // With a null count, the number comes from the user's column named by column_questions;
        // for example 7 makes the badge read "7".
        ParseUser user = ParseUser.getCurrentUser();
        if (count == null && user != null && user.getNumber(getString(R.string.column_questions)) != null) {
            count = String.valueOf(user.getNumber(getString(R.string.column_questions)));
        }
        // An empty string leaves the badge blank when neither a count nor a stored number exists.
        drawer.updateBadge(ITEM_BUY_QUESTIONS, new StringHolder(count != null ? count : ""));
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // The five title events all use their message text as the activity title.
        switch (event.getType()) {
            case TITLE_CHAT:
            case TITLE_BUQ_QUESTIONS:
            case TITLE_ACTIVATE_CODE:
            case TITLE_INVITE_FRIENDS:
            case PERSONAL_HOROSCOPE:
                setTitle(event.getMessage());
                break;
            case NUMBER_QUESTIONS:
                // A given count is shown directly; a null count first refreshes the user from the
                // server and then rereads the stored number.
                if (event.getMessage() != null) {
                    updateBadge(event.getMessage());
                } else if (ParseUser.getCurrentUser() != null) {
                    // updateBadge runs in the callback whether or not the fetch failed; on failure
                    // it reads the cached value.
                    ParseUser.getCurrentUser().fetchInBackground((object, e) -> updateBadge(null));
                }
                break;
            case UPDATE_MENU_BADGE:
                updateBadge(null);
                break;
            case PHOTO_UPDATE:
                // Caches the new photo for the chat, then shows it in the header as well.
                CurrentUserGetters.getPhotoUrl(ParseUser.getCurrentUser(), shPref);
            // PHOTO_UPDATE falls through to here, so both events put the message, an image
            // address, into the header icon.
            case ACCOUNT_HEADER:
                profile.withIcon(event.getMessage());
                // The header redraws only when the changed profile is passed back through
                // updateProfile.
                accountHeader.updateProfile(profile);
                break;
        }
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    public SharedPreferences getShPref() {
        return shPref;
    }

    /** Null-safe string equality. */
    public static boolean equals(String first, String second) {
        // Null-safe: equals(null, null) is true, while equals("a", null) and equals(null, "a") are
        // both false.
        return first == null ? second == null : first.equals(second);
    }
}
