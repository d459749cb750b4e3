/*
 * Declares three operations: fetching active astrologers, sending a question's text and requesting
 * a chat.
 */
package com.telravel.app.MainActivityPac;

public interface MethodsParse {
    void getActiveAstrologers();
    void sendQuestion(String questionText);
    void requestChat();
}
