/*
 * Renders chat messages in a list, using the list_item_chat layout for every row. getView reuses a
 * recycled row when one is given and inflates a new one otherwise. The message type alone decides
 * the row's side and colour. The author falls back from titleUser to userName to a fixed local
 * label, and the time is formatted in the device's short date and time style.
 */
package com.telravel.app.MainActivityPac.ChatPac;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telravel.app.R;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Shows each chat row with its author, text and time. The user's questions sit on the right,
 * answers on the left.
 */
public class ChatAdapter extends ArrayAdapter<Chat> {

    public ChatAdapter(Activity activity, ArrayList<Chat> chats) {
        // The layout id is also passed to the superclass, though getView inflates rows itself.
        super(activity, R.layout.list_item_chat, chats);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old contents, so every view below is set again on every call.
        View view = convertView != null ? convertView
                : ((Activity) getContext()).getLayoutInflater().inflate(R.layout.list_item_chat, parent, false);
        Chat chat = getItem(position);
        // A null type does not match, so such a row is treated as an answer.
        boolean isQuestion = "question".equals(chat.getMessageType());

        String author = chat.getTitleUser() != null ? chat.getTitleUser() : chat.getUserName();
        // With neither name present, questions show chat_author_you and answers
        // chat_author_astrologer.
        if (author == null) author = getContext().getString(isQuestion ? R.string.chat_author_you : R.string.chat_author_astrologer);

        LinearLayout bubble = view.findViewById(R.id.chatBubble);
        // Questions and answers each get their own bubble colour, so a recycled row never keeps
        // the other's colour.
        bubble.setBackgroundResource(isQuestion ? R.color.chatQuestion : R.color.chatAnswer);
        ((LinearLayout) view).setGravity(isQuestion ? Gravity.END : Gravity.START);
        ((TextView) view.findViewById(R.id.txtAuthor)).setText(author);
        ((TextView) view.findViewById(R.id.txtMessage)).setText(chat.getText());
        ((TextView) view.findViewById(R.id.txtInfo)).setText(chat.getCreatedAt() == null ? ""
                : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(chat.getCreatedAt()));
        return view;
    }
}
