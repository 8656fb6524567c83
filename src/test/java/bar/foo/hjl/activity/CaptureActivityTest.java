/*
 * Exercises CaptureActivity under Robolectric's camera shadows, in both photo and video mode.
 * shoot drives one photo through CameraView's camera engine by reaching into private fields. The
 * first test goes from a page bridge call through the image picker to the camera: it takes,
 * cancels, edits and confirms shots, then passes the results back up to the page. The second
 * starts the capture screen for video and uses a test scheduler to check the elapsed time label
 * during recording and after it stops.
 */
package bar.foo.hjl.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static bar.foo.hjl.TestPage.until;
import static bar.foo.hjl.activity.ImagePickActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;
import bar.foo.hjl.bean.Image;

import com.otaliastudios.cameraview.CameraView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** Takes a photo: Robolectric's camera keeps the JPEG callback CameraView hands it, which gets the shot here. */
    static String shoot(CaptureActivity capture) throws Exception {
        TestPage.idle();
        capture.findViewById(R.id.ib_take).performClick();
        // The engine's private camera is reached by reflection because the shadow camera stores
        // the JPEG callback instead of calling it.
        Camera camera = getField(getField(capture.mCaptureView, "mCameraEngine"), "mCamera");
        // The callback is stored some time after the click, so this waits until it appears.
        until(() -> getField(camera, "mJpegCallback") != null);
        Camera.PictureCallback callback = getField(camera, "mJpegCallback");
        // Clearing the field makes the next shoot wait for a fresh callback instead of reusing
        // this one.
        setField(camera, "mJpegCallback", null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 40 by 30 JPEG is handed to the callback, so the activity receives decodable image
        // bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        callback.onPictureTaken(jpeg.toByteArray(), camera);
        // The sure button appears once the shot has been handled; shotPath then names the saved
        // file.
        until(() -> capture.findViewById(R.id.ib_sure).getVisibility() == View.VISIBLE);
        return getField(capture, "shotPath");
    }

    @Test
    public void sourceOneOpensCameraTakeCancelEditSure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, CAMERA);
        // Registers a camera with id 0 and a recording profile for it, so CameraView finds a
        // device to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, 0, ShadowCamcorderProfile.createProfile(10, 0, 2, 2, 1000000, 30, 640, 480, 3, 96000, 44100, 1));
        TestPage page = TestPage.open("https://portal.example", "m");
        page.call("APPChooseSingleImage", "{source:1,ifNeedEdit:1,ifOriginalPic:1,callBackfunName:'cb'}");
        ImagePickActivity picker = next(page.activity, ImagePickActivity.class);
        assertEquals(2561, shadowOf(picker).peekNextStartedActivityForResult().requestCode);
        CaptureActivity capture = next(picker, CaptureActivity.class);
        SurfaceView surface = capture.findViewById(R.id.surface_view);
        // The fake surface never reports itself, so every registered callback is told by hand that
        // the surface exists and is 320 by 480, which lets the preview start.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceChanged(surface.getHolder(), 0, 320, 480);
        }

        String first = shoot(capture);
        assertTrue(new File(first).length() > 0);
        assertEquals(View.VISIBLE, capture.findViewById(R.id.fl_preview).getVisibility());
        // Cancelling must delete the first shot and hide the preview again.
        capture.findViewById(R.id.ib_cancel).performClick();
        assertFalse(new File(first).exists());
        assertEquals(View.GONE, capture.findViewById(R.id.fl_preview).getVisibility());

        String shot = shoot(capture);
        capture.findViewById(R.id.tv_edit).performClick();
        // Edit hands the current shot's path to the editor inside an Image extra.
        assertEquals(shot, shadowOf(capture).getNextStartedActivity().<Image>getParcelableExtra("image").getPath());
        capture.findViewById(R.id.cb_origin).performClick();
        TestPage.idle();
        capture.findViewById(R.id.ib_sure).performClick();
        assertTrue(capture.isFinishing());

        // Results travel back by hand: the capture result goes to the picker and the picker's
        // result goes to the page, each with -1, the value of Activity.RESULT_OK.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), -1, shadowOf(capture).getResultIntent());
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivity(), -1, shadowOf(picker).getResultIntent());
        // The page finally receives a script that calls cb with the second shot's path.
        assertEquals("javascript:cb(\"" + shot + "\")", page.lastLoaded());
    }


    @Test
    public void takeRecordsCountsAndTakeAgainStops() throws Exception {
        // Replaces the computation scheduler so the elapsed time label moves only when the test
        // advances this clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // the device: Robolectric's camera, a back camera with one recording profile
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, 0, ShadowCamcorderProfile.createProfile(10, 0, 2, 2, 30, 1000000, 640, 480, 3, 64000, 44100, 1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // A plain host activity launches the screen for a result, and the captured intent builds
        // CaptureActivity with the 15 passed to start.
        Activity host = Robolectric.setupActivity(Activity.class);
        CaptureActivity.start(host, 15);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        CameraView camera = activity.findViewById(R.id.cv_capture);
        // Reports a 640 by 480 surface on the SurfaceView inside CameraView so its preview can
        // start.
        shadowOf((SurfaceView) ((ViewGroup) camera.getChildAt(0)).getChildAt(0)).getFakeSurfaceHolder()
                .emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 480);
        // The 15 given to start reaches the camera as a 15000 ms video limit.
        assertEquals(15000, camera.getVideoMaxDuration());
        TextView passed = activity.findViewById(R.id.tv_passed_time);

        View take = activity.findViewById(R.id.ib_take);
        take.performClick();
        until(camera::isTakingVideo);
        // Two virtual seconds during recording must turn the label to 00:02.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        until(() -> "00:02".equals(passed.getText().toString()));
        take.performClick();
        View sure = activity.findViewById(R.id.ib_sure);
        until(() -> sure.getVisibility() == View.VISIBLE);
        // Two more virtual seconds after stopping leave the label at 00:02, which shows the timer
        // stopped together with the recording.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        assertEquals("00:02", passed.getText().toString());
        sure.performClick();
        String path = shadowOf(activity).getResultIntent().getStringExtra("videoPath");
        // The video is saved in the capture folder under a numeric .mp4 name.
        assertTrue(path, path.matches(".*/capture/\\d+\\.mp4"));
        // Restores the default schedulers for later tests.
        RxJavaPlugins.reset();
    }
}
