// Stand-in for the Facebook SDK's ImageRequest: builds a user's graph profile-picture URI.
package com.facebook.internal;

import android.net.Uri;

public class ImageRequest {

    /** Throws IllegalArgumentException for an empty user id or when no size is given. */
    public static Uri getProfilePictureUri(String userId, int width, int height) {
        if (userId == null || userId.length() == 0) {
            throw new IllegalArgumentException("userId must not be empty");
        }
        if (width <= 0 && height <= 0) {
            throw new IllegalArgumentException("width or height must be given");
        }
        Uri.Builder builder = Uri.parse("https://graph.facebook.com").buildUpon()
                .appendPath(userId).appendPath("picture");
        if (height > 0) {
            builder.appendQueryParameter("height", String.valueOf(height));
        }
        if (width > 0) {
            builder.appendQueryParameter("width", String.valueOf(width));
        }
        return builder.build();
    }
}
