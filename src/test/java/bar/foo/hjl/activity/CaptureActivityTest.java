package bar.foo.hjl.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static bar.foo.hjl.activity.ImagePickActivityTest.next;
import static bar.foo.hjl.activity.ImagePickActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;
import bar.foo.hjl.bean.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** Takes a photo: Robolectric's camera keeps the JPEG callback CameraView hands it, which gets the shot here. */
    static String shoot(CaptureActivity capture) throws Exception {
        TestPage.idle();
        capture.findViewById(R.id.ib_take).performClick();
        Camera camera = getField(getField(capture.mCaptureView, "mCameraEngine"), "mCamera");
        until(() -> getField(camera, "mJpegCallback") != null);
        Camera.PictureCallback callback = getField(camera, "mJpegCallback");
        setField(camera, "mJpegCallback", null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        callback.onPictureTaken(jpeg.toByteArray(), camera);
        until(() -> capture.findViewById(R.id.ib_sure).getVisibility() == View.VISIBLE);
        return getField(capture, "shotPath");
    }

    @Test
    public void sourceOneOpensCameraTakeCancelEditSure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, 0, ShadowCamcorderProfile.createProfile(10, 0, 2, 2, 1000000, 30, 640, 480, 3, 96000, 44100, 1));
        TestPage page = TestPage.open("https://portal.example", "m");
        page.call("APPChooseSingleImage", "{source:1,ifNeedEdit:1,ifOriginalPic:1,callBackfunName:'cb'}");
        ImagePickActivity picker = next(page.activity, ImagePickActivity.class);
        assertEquals(2561, shadowOf(picker).peekNextStartedActivityForResult().requestCode);
        CaptureActivity capture = next(picker, CaptureActivity.class);
        SurfaceView surface = capture.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceChanged(surface.getHolder(), 0, 320, 480);
        }

        String first = shoot(capture);
        assertTrue(new File(first).length() > 0);
        assertEquals(View.VISIBLE, capture.findViewById(R.id.fl_preview).getVisibility());
        capture.findViewById(R.id.ib_cancel).performClick();
        assertFalse(new File(first).exists());
        assertEquals(View.GONE, capture.findViewById(R.id.fl_preview).getVisibility());

        String shot = shoot(capture);
        capture.findViewById(R.id.tv_edit).performClick();
        assertEquals(shot, shadowOf(capture).getNextStartedActivity().<Image>getParcelableExtra("image").getPath());
        capture.findViewById(R.id.cb_origin).performClick();
        TestPage.idle();
        capture.findViewById(R.id.ib_sure).performClick();
        assertTrue(capture.isFinishing());

        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), -1, shadowOf(capture).getResultIntent());
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivity(), -1, shadowOf(picker).getResultIntent());
        assertEquals("javascript:cb(\"" + shot + "\")", page.lastLoaded());
    }
}
