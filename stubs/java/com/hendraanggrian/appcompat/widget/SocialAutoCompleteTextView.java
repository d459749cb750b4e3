// Stand-in for the socialview library's SocialAutoCompleteTextView (com.hendraanggrian.appcompat:socialview).
package com.hendraanggrian.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.hendraanggrian.appcompat.socialview.Mention;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text field that finds @mentions in its text, colours them on colorize(), and suggests
 * usernames from its mention adapter while an @word is typed.
 */
public class SocialAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView {

    // '@' at the start or after a non-word character, then letters, digits or '_'.
    private static final Pattern MENTION = Pattern.compile("(?<![\\p{L}\\p{N}_])@([\\p{L}\\p{N}_]+)");

    private int mMentionColor;
    private boolean mHashtagEnabled = true;
    private ArrayAdapter<Mention> mMentionAdapter;

    public SocialAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public SocialAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SocialAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ColorStateList linkColors = getLinkTextColors();
        mMentionColor = linkColors != null ? linkColors.getDefaultColor() : getCurrentTextColor();
        setTokenizer(new MentionTokenizer());
        setThreshold(1);
    }

    /**
     * The usernames mentioned in the current text, without '@', in order of appearance.
     */
    public List<String> getMentions() {
        ArrayList<String> mentions = new ArrayList<>();
        CharSequence text = getText();
        if (text != null) {
            Matcher matcher = MENTION.matcher(text);
            while (matcher.find()) {
                mentions.add(matcher.group(1));
            }
        }
        return mentions;
    }

    public void setMentionColor(int color) {
        mMentionColor = color;
    }

    /**
     * Recolours every @mention with the mention colour. Only spans change, never the text, so it
     * is safe to call from a TextWatcher.
     */
    public void colorize() {
        Editable text = getText();
        if (text == null) {
            return;
        }
        for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            text.removeSpan(span);
        }
        Matcher matcher = MENTION.matcher(text);
        while (matcher.find()) {
            text.setSpan(new MentionSpan(mMentionColor), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Hashtags are not parsed by this stand-in; the flag is only kept.
     */
    public void setHashtagEnabled(boolean enabled) {
        mHashtagEnabled = enabled;
    }

    /**
     * The adapter becomes this view's suggestion adapter.
     */
    public void setMentionAdapter(ArrayAdapter<Mention> adapter) {
        mMentionAdapter = adapter;
        setAdapter(adapter);
    }

    public ArrayAdapter<Mention> getMentionAdapter() {
        return mMentionAdapter;
    }

    // Marks the colour spans colorize() owns, so other spans are left alone.
    private static class MentionSpan extends ForegroundColorSpan {
        MentionSpan(int color) {
            super(color);
        }
    }

    /**
     * The token is the text after the last '@' before the cursor, up to whitespace. A chosen
     * suggestion replaces it and gets a trailing space.
     */
    private static class MentionTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;
            while (i > 0) {
                char c = text.charAt(i - 1);
                if (c == '@') {
                    return i;
                }
                if (Character.isWhitespace(c)) {
                    break;
                }
                i--;
            }
            // No mention is being typed: an empty token, so nothing is suggested.
            return cursor;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            while (i < text.length() && !Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            return i;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            if (text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1))) {
                return text;
            }
            if (text instanceof Spanned) {
                SpannableString terminated = new SpannableString(text + " ");
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, terminated, 0);
                return terminated;
            }
            return text + " ";
        }
    }
}
