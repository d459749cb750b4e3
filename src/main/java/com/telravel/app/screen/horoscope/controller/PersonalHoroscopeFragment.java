/*
 * Drives the personal horoscope request screen: three fields open pickers on touch, a free-text
 * field writes straight into the PersonalHoroscope model, and render pushes the model's
 * FieldHoroscope back into the views. Pressing the button checks the profile, the fields and the
 * user's remaining request count, then either calls the SendQuestion cloud function or starts the
 * in-app purchase for SKU_HOROSCOPE. A successful purchase arrives as a MessagePurchaseSuccess
 * event, which refreshes the user and replays the button press so the request is sent. The count
 * shown on the button is read from the Parse current user before and after each background fetch.
 */
package com.telravel.app.screen.horoscope.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.telravel.app.MainActivity;
import com.telravel.app.MainActivityPac.ChatPac.ChatFragment;
import com.telravel.app.MainActivityPac.MessageEvent;
import com.telravel.app.MainActivityPac.MessagePurchaseSuccess;
import com.telravel.app.MainActivityPac.ParseGetObject;
import com.telravel.app.MainActivityPac.Profile.ProfileFragment;
import com.telravel.app.MainActivityPac.ProfileIsEmptyPac.ProfileIsEmpty;
import com.telravel.app.MainActivityPac.TypeMessage;
import com.telravel.app.R;
import com.telravel.app.billing.BillingConstants;
import com.telravel.app.screen.UniversalDialogFragment;
import com.telravel.app.screen.horoscope.model.FieldHoroscope;
import com.telravel.app.screen.horoscope.model.PersonalHoroscope;
import com.telravel.app.utils.AlertDialogBuilder;
import com.telravel.app.utils.DeviceUtils;
import com.telravel.app.utils.SharedPreferenceManager;
import com.android.billingclient.api.BillingClient;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.ParseCloud;
import com.parse.ParseUser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The host activity must be a FragmentActivity, and on the purchase path a MainActivity, since
 * both are cast without checks; picked dates come back through onDateSet.
 */
