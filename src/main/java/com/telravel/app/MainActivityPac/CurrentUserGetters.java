/*
 * Static helpers that read profile fields of a Parse user. The two photo methods query the user's
 * row by objectId in the background. They fall back to the given user object when the query fails
 * or finds nothing, and then either post the photo URL on the EventBus or cache it in preferences.
 * Both return null at once, so their result arrives only through those side channels. The string
 * getters return the field's value, or an empty string when a NullPointerException is thrown, such
 * as for a null user.
 */
package com.telravel.app.MainActivityPac;

import android.content.SharedPreferences;

import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class CurrentUserGetters {
    public static URL getPhoto(ParseUser currentUser){
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("objectId", currentUser.getObjectId());
        query.findInBackground((parseUsers, e) -> {
            // Uses the fetched row when the query succeeded with at least one match, and the local
            // user object otherwise; the photo field is cast to ParseFile.
            ParseFile photoFile = (ParseFile) (e == null && !parseUsers.isEmpty() ? parseUsers.get(0) : currentUser).get("photo");

            if(photoFile != null)
            {

                // The same URL is posted twice, tagged once for the account header and once for
                // the profile photo, so subscribers for either type receive it.
                EventBus.getDefault().post(new MessageEvent(photoFile.getUrl(), TypeMessage.ACCOUNT_HEADER));
                EventBus.getDefault().post(new MessageEvent(photoFile.getUrl(), TypeMessage.GET_PHOTO_PROFILE));
            }
        });

        return null;
    }

    public static URL getPhotoUrl(ParseUser currentUser, SharedPreferences cachePref){
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("objectId", currentUser.getObjectId());
        query.findInBackground((parseUsers, e) -> {
            ParseFile photoFile =  (ParseFile) (e == null && !parseUsers.isEmpty() ? parseUsers.get(0) : currentUser).get("photo");

            // Only a non-null URL is stored, under the fixed CACHE_PHOTO_PROFILE key; commit
            // writes synchronously on the callback's thread.
            if (photoFile != null && photoFile.getUrl() != null){
                SharedPreferences.Editor editor = cachePref.edit();
                editor.putString("CACHE_PHOTO_PROFILE", photoFile.getUrl());
                editor.commit();
            }
        });

        return  null;
    }

    public static String getBirthDate(ParseUser currentUser){
        try {
            Date date = currentUser.getDate("birthDate");
            // An unset birth date gives an empty string; otherwise the date is formatted in the
            // locale's short date style.
            if (date == null) return "";
            return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
        } catch (NullPointerException e){
            return "";
        }
    }

    public static String getGender(ParseUser currentUser){
        try {
            return currentUser.getString("gender");
        }catch (NullPointerException e){
            return "";
        }
    }

    public static String getEmail(ParseUser currentUser){
        try {
            return currentUser.getString("user_email");
        }catch (NullPointerException e){
            return "";
        }
    }

    public static String getBirthTime(ParseUser currentUser){
        try {
            // getInt gives 0 for an unset field, so a stored 00:00 cannot be told apart from no
            // time, and both return an empty string.
            Integer hours = currentUser.getInt("birthHour");
            Integer minutes = currentUser.getInt("birthMinute");

            if (hours == 0 && minutes == 0) return "";

            StringBuilder stringBuilder = new StringBuilder();
            // Each part is zero-padded to two digits: hours 7 and minutes 5 give "07:05", while 14
            // and 30 give "14:30".
            if (hours < 10) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hours.toString());
            stringBuilder.append(":");

            if (minutes < 10) {
                stringBuilder.append("0");
            }
            stringBuilder.append(minutes.toString());

            return stringBuilder.toString();
        }catch (NullPointerException e){
            return "";
        }
    }

    public static String getCountry(ParseUser currentUser){
        try {
            return currentUser.getString("country");
        }catch (NullPointerException e){
            return "";
        }
    }

    public static String getCity(ParseUser currentUser){
        try {
            return currentUser.getString("city");
        }catch (NullPointerException e){
            return "";
        }
    }

    public static String getState(ParseUser currentUser){
        try {
            return currentUser.getString("state");
        }catch (NullPointerException e){
            return "";
        }
    }

    public static String getNick(ParseUser currentUser){
        try {
            return currentUser.getString("nick");
        }catch (NullPointerException e){
            return "";
        }
    }

    public static String getPromoCode(ParseUser currentUser){
        try {
            return currentUser.getString("promoCode");
        }catch (NullPointerException e){
            return "";
        }
    }
}
