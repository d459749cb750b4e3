/*
 * Static helpers that read fields of a ParseObject by column key. A missing string or number
 * column gives null, and a missing boolean column gives false. getPhoto follows the user pointer
 * to its photo file URL. getTitleUser fetches the pointed user in the background and posts its
 * title, with the caller's position, on the EventBus.
 */
package com.telravel.app.MainActivityPac;

import com.parse.ParseFile;
import com.parse.ParseObject;

import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class ParseGetObject {

    public static String getObjectId (ParseObject parseObject) {
        return parseObject.getObjectId();
    }

    public static String getAnswer (ParseObject parseObject) {
        // Returns the objectId of the answer pointer, or null when the pointer is unset.
        if (parseObject.getParseObject("answer") != null){
            return parseObject.getParseObject("answer").getObjectId();
        }else return null;
    }

    public static Number getCRequest (ParseObject parseObject) {
        return parseObject.getNumber("c_request");
    }

    public static Number getDRequest (ParseObject parseObject) {
        return parseObject.getNumber("d_request");
    }

    public static Number getHoroscopeRequest (ParseObject parseObject) {
        return parseObject.getNumber("h_request");
    }

    public static boolean isCanRate (ParseObject parseObject) {
        return parseObject.getBoolean("canRate");
    }

    public static boolean isFreeQuestion (ParseObject parseObject) {
        return parseObject.getBoolean("freeQuestion");
    }

    public static boolean getMessageSeen(ParseObject parseObject) {
        return parseObject.getBoolean("messageSeen");
    }

    public static String getMessageType(ParseObject parseObject) {
        return parseObject.getString("messageType");
    }

    public static String getRoom(ParseObject parseObject) {
        return parseObject.getString("room");
    }

    public static String getText(ParseObject parseObject) {
        return parseObject.getString("text");
    }

    public static String getUserName (ParseObject parseObject) {
        return parseObject.getString("userName");
    }

    public static URL getPhoto(ParseObject parseObject, int position) {
        // The user and photo values are cast directly, so a value of another type throws
        // ClassCastException instead of returning null.
        ParseObject userToGetPhoto = (ParseObject) parseObject.get("user");
        if (userToGetPhoto != null) {
            ParseFile avatarFile = (ParseFile) userToGetPhoto.get("photo");
            if (avatarFile != null) {
                // A URL that fails to parse gives null, as does a missing user or photo.
                try {
                    return new URL(avatarFile.getUrl());
                } catch (MalformedURLException e) {
                    return null;
                }
            }
        }
        return null;
    }

    // The title is delivered asynchronously through the EventBus; the return value is always null.
    public static String getTitleUser (ParseObject parseObject, int position) {
        if (parseObject.getParseObject("user") != null) {
            // fetchIfNeededInBackground loads the user only when its data is not yet available;
            // the position travels in the event so a listener can match the title to the item it
            // asked for.
            parseObject.getParseObject("user").fetchIfNeededInBackground((object, e) -> {
                // When object is null no event is posted, so a listener may receive nothing.
                if (object != null) {
                    String title = object.getString("title");
                    EventBus.getDefault().post(new MessageEventExtra(title, TypeMessage.GET_TITLE_USER, position));
                }
            });
        }
        return null;
    }

}
