// Stand-in for the socialview library's Mention (com.hendraanggrian.appcompat:socialview).
package com.hendraanggrian.appcompat.socialview;

/**
 * A user that can be mentioned as @username.
 */
public class Mention {

    private final String mUsername;
    private final String mDisplayname;
    private final Object mAvatar;

    /**
     * displayname and avatar may be null; avatar is whatever the caller uses for a picture.
     */
    public Mention(String username, String displayname, Object avatar) {
        mUsername = username;
        mDisplayname = displayname;
        mAvatar = avatar;
    }

    public String getUsername() {
        return mUsername;
    }

    /**
     * The username, which is what a suggestion row shows and what a chosen suggestion inserts.
     */
    @Override
    public String toString() {
        return mUsername;
    }
}
