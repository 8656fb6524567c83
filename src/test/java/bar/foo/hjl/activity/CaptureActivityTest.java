package bar.foo.hjl.activity;

import static bar.foo.hjl.activity.VideoPickActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bar.foo.hjl.R;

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

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void takeRecordsCountsAndTakeAgainStops() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // the device: Robolectric's camera, a back camera with one recording profile
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, 0, ShadowCamcorderProfile.createProfile(10, 0, 2, 2, 30, 1000000, 640, 480, 3, 64000, 44100, 1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity host = Robolectric.setupActivity(Activity.class);
        CaptureActivity.start(host, 15);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        CameraView camera = activity.findViewById(R.id.cv_capture);
        shadowOf((SurfaceView) ((ViewGroup) camera.getChildAt(0)).getChildAt(0)).getFakeSurfaceHolder()
                .emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 480);
        assertEquals(15000, camera.getVideoMaxDuration());
        TextView passed = activity.findViewById(R.id.tv_passed_time);

        View take = activity.findViewById(R.id.ib_take);
        take.performClick();
        waitFor(camera::isTakingVideo);
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        waitFor(() -> "00:02".equals(passed.getText().toString()));
        take.performClick();
        View sure = activity.findViewById(R.id.ib_sure);
        waitFor(() -> sure.getVisibility() == View.VISIBLE);
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        assertEquals("00:02", passed.getText().toString());
        sure.performClick();
        String path = shadowOf(activity).getResultIntent().getStringExtra("videoPath");
        assertTrue(path, path.matches(".*/capture/\\d+\\.mp4"));
        RxJavaPlugins.reset();
    }
}
