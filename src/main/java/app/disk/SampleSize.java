package app.disk;

import android.graphics.BitmapFactory;

public class SampleSize {

    public static int calculateInSampleSize(BitmapFactory.Options options,
            SizeProvider reqSize) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        final int reqWidth = reqSize != null ? reqSize.getWidth() : 0;
        int reqHeight = reqSize != null ? reqSize.getHeight() : 0;
        int inSampleSize = 1;

        // Returns 1 (no scaling) when there is no provider, when either requested side is 0, or
        // when the image already fits.
        if (reqHeight != 0 && reqWidth != 0 && (height > reqHeight || width > reqWidth)) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = height / reqHeight;
            final int widthRatio = width / reqWidth;

            // Use the larger of the two ratios
            inSampleSize = width > height ? Math.max(widthRatio, heightRatio)
                    : Math.max(widthRatio, heightRatio);
        }

        return inSampleSize;
    }


}