public class PersonalHoroscopeFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
	/**
	 * Assigned by PersonalHoroscopeFragment_ViewBinding when ButterKnife.bind runs in
	 * onCreateView, so these are null before that.
	 */
	@BindView(R.id.get_horoscope) Button sendHoroscope;
	@BindView(R.id.ed_select_period) EditText selectPeriod;
	@BindView(R.id.ed_select_dates) EditText selectDate;
	@BindView(R.id.ed_select_speciality) EditText selectSpeciality;
	@BindView(R.id.ed_extra) EditText selectExtra;
	@BindView(R.id.may_take_up) TextView mayTakeUp;
	
	
	/**
	 * Created in initViews, so every handler below needs onCreateView to have run first; it holds
	 * the entered period, speciality, date and extra text.
	 */
	private PersonalHoroscope personalHoroscope;
	private Activity activity;
	/**
	 * Set only when an activity is attached during initViews; queryConfig reads the config alert
	 * texts from it.
	 */
	private SharedPreferences shPref;
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Fires on every touch event but acts only on ACTION_UP, so one tap opens one dialog;
	 * returning false lets the EditText still handle the touch itself.
	 */
	@OnTouch( { R.id.ed_select_dates, R.id.ed_select_period, R.id.ed_select_speciality }) public boolean onTouchListener(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (view.getId()) {
				case R.id.ed_select_dates:
					// The shown date range depends on the period, so a date can only be chosen
					// once a period is set; otherwise an alert asks for the period first.
					if (!TextUtils.isEmpty(selectPeriod.getText().toString()) && getFragmentManager() != null) {
						Calendar calendar = Calendar.getInstance();
						DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
						
						// A fresh Calendar caps the picker at the current day, so no future start
						// date can be picked.
						Calendar maxCalendar = Calendar.getInstance();
						datePickerDialog.setMaxDate(maxCalendar);
						datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
					} else {
						AlertDialogBuilder.onCreateAlertDialog(getActivity(), getResources().getString(R.string.ph_hint_select_period), getResources().getString(R.string.ph_please_select_period), getResources().getString(R.string.ok));
					}
					break;
				case R.id.ed_select_period:
					callDialog(UniversalDialogFragment.UniversalState.PERIOD);
					break;
				case R.id.ed_select_speciality:
					callDialog(UniversalDialogFragment.UniversalState.SPECIALITY);
					break;
			}
		}
		return false;
	}
	
	/**
	 * Opens the shared list dialog for PERIOD or SPECIALITY; the chosen string goes only into the
	 * model, and the views change through render, not here.
	 */
	private void callDialog(UniversalDialogFragment.UniversalState state) {
		UniversalDialogFragment universalDialogFragment = UniversalDialogFragment.newInstance(state);
		universalDialogFragment.setSelectedItemListener((string, universalState) -> {
			switch (universalState) {
				case PERIOD:
					personalHoroscope.setPeriod(string);
					break;
				case SPECIALITY:
					personalHoroscope.setSpeciality(string);
					break;
			}
		});
		((FragmentActivity)activity).getSupportFragmentManager().beginTransaction().add(universalDialogFragment, "").commitAllowingStateLoss();
	}
	
	/**
	 * Decides between sending, buying and asking for profile data. The button is disabled at once
	 * so repeated taps can't start a second request; every path except a send re-enables it before
	 * returning.
	 */
	@OnClick(R.id.get_horoscope)
	public void onClickGetHoroscope() {
		Log.d("buy_horoscope", "onClickGetHoroscope");
		sendHoroscope.setEnabled(false);
		if (personalHoroscope.isProfileCreated()) {
			if (personalHoroscope.isValidField()) {
				if (personalHoroscope.isNumberQuestionOk()) {
					// Reads the paid request count cached on the current Parse user; null or 0
					// means none left, so the purchase flow starts instead of a send.
					Number numberQ = ParseGetObject.getHoroscopeRequest(ParseUser.getCurrentUser());
					if (numberQ != null && !numberQ.equals(0)) {
						//send horoscope; the button stays disabled until its reply
						sendMessage();
						return;
					} else {
						((MainActivity) getActivity()).getBillingManager().initiatePurchaseFlow(BillingConstants.SKU_HOROSCOPE, BillingClient.SkuType.INAPP);
					}
				} else {
					((MainActivity) getActivity()).getBillingManager().initiatePurchaseFlow(BillingConstants.SKU_HOROSCOPE, BillingClient.SkuType.INAPP);
				}
			}
		} else {
			// Name of the missing profile field, put into both the title and the text of the
			// dialog whose second button opens ProfileFragment on the back stack.
			String title = ProfileIsEmpty.profileIsEmptyParse();
			sendHoroscope.setEnabled(false);
			DeviceUtils.hideKeyBoardEditText(activity);
			AlertDialogBuilder.onCreateAlertDialogTwoButtons(
					getActivity(),
					getResources().getString(R.string.alert_dialog_astrologer_need_to_know_title, title),
					getResources().getString(R.string.alert_dialog_please_fill_empty_field_text, title),
					getResources().getString(R.string.material_drawer_close),
					getResources().getString(R.string.go_to_profile), () -> {
						// The dialog can outlive the fragment's attachment, so the transaction
						// runs only while an activity is still attached.
						if (getActivity() != null) {
							getActivity().getSupportFragmentManager().beginTransaction()
									.replace(R.id.fragContainer, new ProfileFragment()).addToBackStack(null).commit();
						}
					});
			sendHoroscope.setEnabled(true);
		}
		// Reached after a purchase flow starts, after invalid fields, or after the profile dialog.
		sendHoroscope.setEnabled(true);
	}

	@Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal_horoscope, container, false);
		ButterKnife.bind(this, view);
		initViews();
		return view;
	}
	
	private void initViews() {
		activity = getActivity();
		// render is handed to the model as its callback, the path by which model changes reach the
		// views.
		personalHoroscope = new PersonalHoroscope(activity, this::render);
		// Restores each field the model already holds; empty values leave the layout's hint
		// showing.
		if (!TextUtils.isEmpty(personalHoroscope.getFieldHoroscope().getPeriod()))selectPeriod.setText(personalHoroscope.getFieldHoroscope().getPeriod());
		if (!TextUtils.isEmpty(personalHoroscope.getFieldHoroscope().getSpeciality()))selectSpeciality.setText(personalHoroscope.getFieldHoroscope().getSpeciality());
		if (!TextUtils.isEmpty(personalHoroscope.getFieldHoroscope().getDateString()))selectDate.setText(personalHoroscope.getFieldHoroscope().getDateString());
		if (!TextUtils.isEmpty(personalHoroscope.getFieldHoroscope().getExtra()))selectExtra.setText(personalHoroscope.getFieldHoroscope().getExtra());
		if (getActivity() != null)shPref = getActivity().getSharedPreferences(getResources().getString(R.string.SHARED_PREF_COMMON_FILE), Context.MODE_PRIVATE);
		// false means the button label is refreshed from the cached and then fetched user without
		// replaying a click.
		updateHoroscopeRequestAll(false);
		EventBus.getDefault().post(new MessageEvent("Personal horoscope", TypeMessage.PERSONAL_HOROSCOPE));
		// Extra text has no picker, so each edit is copied into the model; setText in render also
		// triggers this watcher, writing the same text back.
		selectExtra.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override public void afterTextChanged(Editable editable) { personalHoroscope.setExtra(editable.toString()); }
		});
	}
	
	/**
	 * Copies every field into the views; when both a date and a period are set the date string is
	 * rebuilt from them first, so changing the period also updates the shown range.
	 */
	private void render(FieldHoroscope fieldHoroscope) {
		if (fieldHoroscope != null) {
			selectPeriod.setText(fieldHoroscope.getPeriod());
			if (fieldHoroscope.getDate() != null && !TextUtils.isEmpty(fieldHoroscope.getPeriod())) {
				fieldHoroscope.setDateString(buildTimeRange(fieldHoroscope.getDate(), fieldHoroscope.getPeriod()));
			}
			selectDate.setText(fieldHoroscope.getDateString());
			selectSpeciality.setText(fieldHoroscope.getSpeciality());
			selectExtra.setText(fieldHoroscope.getExtra());
		}
	}
	
	/**
	 * Builds "start - end" in the locale's short date style: Year adds one year, Month one month,
	 * and any other period one week, since adding 1 to WEEK_OF_MONTH moves the date seven days.
	 */
	private String buildTimeRange(Date date, String period) {
		StringBuilder stringBuilder = new StringBuilder();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Matching is exact and case-sensitive, so any period string other than "Year" or "Month"
		// gets the weekly range.
		switch (period) {
			case "Year":
				try {
					stringBuilder.append(DateFormat.getDateInstance(DateFormat.SHORT).format(date));
					stringBuilder.append(" ");
					stringBuilder.append("-");
					stringBuilder.append(" ");
					calendar.add(Calendar.YEAR, 1);
					stringBuilder.append(DateFormat.getDateInstance(DateFormat.SHORT).format(calendar.getTime()));
				} catch (Exception ex) {
					stringBuilder.append(DateFormat.getDateInstance(DateFormat.SHORT).format(date));
				}
				break;
			case "Month":
				try {
					stringBuilder.append(DateFormat.getDateInstance(DateFormat.SHORT).format(date));
					stringBuilder.append(" ");
					stringBuilder.append("-");
					stringBuilder.append(" ");
					calendar.add(Calendar.MONTH, 1);
					stringBuilder.append(DateFormat.getDateInstance(DateFormat.SHORT).format(calendar.getTime()));
				} catch (Exception ex) {
					stringBuilder.append(DateFormat.getDateInstance(DateFormat.SHORT).format(date));
				}
				break;
			default:
				try {
					stringBuilder.append(DateFormat.getDateInstance(DateFormat.SHORT).format(date));
					stringBuilder.append(" ");
					stringBuilder.append("-");
					stringBuilder.append(" ");
					calendar.add(Calendar.WEEK_OF_MONTH, 1);
					stringBuilder.append(DateFormat.getDateInstance(DateFormat.SHORT).format(calendar.getTime()));
				} catch (Exception e) {
					stringBuilder.append(DateFormat.getDateInstance(DateFormat.SHORT).format(date));
				}
				break;
		}
		return stringBuilder.toString();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hands the current input to the model at each pause; initViews fills the views from
		// getFieldHoroscope when the view is built again.
		personalHoroscope.setFieldHoroscope();
	}
	
	/**
	 * Sends the composed question with type "horoscope" through the SendQuestion cloud function;
	 * the empty "send" value is passed as is.
	 */
	private void sendMessage() {
		//CREATE QUESTION(STRING)
		final String question = personalHoroscope.createStringHoroscope();
		HashMap<String, String> params = new HashMap<>();
		params.put("message", question);
		params.put("send", "");
		params.put("type", "horoscope");
		// Runs on both paths: re-enable the button, refresh the count, hide the keyboard and post
		// NUMBER_QUESTIONS.
		ParseCloud.callFunctionInBackground("SendQuestion", params, (object, e) -> {
			sendHoroscope.setEnabled(true);
			// On failure the fields are kept, so the user can retry with the same input.
			if (e != null) {
				Log.d("DoneCom", e.toString());
				AlertDialogBuilder.onCreateAlertDialog(activity, "Error", "Sending request failed (error code: " + Integer.toString(e.getCode()) + "), please try again or email us at support@app.example", "Ok");
			} else {
				// A screen left before the reply shows no alert.
				if (isAdded()) queryConfig();
				// Cleared only after the server accepted the request.
				personalHoroscope.clearFieldHoroscope();
				Answers.getInstance().logCustom(new CustomEvent("HoroscopeSent"));
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
				mFirebaseAnalytics.logEvent("horoscope_sent", null);
			}
			updateHoroscopeRequest();
			DeviceUtils.hideKeyBoardEditText(getActivity());
			EventBus.getDefault().post(new MessageEvent(null, TypeMessage.NUMBER_QUESTIONS));
		});
	}
	
	/**
	 * Reads the question-sent alert title and text and the expected reply time from shared
	 * preferences, each defaulting to an empty string, shows the time in mayTakeUp, and opens an
	 * alert whose action replaces the container with ChatFragment. getResources needs an attached
	 * fragment and shPref must be set.
	 */
	private void queryConfig(){
		String alertTitle = shPref.getString(getResources().getString(R.string.CONFIG_CHAT_QUESTION_SENT_ALERT_TITLE), "");
		String alertInfo = shPref.getString(getResources().getString(R.string.CONFIG_CHAT_QUESTION_SENT_ALERT_TEXT), "");
		String configCompatibilityTime = shPref.getString(getResources().getString(R.string.CONFIG_COMPATIBILITY_TIME), "");
		if (configCompatibilityTime != null) mayTakeUp.setText(configCompatibilityTime);
		AlertDialogBuilder.onCreateAlertDialog(getActivity(), alertTitle, alertInfo, true, () -> ((FragmentActivity)activity).getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, new ChatFragment()).commit());
	}
	
	/**
	 * With replayClick true, the button click is replayed after the fetch. A finished purchase
	 * then goes straight on to sending.
	 */
	private void updateHoroscopeRequestAll(boolean replayClick){
		// Without a logged-in user nothing is refreshed and the button keeps its layout text.
		if (ParseUser.getCurrentUser() != null) {
			// The label is set first from the cached user, then again once fetchInBackground
			// returns the server copy.
			updateHoroscopeRequest();
			ParseUser.getCurrentUser().fetchInBackground((object, e) -> {
				updateHoroscopeRequest();
				if (replayClick)
					onClickGetHoroscope();
			});
		}
	}
	
	private void updateHoroscopeRequest(){
		Number numberRequest = ParseGetObject.getHoroscopeRequest(ParseUser.getCurrentUser());
		if (numberRequest != null && !numberRequest.equals(0)) {
			// Example: a stored count of 3 sets the model count to 3 and the label to "Send
			// horoscope (3 request available)"; null or 0 sets the model count to 0 and the Get
			// label with the value from SharedPreferenceManager.getPurchaseHoroscope.
			personalHoroscope.setNumberBoughtQuestion((Integer) numberRequest);
			sendHoroscope.setText(String.format("Send horoscope (%1$s request available)", numberRequest.toString()));
		} else {
			personalHoroscope.setNumberBoughtQuestion(0);
			sendHoroscope.setText(String.format("Get horoscope (%1$s)", SharedPreferenceManager.getPurchaseHoroscope(activity)));
		}
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		personalHoroscope.setCalendar(year, month, day);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only between onStart and onStop, so purchase events posted while the fragment
		// is stopped don't reach onEvent.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	private void setNumberQuestions() {
		if (ParseUser.getCurrentUser() != null) {
			// Fetches in the background; updateHoroscopeRequestAll reads the user again after its own fetch.
			ParseUser.getCurrentUser().fetchInBackground();
		}
	}

	/**
	 * Reacts only to a successful purchase of SKU_HOROSCOPE; a null or other SKU is ignored. The
	 * replayed click then finds the new count and goes on to send.
	 */
	@Subscribe
	public void onEvent(final MessagePurchaseSuccess messagePurchaseSuccess) {
		if (messagePurchaseSuccess.getPurchaseSku() != null) {
			if (messagePurchaseSuccess.getPurchaseSku().equals(BillingConstants.SKU_HOROSCOPE) && messagePurchaseSuccess.isSuccess()) {
				setNumberQuestions();
				updateHoroscopeRequestAll(true);
			}
		}
	}
}
