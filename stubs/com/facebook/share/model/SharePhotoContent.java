// Stand-in for the Facebook SDK's SharePhotoContent: a photo post.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the builder's photos but, unlike the SDK class, has no getPhotos.
 */
public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = new ArrayList<SharePhoto>(builder.photos);
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                photos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
