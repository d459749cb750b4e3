/*
 * Owns one FieldHoroscope for the horoscope screen. The constructor loads the saved form from the
 * common preferences as JSON. setPeriod, setSpeciality, setCalendar and clearFieldHoroscope change
 * the form and push all of it to the RenderListener. Nothing is saved until setFieldHoroscope or
 * clearFieldHoroscope runs, so other changes stay in memory only. isValidField and
 * createStringHoroscope turn the form into alerts and the request text, and numberBoughtQuestion
 * is an in-memory count set from outside.
 */
package com.telravel.app.screen.horoscope.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.telravel.app.MainActivityPac.ProfileIsEmptyPac.ProfileIsEmpty;
import com.telravel.app.R;
import com.telravel.app.utils.AlertDialogBuilder;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the personal horoscope form, keeps it in the common preferences and reports every
 * selection back through the render listener.
 */
public class PersonalHoroscope {

    private static final String KEY_FIELD_HOROSCOPE = "personal_horoscope_field";

    public interface RenderListener {
        void render(FieldHoroscope fieldHoroscope);
    }

    private final Activity activity;
    private final RenderListener renderListener;
    // The date is stored as milliseconds, so the JSON does not depend on the locale.
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (src, type, context) -> new JsonPrimitive(src.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
            .create();
    private FieldHoroscope fieldHoroscope;
    private int numberBoughtQuestion;

    public PersonalHoroscope(Activity activity, RenderListener renderListener) {
        this.activity = activity;
        this.renderListener = renderListener;
        // The listener is not called here; the first render comes with the first change.
        fieldHoroscope = restoreFieldHoroscope();
    }

    public FieldHoroscope getFieldHoroscope() {
        return fieldHoroscope;
    }

    public void setPeriod(String period) {
        fieldHoroscope.setPeriod(period);
        render();
    }

    public void setSpeciality(String speciality) {
        fieldHoroscope.setSpeciality(speciality);
        render();
    }

    /** month is 0-based, as the date picker gives it. */
    public void setCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time of day, so month 0 and day 5 store midnight, local time, of the
        // fifth of January in that year.
        calendar.clear();
        calendar.set(year, month, day);
        fieldHoroscope.setDate(calendar.getTime());
        render();
    }

    /**
     * Only stores the text. Rendering here would set the text again, which fires the text watcher
     * that calls this method.
     */
    public void setExtra(String extra) {
        fieldHoroscope.setExtra(extra);
    }

    /** Saves the form to the common preferences. */
    public void setFieldHoroscope() {
        // apply() writes in the background; Gson leaves null fields out of the JSON, and they come
        // back null on restore.
        getPreferences().edit().putString(KEY_FIELD_HOROSCOPE, gson.toJson(fieldHoroscope)).apply();
    }

    public void clearFieldHoroscope() {
        fieldHoroscope = new FieldHoroscope();
        setFieldHoroscope();
        render();
    }

    public boolean isProfileCreated() {
        return ProfileIsEmpty.profileIsEmptyParse() == null;
    }

    /** Shows an alert for the first missing field, in form order. */
    public boolean isValidField() {
        // Checked in form order (period, date, speciality), and only the first missing field gets
        // an alert.
        if (TextUtils.isEmpty(fieldHoroscope.getPeriod())) {
            showAlert(R.string.ph_hint_select_period, R.string.ph_please_select_period);
            return false;
        }
        if (fieldHoroscope.getDate() == null) {
            showAlert(R.string.ph_hint_select_dates, R.string.ph_please_select_dates);
            return false;
        }
        if (TextUtils.isEmpty(fieldHoroscope.getSpeciality())) {
            showAlert(R.string.ph_hint_select_speciality, R.string.ph_please_select_speciality);
            return false;
        }
        return true;
    }

    public void setNumberBoughtQuestion(int numberBoughtQuestion) {
        this.numberBoughtQuestion = numberBoughtQuestion;
    }

    public boolean isNumberQuestionOk() {
        // Stays false until setNumberBoughtQuestion gives a count above zero.
        return numberBoughtQuestion > 0;
    }

    public String createStringHoroscope() {
        String dateString = fieldHoroscope.getDateString();
        // The shown range wins; without it, a set date falls back to the locale's short date
        // format, and with neither no brackets are added.
        if (TextUtils.isEmpty(dateString) && fieldHoroscope.getDate() != null) {
            dateString = DateFormat.getDateInstance(DateFormat.SHORT).format(fieldHoroscope.getDate());
        }
        StringBuilder stringBuilder = new StringBuilder("Personal horoscope request.");
        stringBuilder.append(" Period: ").append(fieldHoroscope.getPeriod());
        // With period Week, a date and speciality Love this builds "Personal horoscope request.
        // Period: Week (<date>). Speciality: Love."; an unset period or speciality is appended as
        // the text null.
        if (!TextUtils.isEmpty(dateString)) stringBuilder.append(" (").append(dateString).append(")");
        stringBuilder.append(".");
        stringBuilder.append(" Speciality: ").append(fieldHoroscope.getSpeciality()).append(".");
        if (!TextUtils.isEmpty(fieldHoroscope.getExtra())) {
            // Emptiness is tested before trim, so extra text of only spaces still adds " Extra: "
            // with nothing after it.
            stringBuilder.append(" Extra: ").append(fieldHoroscope.getExtra().trim());
        }
        return stringBuilder.toString();
    }

    private void render() {
        renderListener.render(fieldHoroscope);
    }

    private void showAlert(int title, int text) {
        AlertDialogBuilder.onCreateAlertDialog(activity, activity.getString(title), activity.getString(text), activity.getString(R.string.ok));
    }

    /** The saved form, or an empty one when none is saved. */
    private FieldHoroscope restoreFieldHoroscope() {
        String json = getPreferences().getString(KEY_FIELD_HOROSCOPE, null);
        // The Date adapters above read back the milliseconds; a malformed saved string makes
        // fromJson throw here, inside the constructor.
        return json != null ? gson.fromJson(json, FieldHoroscope.class) : new FieldHoroscope();
    }

    private SharedPreferences getPreferences() {
        // SharedPreferenceManager opens the same file name, so both classes share one preferences
        // file.
        return activity.getSharedPreferences(activity.getString(R.string.SHARED_PREF_COMMON_FILE), Context.MODE_PRIVATE);
    }
}
