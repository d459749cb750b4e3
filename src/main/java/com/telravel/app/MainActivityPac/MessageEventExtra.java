package com.telravel.app.MainActivityPac;

/**
 * A MessageEvent that also names the chat row (index) it belongs to.
 */
public class MessageEventExtra extends MessageEvent {
    private int index;

    public MessageEventExtra(String message, TypeMessage type, int index) {
        super(message, type);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
