/*
 * Plain data holder for one chat message. The constructor sets all twelve fields; five of them
 * have getters, used by ChatAdapter, and only file and titleUser can change after construction.
 */
package com.telravel.app.MainActivityPac.ChatPac;

import java.net.URL;
import java.util.Date;

/**
 * One chat row, a question of the user or an astrologer's answer. Stored as JSON with Gson.
 */
public class Chat {
    private String objectId;
    private String answer;
    private boolean canRate;
    private boolean freeQuestion;
    private boolean messageSeen;
    /**
     * ChatAdapter treats exactly "question" as the user's question; any other value, null
     * included, shows as an answer.
     */
    private String messageType;
    private String room;
    private String text;
    private String userName;
    /**
     * May be null; ChatAdapter then shows an empty time.
     */
    private Date createdAt;
    private URL file;
    /**
     * When set, ChatAdapter shows this as the author in place of userName.
     */
    private String titleUser;

    public Chat(String objectId, String answer, boolean canRate, boolean freeQuestion, boolean messageSeen,
                String messageType, String room, String text, String userName, Date createdAt, URL file,
                String titleUser) {
        this.objectId = objectId;
        this.answer = answer;
        this.canRate = canRate;
        this.freeQuestion = freeQuestion;
        this.messageSeen = messageSeen;
        this.messageType = messageType;
        this.room = room;
        this.text = text;
        this.userName = userName;
        this.createdAt = createdAt;
        this.file = file;
        this.titleUser = titleUser;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getText() {
        return text;
    }

    public String getUserName() {
        return userName;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getTitleUser() {
        return titleUser;
    }

    /**
     * Replaces the attached file's address after the message was built.
     */
    public void setFile(URL file) {
        this.file = file;
    }

    public void setTitleUser(String titleUser) {
        this.titleUser = titleUser;
    }
}
