/*
 * Transcodes a 4x3 bitmap resource into a BitmapDrawable with the application's Resources. It
 * checks that the drawable wraps the very same Bitmap and that its intrinsic size follows the
 * Resources' display density.
 */
package com.bumptech.glide.load.resource.transcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapDrawableTranscoderTest {

    @Test
    public void bitmapBecomesDrawableOfTheGivenResources() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // The bitmap is tagged with half the display density, so at full density its 4 px width
        // becomes 8.
        bitmap.setDensity(resources.getDisplayMetrics().densityDpi / 2);
        Resource<BitmapDrawable> drawable = new BitmapDrawableTranscoder(resources)
                .transcode(BitmapResource.obtain(bitmap, new BitmapPoolAdapter()), new Options());
        assertSame(bitmap, drawable.get().getBitmap());
        // scaled to the density of the given Resources
        assertEquals(8, drawable.get().getIntrinsicWidth());
    }
}
