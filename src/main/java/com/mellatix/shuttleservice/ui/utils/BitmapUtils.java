package com.mellatix.shuttleservice.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * Decodes the image file at path, sampled down by a power of two and then scaled so that it is
     * no larger than reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return scaleToFit(bitmap, reqWidth, reqHeight);
    }

    /**
     * Scales the bitmap down by the ratio of its longer side to maxSide, so that neither side is
     * longer than maxSide. A bitmap already within maxSide is returned as it is.
     */
    public static Bitmap compressSampleBitmap(Bitmap bitmap, int maxSide) {
        return scaleToFit(bitmap, maxSide, maxSide);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // The largest power of two that keeps both sides at least as large as asked.
        while ((height / (inSampleSize * 2)) >= reqHeight && (width / (inSampleSize * 2)) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = Math.max((float) width / maxWidth, (float) height / maxHeight);
        if (ratio <= 1f) {
            return bitmap;
        }
        int newWidth = Math.max(1, Math.round(width / ratio));
        int newHeight = Math.max(1, Math.round(height / ratio));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
