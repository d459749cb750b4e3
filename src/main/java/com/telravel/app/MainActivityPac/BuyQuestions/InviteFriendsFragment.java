/*
 * Shows the current user's invitation code and lets the user share an invitation as text, or as
 * text plus an image. The share layout is drawn into a bitmap once, when the view is created. Each
 * share tap first fetches the ParseConfig in the background. The message is then built from a
 * format string in shared preferences, or from a built-in English text when the fetch fails, and
 * handed to the system share chooser.
 */
package com.telravel.app.MainActivityPac.BuyQuestions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telravel.app.MainActivityPac.CurrentUserGetters;
import com.telravel.app.MainActivityPac.MessageEvent;
import com.telravel.app.MainActivityPac.TypeMessage;
import com.telravel.app.R;
import com.parse.ParseConfig;
import com.parse.ParseUser;

import org.greenrobot.eventbus.EventBus;

public class InviteFriendsFragment extends Fragment {

    /**
     * Read in onCreateView and inserted as the argument of the share text.
     */
    private String promoCode;
    /**
     * Set once by createBitmapFromLayoutWithText and reused by every image share.
     */
    private Bitmap shareBitmap;
    private SharedPreferences shPref;

    @BindView(R.id.promo_code)
    TextView textPromoCode;
    @BindView(R.id.imageInvite)
    ImageView imageInvite;
    @BindView(R.id.relative_share)
    RelativeLayout relativeShare;

    @OnClick(R.id.share_image)
    public void onClickShareImage() {
        // With no logged-in user the tap does nothing.
        if (ParseUser.getCurrentUser() != null) {
            queryShareTextImage(true);
        }
    }

    @OnClick(R.id.share_text)
    public void onClickShareText() {
        if (ParseUser.getCurrentUser() != null) {
            queryShareTextImage(false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_friends, container, false);
        ButterKnife.bind(this, view);

        if (getActivity() != null) {
            shPref = getActivity().getSharedPreferences(getResources().getString(R.string.SHARED_PREF_COMMON_FILE), Context.MODE_PRIVATE);
        }

        EventBus.getDefault().post(new MessageEvent(getString(R.string.invite_friends_title), TypeMessage.TITLE_INVITE_FRIENDS));

        // The code is read once here, and the share text uses this copy.
        promoCode = CurrentUserGetters.getPromoCode(ParseUser.getCurrentUser());
        textPromoCode.setText(promoCode);
        // Runs after the code is set; the bitmap is kept through the shareBitmap field, not
        // through the return value.
        createBitmapFromLayoutWithText();

        return view;
    }

    private void queryShareTextImage(boolean isShareImage) {
        // A failed config fetch falls back to the built-in text. Otherwise the stored SHARE_TEXT
        // pattern is formatted with the code as its first argument, so a pattern of Use %1$s with
        // code ABC gives Use ABC.
        ParseConfig.getInBackground((config, error) -> {

            String resultMessage;

            if (error != null) {
                resultMessage = String.format("Hi! Try Telravel app " + "(http://stars-app.example/app) to receive genuine, professional and personal astrological consultations. " +
                        "Please use invitation-code %1$s to reward me with a free question :) Tap '+' mark in the upper right-hand corner of app. " +
                        "It's really cool stuff for regular use. Enjoy your fate!", promoCode);
            } else {
                // An absent key gives an empty pattern and so an empty message, which is still
                // shared.
                String parseConfigResultMessage = shPref.getString("SHARE_TEXT", "");
                resultMessage = parseConfigResultMessage != null ? String.format(parseConfigResultMessage, promoCode) : null;
            }

            if (resultMessage != null) {
                if (isShareImage) {
                    shareImage(resultMessage);
                } else {
                    shareText(resultMessage);
                }
            }
        });

    }

    /**
     * Lays the share layout out at its natural size by measuring it with UNSPECIFIED specs and
     * placing it at the origin. It then draws the layout into an ARGB_8888 bitmap of that size,
     * whether or not the layout is on screen. A layout that measures to zero width or height makes
     * createBitmap throw IllegalArgumentException.
     */
    private Bitmap createBitmapFromLayoutWithText() {

        relativeShare.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        relativeShare.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        relativeShare.layout(0, 0, relativeShare.getMeasuredWidth(), relativeShare.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(relativeShare.getMeasuredWidth(), relativeShare.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        relativeShare.draw(canvas);

        shareBitmap = bitmap;
        return bitmap;
    }

    private void shareImage(String resultMessage) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        if (getActivity() != null) {
            // insertImage writes the bitmap to the shared image store and returns its content URI
            // as a string, or null when the store refuses it; then only the text is shared. Every
            // share adds another image there.
            String image = MediaStore.Images.Media.insertImage(
                    getActivity().getContentResolver(),
                    shareBitmap,
                    "Image Description",
                    null);
            if (image != null)
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
            else
                shareIntent.setType("text/plain");
        }
        // The message goes along in both cases.
        shareIntent.putExtra(Intent.EXTRA_TEXT, resultMessage);

        try {
            // With no app able to receive the share, nothing happens. After the fragment is
            // detached startActivity throws IllegalStateException and the share is dropped.
            startActivity(Intent.createChooser(shareIntent, "Send message"));
        } catch (android.content.ActivityNotFoundException | IllegalStateException ignored) {
        }
    }

    private void shareText(String resultMessage) {
        // The outer catch covers IllegalStateException from startActivity once the fragment is
        // detached, and the inner one covers a missing receiver; either way nothing is shared.
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, resultMessage);

            try {
                startActivity(Intent.createChooser(shareIntent, "Send message"));
            } catch (android.content.ActivityNotFoundException ignored) {
            }
        } catch (IllegalStateException ignored) {
        }
    }
}
