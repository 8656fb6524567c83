/*
 * Bitmap helpers: one decodes an image from a uri at a reduced size, the other writes a bitmap to
 * a new JPEG file.
 */
package bar.foo.hjl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the image scaled down by a power of two so its longer side is at most 1280 px;
     * null when it can't be read.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size. The stream is then opened again for the real
            // decode, because the first one has been used up.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longer = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            // Example: a 4000x3000 image gives 4000, then 2000, then 1000 at sample size 4, and
            // decodes at about 1000x750. When the size can't be read, longer is -1 and the sample
            // size stays 1.
            while (longer / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap as a JPEG named by the current time into dir; returns its path, or "".
     */
    public static String saveBitmap(Bitmap bitmap, String dir) {
        if (bitmap == null) {
            return "";
        }
        long time = System.currentTimeMillis();
        File file;
        // The millisecond name moves forward until no file has it, so an existing file is never
        // overwritten.
        while ((file = new File(dir, time + ".jpg")).exists()) {
            time++;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality is 80 out of 100, and a failed compress also returns the empty string.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out) ? file.getAbsolutePath() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
