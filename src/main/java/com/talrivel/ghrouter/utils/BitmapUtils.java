/*
 * Builds a thumbnail of exactly the requested size from an image file, first decoding only the
 * bounds so that a large image is read at reduced resolution.
 */
package com.talrivel.ghrouter.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class BitmapUtils {

    /**
     * 按指定宽高取图片缩略图
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // The sample size is the smaller shrink ratio, so the decoded image stays at least as
        // large as the target on both sides: 4000x3000 to 200x200 gives min(20, 15) = 15, and a
        // ratio below 1 becomes 1.
        int beWidth = options.outWidth / width;
        int beHeight = options.outHeight / height;
        int be = Math.min(beWidth, beHeight);
        options.inSampleSize = be <= 0 ? 1 : be;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // extractThumbnail centre-crops and scales to width x height, and OPTIONS_RECYCLE_INPUT
        // recycles the intermediate bitmap.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
