package com.telravel.app.MainActivityPac;

/**
 * EventBus message: a text and the tag that tells subscribers what it carries.
 */
public class MessageEvent {
    private String message;
    private TypeMessage type;

    public MessageEvent(String message, TypeMessage type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public TypeMessage getType() {
        return type;
    }
}
