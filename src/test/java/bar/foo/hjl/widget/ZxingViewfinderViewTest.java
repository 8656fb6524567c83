/*
 * Draws a ZxingViewfinderView into a 400x500 bitmap with native graphics. It samples pixels around
 * the 100..300 framing rect to check the mask, the frame line, the corner marks and the laser
 * line.
 */
package bar.foo.hjl.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import bar.foo.hjl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZxingViewfinderViewTest {

    @Test
    public void drawsMaskFrameCornersAndLaserAroundTheFramingRect() {
        ZxingViewfinderView view = new ZxingViewfinderView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.frameColor, "#ff0000ff")
                .addAttribute(R.attr.frameLineWidth, "4px")
                .addAttribute(R.attr.frameCornerColor, "#ff00ff00")
                .addAttribute(R.attr.frameCornerWidth, "6px")
                .addAttribute(R.attr.frameCornerLength, "30px").build()) {
            {
                // as the camera preview sets them; the laser at its brightest step
                framingRect = new Rect(100, 100, 300, 300);
                previewFramingRect = new Rect(0, 0, 400, 400);
                scannerAlpha = 4;
            }
        };
        Bitmap bitmap = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        view.onDraw(new Canvas(bitmap));
        // Outside the frame the mask is translucent black, 0x60000000.
        assertEquals(0x60000000, bitmap.getPixel(50, 150));
        // A 4 px frame line starting at x 100 covers x 100..103, so 103 is blue, while 104 is
        // inside the frame and left clear.
        assertEquals(0xff0000ff, bitmap.getPixel(103, 150));
        assertEquals(0, bitmap.getPixel(104, 150));
        // x 95 lies in the 6 px corner strip drawn left of the frame, and y 129 is still within
        // the 30 px arm from y 100. At x 131 above the frame the arm has ended, so that pixel
        // shows mask.
        assertEquals(0xff00ff00, bitmap.getPixel(95, 129));
        assertEquals(0x60000000, bitmap.getPixel(131, 95));
        // The bottom-right corner likewise sits outside the frame.
        assertEquals(0xff00ff00, bitmap.getPixel(305, 305));
        // With scannerAlpha at step 4, the laser at y 199, near the frame's middle, is 0xffcc0000,
        // and two rows further down the interior is clear.
        assertEquals(0xffcc0000, bitmap.getPixel(150, 199));
        assertEquals(0, bitmap.getPixel(150, 202));
    }
}
