/*
 * Scans QR codes taken from the album instead of the camera, twice in a row, and checks that each
 * decoded text reaches the page's callback. Native graphics mode gives the generated PNGs real
 * pixels. image writes each PNG to a temporary file. The IO scheduler is replaced with trampoline,
 * so work scheduled on it runs at once on the calling thread.
 */
package bar.foo.hjl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {

    /** A PNG of the text's QR code, or a blank one for null. */
    private static Uri image(String text) throws Exception {
        // Both branches give a 300x300 bitmap; the blank one holds no code to decode.
        Bitmap bitmap = text == null ? Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
                : new BarcodeEncoder().createBitmap(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300));
        File file = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void albumImageCodeReachesPage() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The camera entry and the camera grant let the scanner activity start with a camera
        // available.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestPage page = TestPage.open("http://127.0.0.1/", "m");
        // Two rounds check that the bridge call works again after a first result has been
        // delivered.
        for (String text : new String[]{"hjl:1", "hjl:2"}) {
            page.call("APPScanQRCode", "{\"callBackfunName\":\"qr\"}");
            Intent scan = shadowOf(page.activity).getNextStartedActivityForResult().intent;
            ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
            View torch = activity.findViewById(R.id.switch_flash_button);
            torch.performClick();
            // The torch toggle shows its state through its selected flag.
            assertTrue(torch.isSelected());
            TestPage.idle();
            activity.findViewById(R.id.select_album_button).performClick();
            Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
            // A blank image yields no code, so the scanner stays open for another try.
            shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(image(null)));
            TestPage.idle();
            assertFalse(activity.isFinishing());
            shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(image(text)));
            TestPage.idle();
            // The scanner's result goes back as the answer to the page's scan request. The page
            // then calls qr with the decoded text, for example qr("hjl:1").
            shadowOf(page.activity).receiveResult(scan, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
            assertEquals("javascript:qr(\"" + text + "\")", page.lastLoaded());
        }
        // Clears the trampoline handler so other tests get the normal IO scheduler.
        RxJavaPlugins.reset();
    }
}
