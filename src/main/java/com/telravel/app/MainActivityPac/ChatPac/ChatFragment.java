/*
 * Displays the signed-in user's chat room as a list of Chat rows read from the Parse "Chat" class,
 * and sends new questions through the "SendQuestion" cloud function. While the fragment is
 * started, a main-thread Handler polls every 40 seconds and rebuilds the list only when the row
 * count changes. The rows are also cached as JSON in SharedPreferences, so onResume can show them
 * before the network answers. A text watcher maps @mentions to astrologer ids fetched from
 * "GetActiveAstrologers" and stores the choice in the same preferences. EventBus events carry
 * purchase results and per-row photo or title updates back into the list.
 */
package com.telravel.app.MainActivityPac.ChatPac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telravel.app.MainActivity;
import com.telravel.app.MainActivityPac.BuyQuestionAlertDialog;
import com.telravel.app.MainActivityPac.ListViewWorkPosition;
import com.telravel.app.MainActivityPac.MessageEvent;
import com.telravel.app.MainActivityPac.MessageEventExtra;
import com.telravel.app.MainActivityPac.MessagePurchaseSuccess;
import com.telravel.app.MainActivityPac.MethodsParse;
import com.telravel.app.MainActivityPac.ParseGetObject;
import com.telravel.app.MainActivityPac.Profile.ProfileFragment;
import com.telravel.app.MainActivityPac.ProfileIsEmptyPac.ProfileIsEmpty;
import com.telravel.app.MainActivityPac.TypeMessage;
import com.telravel.app.R;
import com.telravel.app.billing.BillingConstants;
import com.telravel.app.utils.AlertDialogBuilder;
import com.telravel.app.utils.DeviceUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.hendraanggrian.appcompat.socialview.Mention;
import com.hendraanggrian.appcompat.widget.MentionArrayAdapter;
import com.hendraanggrian.appcompat.widget.SocialAutoCompleteTextView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatFragment extends Fragment implements ListViewWorkPosition, MethodsParse {

    @BindView(R.id.messagesContainer)
    ListView messagesContainer;
    @BindView(R.id.chatSendButton)
    Button sendBtn;
    @BindView(R.id.messageEdit)
    SocialAutoCompleteTextView messageET;

    @BindView(R.id.container)
    RelativeLayout container;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.swipeRefreshLayout)
    SwipyRefreshLayout swipeRefreshLayout;

    private ChatAdapter mAdapter;
    /**
     * Rows from the latest network fetch. It stays null until a fetch returns results, and
     * updatePhotoUser does nothing before then.
     */
    private ArrayList<Chat> mChats;
    private Activity mActivity;
    /**
     * Row count of the last fetch that was processed. Starting at -1 means the first non-null
     * result always differs and is processed, even when it is empty.
     */
    private int mSizeRefresh = -1;
    /**
     * Created in onStart on the main thread, so the polling runnable runs there too and may touch
     * views.
     */
    private Handler mCustomHandler;
    /**
     * Maps each active astrologer's name, with spaces replaced by underscores, to its id.
     * getActiveAstrologers fills it and the text watcher reads it.
     */
    private HashMap<String, String> mAstrologerHashMap;
    /**
     * mIndex is the first visible row and mTop its pixel offset below the list's top padding.
     * Together they restore the exact scroll spot after an adapter swap.
     */
    private int mIndex;
    private int mTop;
    /**
     * True from onCreateView until the first list fill, which then jumps to the newest message.
     * Later fills keep the user's scroll spot instead.
     */
    private boolean mIsStart;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Assigned in onCreateView. onResume, onPause and the callbacks read it without a null check,
     * so they rely on that having run first.
     */
    private SharedPreferences mShPref;
    /**
     * Holds the buy-question dialog so a purchase event can dismiss it.
     */
    private AlertDialog mAlertDialog;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // commit writes synchronously, so the stored astrologer is in place as soon as this method
        // returns.
        @SuppressLint("ApplySharedPref")
        @Override
        public void afterTextChanged(Editable s) {
            if (getActivity() != null) {
                if (getContext() != null) {
                    // Only the first mention decides the astrologer. getActiveAstrologers also
                    // calls this method with null, so the parameter must stay unused.
                    List<String> mentions = messageET.getMentions();
                    if (mentions.size() > 0 && mAstrologerHashMap != null) {
                        String mentionName = mentions.get(0);

                        // The dropdown closes once there is a second mention or the first one
                        // already names a known astrologer. Each lookup trims the name and turns
                        // spaces into underscores to match the map's keys, so "A B" and "A_B" find
                        // the same entry.
                        if (mentions.size() > 1 || mAstrologerHashMap.get(mentionName.trim().replace(" ", "_")) != null) {
                            messageET.dismissDropDown();
                        }

                        if (mAstrologerHashMap.get(mentionName.trim().replace(" ", "_")) != null) {
                            SharedPreferences.Editor editor = mShPref.edit();
                            editor.putString("ID_ASTROLOGER", mAstrologerHashMap.get(mentionName.trim().replace(" ", "_")));
                            editor.putString("NAME_ASTROLOGER", mentionName);
                            editor.commit();
                            messageET.setMentionColor(getResources().getColor(R.color.colorAccent));
                            messageET.colorize();
                        } else {
                            // An unknown name falls back to no id and the "Random Astrologer"
                            // label, and the mention is drawn in the plain text color instead of
                            // the accent.
                            SharedPreferences.Editor editor = mShPref.edit();
                            editor.putString("ID_ASTROLOGER", "");
                            editor.putString("NAME_ASTROLOGER", "Random Astrologer");
                            editor.commit();
                            messageET.setMentionColor(getResources().getColor(android.R.color.primary_text_dark));
                            messageET.colorize();
                        }
                    } else {
                        // Having no mentions, or astrologers not yet loaded, also resets the
                        // choice to the random astrologer.
                        SharedPreferences.Editor editor = mShPref.edit();
                        editor.putString("ID_ASTROLOGER", "");
                        editor.putString("NAME_ASTROLOGER", "Random Astrologer");
                        editor.commit();
                        messageET.setMentionColor(getResources().getColor(android.R.color.primary_text_dark));
                        messageET.colorize();
                    }
                }
            }
        }
    };
    private Runnable updateTimerThread = new Runnable() {

        // Each tick first refreshes the user's photo on the rows, then fetches the chat, then
        // schedules itself again. onStop removes the pending tick.
        public void run() {
            updatePhotoUser();
            requestChat();
            mCustomHandler.postDelayed(this, 40 * 1000);
        }
    };
    /**
     * Failed astrologer fetches so far. The retry check passes at 0 and 1, so at most two retries
     * follow the first call. The count is never reset, so later resumes get no retries once both
     * are used.
     */
    private int errorCount = 0;

    public ChatFragment() {
        // Required empty public constructor
    }

    @OnClick(R.id.chatSendButton)
    public void onClickChatSendButton() {
        String messageText = messageET.getText().toString();

        // Empty text does nothing, and the button stays enabled.
        if (!TextUtils.isEmpty(messageText)) {
            // The button stays disabled until sendQuestion's outcome re-enables it, which blocks a
            // second send while the call is in flight.
            sendBtn.setEnabled(false);
            sendQuestion(messageText);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);

        ButterKnife.bind(this, view);

        mActivity = getActivity();
        mIsStart = true;
        if (mActivity != null && isAdded()) {

            EventBus.getDefault().post(new MessageEvent(getString(R.string.title_chat), TypeMessage.TITLE_INVITE_FRIENDS));

            // mShPref must be set here, before onResume, because onResume reads it outside its
            // context check.
            mShPref = mActivity.getSharedPreferences(getResources().getString(R.string.SHARED_PREF_COMMON_FILE), Context.MODE_PRIVATE);

            progressBar.setVisibility(View.GONE);
        } else {
            onResume();
            return null;
        }
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Kept so that callbacks finishing after the fragment leaves the screen can still reach
        // the activity, when getActivity would return null.
        mActivity = (Activity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getContext() != null) {
            // Restores the draft that onPause saved.
            messageET.setText(mShPref.getString("STORE_MESSAGE_TEXT", ""));

            messageET.setHashtagEnabled(false);
            // Each resume gets a fresh, empty mention adapter. getActiveAstrologers refills it, so
            // names are not added twice across resumes.
            messageET.setMentionAdapter(new MentionArrayAdapter<>(getContext()));
            messageET.setMentionColor(getResources().getColor(android.R.color.primary_text_dark));
            // Removing first keeps exactly one watcher attached, however often onResume runs.
            messageET.removeTextChangedListener(textWatcher);
            messageET.addTextChangedListener(textWatcher);

            getActiveAstrologers();

            // Pulling the list also triggers a fetch, outside the 40-second poll.
            swipeRefreshLayout.setOnRefreshListener(direction -> requestChat());
        }

        // Shows the cached rows right away. The adapter gets this local list, while mChats stays
        // as the last fetch left it.
        String jsonTextMessages = mShPref.getString(getResources().getString(R.string.tag_store_array_list_messages), "");
        if (jsonTextMessages != null && !jsonTextMessages.isEmpty()) {
            // Uses the same Date adapters as saveArray, so dates written as epoch milliseconds
            // read back the same way.
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, serializer).registerTypeAdapter(Date.class, deserializer).create();
            Type type = new TypeToken<ArrayList<Chat>>() {
            }.getType();

            ArrayList<Chat> chats = gson.fromJson(jsonTextMessages, type);
            mAdapter = new ChatAdapter(getActivity(), chats);

            messagesContainer.setAdapter(mAdapter);

            // restore index and position
            restorePositionListView();

            // Only the first fill after onCreateView jumps to the newest message.
            if (mIsStart) {
                scrollPositionListView();
                mIsStart = !mIsStart;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the draft and the scroll spot so that onResume can bring both back.
        mShPref.edit().putString("STORE_MESSAGE_TEXT", String.valueOf(messageET.getText())).apply();
        savePositionListView();
        DeviceUtils.hideKeyBoardEditText(getActivity());
    }

    @Override
    public void onStart() {
        // Paired with the unregister in onStop, so the two @Subscribe methods receive events only
        // while the fragment is started.
        EventBus.getDefault().register(this);
        super.onStart();
        // Polling starts only when a Parse user is signed in, because requestChat reads that
        // user's id.
        if (ParseUser.getCurrentUser() != null)
            startWithCurrentUser();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (mCustomHandler != null && updateTimerThread != null)
            mCustomHandler.removeCallbacks(updateTimerThread);
    }

    private void startWithCurrentUser() {
        // A new Handler is made on each start and binds to the main looper. onStop removes the
        // tick from the current one.
        mCustomHandler = new Handler();
        // A delay of 0 runs the first tick as soon as the main thread is free.
        mCustomHandler.postDelayed(updateTimerThread, 0);
    }

    /**
     * Rebuilds the adapter from mChats and keeps the user's scroll spot across the swap.
     */
    private void initControls() {

        // store message position prev
        savePositionListView();

        progressBar.setVisibility(View.GONE);
        mAdapter = new ChatAdapter(getActivity(), mChats);

        messagesContainer.setAdapter(mAdapter);

        // restore index and position
        restorePositionListView();

        if (mIsStart) {
            scrollPositionListView();
            mIsStart = !mIsStart;
        }
    }

    @Override
    public void scrollPositionListView() {
        // Selects the last row, which is the newest message because rows are fetched oldest first.
        messagesContainer.setSelection(messagesContainer.getCount() - 1);
    }

    @Override
    public void savePositionListView() {

        mIndex = messagesContainer.getFirstVisiblePosition();

        View v = messagesContainer.getChildAt(0);

        // Example: with a top padding of 8 px and the first visible child's top at 12 px, mTop is
        // 4. An empty list has no child and gives 0.
        mTop = (v == null) ? 0 : (v.getTop() - messagesContainer.getPaddingTop());
    }

    @Override
    public void restorePositionListView() {

        // Puts row mIndex mTop pixels below the list's top, which reverses savePositionListView.
        messagesContainer.setSelectionFromTop(mIndex, mTop);
    }

    @Override
    public void requestChat() {
        // The spinner shows for every fetch and is cleared in the callback, whatever the result.
        swipeRefreshLayout.setRefreshing(true);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Chat");
        // Requires a signed-in user, because the room is that user's objectId.
        query.whereEqualTo("room", ParseUser.getCurrentUser().getObjectId());
        query.orderByAscending("createdAt");
        query.include("user");
        // Rows come oldest first, and with more than 1000 rows only the oldest 1000 are returned.
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> chatList, com.parse.ParseException throwable) {
                // Rows are rebuilt only when the count changes. A change to existing rows that
                // leaves the count the same is not picked up.
                if (chatList != null && mSizeRefresh != chatList.size()) {

                    mSizeRefresh = chatList.size();

                    mChats = new ArrayList<Chat>();

                    for (int i = 0; i < chatList.size(); i++) {

                        ParseObject row = chatList.get(i);
                        // Each row becomes one Chat in query order, so list positions match the
                        // fetched order.
                        mChats.add(new Chat(ParseGetObject.getObjectId(row),
                                ParseGetObject.getAnswer(row),
                                ParseGetObject.isCanRate(row),
                                ParseGetObject.isFreeQuestion(row),
                                ParseGetObject.getMessageSeen(row),
                                ParseGetObject.getMessageType(row),
                                ParseGetObject.getRoom(row),
                                ParseGetObject.getText(row),
                                ParseGetObject.getUserName(row),
                                row.getCreatedAt(),
                                ParseGetObject.getPhoto(row, i),
                                ParseGetObject.getTitleUser(row, i)));
                    }

                    // Any exception here is dropped, such as getResources failing once the
                    // fragment is detached.
                    try {
                        // The stored count outlives the fragment instance. With 12 stored and 12
                        // fetched, the redraw is skipped and the cached rows from onResume stay on
                        // screen. With 13 fetched, 13 is stored and the list is redrawn.
                        if (mShPref.getInt(getResources().getString(R.string.tag_is_update_chat), -1) != mChats.size()) {
                            mShPref.edit().putInt(getResources().getString(R.string.tag_is_update_chat), mChats.size()).apply();
                            initControls();
                        }
                    } catch (Exception ex) {
                    }

                    // Jumps to the newest message whenever the count changed, even when the stored
                    // count skipped the redraw.
                    scrollPositionListView();

                }
                if (throwable != null) {
                    Log.d("throwable", throwable + "here");
                } else {
                    Log.d("throwable", "throwable = null");
                }

                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void sendQuestion(String text) {

        // Returns null when the profile is complete. Otherwise it returns the name of the empty
        // field, which goes into both dialog texts.
        String nameEmptyField = ProfileIsEmpty.profileIsEmptyParse();

        if (nameEmptyField == null) {
            HashMap<String, String> params = new HashMap<>();

            params.put("message", text);
            // The target id comes from the preference under selected_id_astrologer and is empty
            // when none is stored.
            params.put("send", mShPref.getString(getResources().getString(R.string.selected_id_astrologer), ""));
            ParseCloud.callFunctionInBackground("SendQuestion", params, (response, e) -> {
                if (e == null) {
                    // Clears the draft. requestChat then reloads the list so the sent question
                    // appears once the server has it.
                    messageET.setText("");
                    requestChat();
                    scrollPositionListView();

                    // Read before setNumberQuestions refetches the user, so the event carries the
                    // count as it was cached; the badge follows the refetched user once it is back.
                    // The strings come from mActivity, as the user may have left this screen.
                    String numberQuestions = "0";

                    if (ParseUser.getCurrentUser().getNumber(mActivity.getString(R.string.column_questions)) != null)
                        numberQuestions = String.valueOf(ParseUser.getCurrentUser().getNumber(mActivity.getString(R.string.column_questions)));

                    DeviceUtils.hideKeyBoardEditText(getActivity());
                    setNumberQuestions();

                    // The dialog text comes from stored config and is empty if none was saved.
                    // Showing it re-enables the send button. A screen left before the reply shows
                    // no dialog.
                    if (isAdded()) queryConfig();
                    EventBus.getDefault().post(new MessageEvent(numberQuestions, TypeMessage.NUMBER_QUESTIONS));

                    Answers.getInstance().logCustom(new CustomEvent("QuestionSent"));

                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
                    mFirebaseAnalytics.logEvent("message_sent", null);

                } else {
                    // Any cloud error opens the buy-question dialog, kept in mAlertDialog so a
                    // purchase event can close it, and re-enables the button for a retry.
                    if (getActivity() != null) {
                        mAlertDialog = new BuyQuestionAlertDialog((MainActivity) getActivity()).show();
                    }
                    sendBtn.setEnabled(true);
                }
            });
        } else {
            // An incomplete profile blocks sending. The button comes back, and the dialog's second
            // button opens ProfileFragment in fragContainer on the back stack, so Back returns
            // here.
            sendBtn.setEnabled(true);
            DeviceUtils.hideKeyBoardEditText(getActivity());

            AlertDialogBuilder.onCreateAlertDialogTwoButtons(
                    getActivity(),
                    getResources().getString(R.string.alert_dialog_astrologer_need_to_know_title, nameEmptyField),
                    getResources().getString(R.string.alert_dialog_please_fill_empty_field_text, nameEmptyField),
                    getResources().getString(R.string.material_drawer_close),
                    getResources().getString(R.string.go_to_profile),
                    () -> ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, new ProfileFragment()).addToBackStack(null).commit());
        }
    }

    @Override
    public void getActiveAstrologers() {

        // The result is a list of maps with "name", "id" and "photo" keys.
        ParseCloud.callFunctionInBackground("GetActiveAstrologers", new HashMap<>(), (FunctionCallback<ArrayList>) (list, e) -> {
            if (mAstrologerHashMap == null) {
                mAstrologerHashMap = new HashMap<>();
            }
            if (list != null) {

                // This flag is only ever set to true here. An empty list leaves any earlier value
                // in place.
                if (list.size() > 0)
                    mShPref.edit().putBoolean("IS_THERE_OTHER_ASTROLOGER", true).commit();

                for (int x = 0; x < list.size(); x++) {
                    // Entries without a name are skipped. A name such as "A B" is keyed and shown
                    // as "A_B", the form the text watcher looks up, and a repeated name overwrites
                    // its id in the map.
                    if (((HashMap) list.get(x)).get("name") != null) {
                        mAstrologerHashMap.put(((String) ((HashMap) list.get(x)).get("name")).replace(" ", "_"),
                                (String) ((HashMap) list.get(x)).get("id"));

                        Mention mention = new Mention(((String) ((HashMap) list.get(x)).get("name")).replace(" ", "_"), null,
                                ((HashMap) list.get(x)).get("photo"));
                        messageET.getMentionAdapter().add(mention);
                    }
                }
                // Re-runs the watcher on the current text, so a mention typed before the names
                // arrived is now resolved.
                textWatcher.afterTextChanged(null);
            } else {
                // retry a limited number of times when the cloud function returns nothing
                if (errorCount <= 1) {
                    errorCount++;
                    Log.e(ChatFragment.class.getSimpleName(), "Astrologers returned null, trying again");
                    getActiveAstrologers();
                }

            }
        });
    }

    /**
     * Builds the sent-question dialog from three preference strings, looked up by resource-named
     * keys.
     */
    private void queryConfig() {
        onCreateAlertDialog(
                mShPref.getString(getResources().getString(R.string.CONFIG_CHAT_QUESTION_SENT_ALERT_TITLE), ""),
                mShPref.getString(getResources().getString(R.string.CONFIG_CHAT_QUESTION_SENT_ALERT_TEXT), ""),
                mShPref.getString(getResources().getString(R.string.CONFIG_CHAT_QUESTION_SENT_ALERT_OK), ""));
    }

    private void onCreateAlertDialog(String title, String text, String ok) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The dialog cannot be cancelled, so only its button, which just closes it, dismisses it.
        builder.setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setNegativeButton(ok,
                        (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
        sendBtn.setEnabled(true);
    }

    private void updatePhotoUser() {

        // Runs only after a fetch has built both the list and the adapter.
        if (mChats != null && mAdapter != null) {
            String imgCache = mShPref.getString(getResources().getString(R.string.cache_photo_profile), null);
            String imgCacheUpdate = mShPref.getString(getResources().getString(R.string.cache_photo_profile_is_update), "");

            // The last applied photo is remembered, so rows change once per new photo. Cache "u2"
            // against applied "u1" applies u2 and stores it. A later tick with both at "u2" does
            // nothing.
            if (imgCache != null && !MainActivity.equals(imgCache, imgCacheUpdate)) {

                mShPref.edit().putString(getResources().getString(R.string.cache_photo_profile_is_update), imgCache).apply();

                for (int n = 0; n < mChats.size(); n++) {
                    // Only rows of type "question" get the user's photo, and other rows keep
                    // theirs.
                    if (mChats.get(n).getMessageType().equals("question")) {
                        try {
                            mChats.get(n).setFile(new URL(imgCache));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A new adapter shows the changed rows. saveArray then writes them to the cache so
                // that onResume shows the new photo.
                mAdapter = new ChatAdapter(getActivity(), mChats);
                messagesContainer.setAdapter(mAdapter);
                scrollPositionListView();

                // save in array

                saveArray();
            }
        }
    }

    private void saveArray() {

        // apply writes in the background. The JSON uses the Date adapters below, so onResume can
        // read it back.
        SharedPreferences.Editor sharedPrefsEditor = mShPref.edit();
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, serializer).registerTypeAdapter(Date.class, deserializer).create();

        String jsonMessages = gson.toJson(mChats);

        sharedPrefsEditor.putString(getResources().getString(R.string.tag_store_array_list_messages), jsonMessages);
        sharedPrefsEditor.apply();
    }

    private void setNumberQuestions() {
        if (ParseUser.getCurrentUser() != null) {
            // Refetches the user so the cached question count is current, then posts a menu badge
            // update. A failure only prints a stack trace.
            ParseUser.getCurrentUser().fetchInBackground((user, e) -> {
                if (e == null) {
                    EventBus.getDefault().post(new MessageEvent("", TypeMessage.UPDATE_MENU_BADGE));
                } else {
                    e.printStackTrace();
                }
            });
        }
    }


    /**
     * Writes each Date as its epoch milliseconds, so new Date(1000) becomes 1000. A null date
     * writes null.
     */
    JsonSerializer<Date> serializer = (src, typeOfSrc, context) -> (src == null) ? null : new JsonPrimitive(src.getTime());

    /**
     * Reads a number as epoch milliseconds. A string that is not a number is parsed with the
     * default locale's date-time format instead, and a value that fits neither gives null.
     */
    JsonDeserializer<Date> deserializer = (json, typeOfT, context) -> {
        if (json != null)
            try {
                return new Date(json.getAsLong());
            } catch (NumberFormatException e) {
                try {
                    return DateFormat.getDateTimeInstance().parse(json.getAsString());
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        return null;
    };

    @Subscribe
    public void onEvent(MessagePurchaseSuccess messagePurchaseSuccess) {

        // Only events for the one-question product are handled. For each such event the dialog
        // closes and the spinner hides, whether or not the purchase succeeded.
        if (messagePurchaseSuccess.getPurchaseSku() != null) {
            if (messagePurchaseSuccess.getPurchaseSku().equals(BillingConstants.SKU_ONE_QUESTION)) {
                if (messagePurchaseSuccess.isSuccess()) {
                    // Refetches the user so the badge reflects the purchased question.
                    setNumberQuestions();

                    if (messagePurchaseSuccess.isGooglePurchase()) {
                        progressBar.setVisibility(View.GONE);
                        if (mAlertDialog != null)
                            mAlertDialog.dismiss();
                        // A store purchase resends whatever text is in the field, as if the button
                        // were pressed again. An empty field sends nothing.
                        onClickChatSendButton();
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        if (mAlertDialog != null)
                            mAlertDialog.dismiss();
                    }
                }

                progressBar.setVisibility(View.GONE);
                if (mAlertDialog != null)
                    mAlertDialog.dismiss();
            }

        }
    }

    @Subscribe
    public void onEvent(MessageEventExtra event) {

        // Both cases need mChats to be loaded and the index to be within it. The row is changed in
        // place, cached, and the list redrawn.
        switch (event.getType()) {
            case GET_PHOTO:
                try {
                    mChats.get(event.getIndex()).setFile(new URL(event.getMessage()));
                    saveArray();
                    mAdapter.notifyDataSetChanged();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                mChats.get(event.getIndex());
                break;

            case GET_TITLE_USER:
                mChats.get(event.getIndex()).setTitleUser(event.getMessage());
                saveArray();
                mAdapter.notifyDataSetChanged();
                break;
        }
    }
}
