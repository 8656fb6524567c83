/*
 * A camera screen with two modes, chosen by whether the starting intent carries maxLength. The
 * take button shoots into a time-named file in the capture cache, and the CameraListener callbacks
 * pass its path to showShot, which swaps the live view for a preview. shotPath is the state shared
 * by the later steps: sure returns it, cancel deletes its file and goes back to the camera, and
 * edit sends it through ImageEditActivity and returns the edited copy instead. While recording, an
 * Rx timer shows the elapsed time.
 */
package bar.foo.hjl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import bar.foo.hjl.ImageLoader;
import bar.foo.hjl.R;
import bar.foo.hjl.bean.Image;
import bar.foo.hjl.util.UriPathUtils;

import butterknife.ButterKnife;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Mode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Takes a photo or records a video on CameraView, shows the shot with sure and cancel, and returns
 * "imagePath" with "ifOriginalPic", or "videoPath", for request 2561.
 */
public class CaptureActivity extends BaseActivity {

    CameraView mCaptureView;
    FrameLayout mPreviewContainer;
    ImageView mPreviewView;
    TextView mEditView;
    AppCompatCheckBox mOriginCheckBox;
    TextView mPassedTimeView;
    ImageButton mTakeButton;
    ImageButton mSureButton;
    ImageButton mCancelButton;

    /**
     * Set once from the intent: true exactly when maxLength was passed, even if its value is 0.
     */
    private boolean videoMode;
    /**
     * Video limit in seconds; 0 or less leaves the camera without a limit.
     */
    private long maxSeconds;
    /**
     * Path of the shot on preview; null while the live camera is shown.
     */
    private String shotPath;
    /**
     * The running elapsed-time subscription, or null when none runs.
     */
    private Disposable timer;

    /**
     * Photo-mode entry: needEdit shows the edit button and originalPic shows the original-picture
     * check box. The result reaches the calling activity's onActivityResult with code 2561.
     */
    public static void start(Activity activity, int source, boolean needEdit, boolean originalPic) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("ifNeedEdit", needEdit);
        intent.putExtra("ifOriginalPic", originalPic);
        activity.startActivityForResult(intent, 2561);
    }

    /**
     * Video-mode entry: the mere presence of maxLength selects video mode.
     */
    public static void start(Activity activity, long maxSeconds) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("maxLength", maxSeconds);
        activity.startActivityForResult(intent, 2561);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ButterKnife.bind(this);
        videoMode = getIntent().hasExtra("maxLength");
        maxSeconds = getIntent().getLongExtra("maxLength", 0L);
        mCaptureView.setMode(videoMode ? Mode.VIDEO : Mode.PICTURE);
        if (!videoMode) {
            // a photo needs no microphone, so the camera opens without asking for one
            mCaptureView.setAudio(Audio.OFF);
        }
        if (videoMode && maxSeconds > 0) {
            // The limit is set in milliseconds, so 15 seconds becomes 15000. The int cast
            // overflows only above Integer.MAX_VALUE ms, about 24.8 days.
            mCaptureView.setVideoMaxDuration((int) (maxSeconds * 1000));
        }
        mCaptureView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                File file = newFile(".jpg");
                // toFile writes in the background and calls back on the main thread with the file,
                // or with null when writing failed; in that case the camera simply stays shown.
                result.toFile(file, saved -> {
                    if (saved != null) {
                        showShot(saved.getAbsolutePath());
                    }
                });
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                // A recording ends either through the stop button or by reaching the max duration,
                // and both arrive here, so the timer is stopped in this callback.
                stopTimer();
                showShot(result.getFile().getAbsolutePath());
            }
        });
        // The edit and original-picture controls apply only to photos, so video mode hides them
        // whatever the extras say.
        mEditView.setVisibility(!videoMode && getIntent().getBooleanExtra("ifNeedEdit", false) ? View.VISIBLE : View.GONE);
        mOriginCheckBox.setVisibility(!videoMode && getIntent().getBooleanExtra("ifOriginalPic", false) ? View.VISIBLE : View.GONE);
        mPassedTimeView.setVisibility(videoMode ? View.VISIBLE : View.GONE);
        showCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is open only while the screen is in front, and is released again in onPause.
        mCaptureView.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCaptureView.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        mCaptureView.destroy();
    }

    /**
     * In video mode the same button toggles: it stops a running recording, or else starts one into
     * a new .mp4 file and starts the timer.
     */
    void onTakeClick() {
        if (!videoMode) {
            mCaptureView.takePicture();
        } else if (mCaptureView.isTakingVideo()) {
            mCaptureView.stopVideo();
        } else {
            mCaptureView.takeVideo(newFile(".mp4"));
            startTimer();
        }
    }

    /**
     * For a photo, ifOriginalPic here is the check box's current state, not the flag the caller
     * passed; a video result carries only its path.
     */
    void onSureClick() {
        Intent data = new Intent();
        if (videoMode) {
            data.putExtra("videoPath", shotPath);
        } else {
            data.putExtra("imagePath", shotPath);
            data.putExtra("ifOriginalPic", mOriginCheckBox.isChecked());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    void onCancelClick() {
        // The discarded shot's file is removed before the live camera comes back.
        new File(shotPath).delete();
        showCamera();
    }

    /**
     * Image is Parcelable, so it can travel as the "image" extra; the editor answers with request
     * code 2609.
     */
    void onEditClick() {
        Image image = new Image();
        image.setPath(shotPath);
        Intent intent = new Intent(this, ImageEditActivity.class);
        intent.putExtra("image", image);
        startActivityForResult(intent, 2609);
    }

    void onBackClick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The edited copy is returned in place of the shot.
        if (requestCode == 2609 && resultCode == RESULT_OK && data != null) {
            shotPath = data.getStringExtra("imagePath");
            onSureClick();
        } else {
            // Other requests, and an edit that was cancelled, keep the current shot on preview.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private File newFile(String suffix) {
        // The cache subdirectory "capture" comes from UriPathUtils; the name is the current time
        // in milliseconds, and the suffix sets the format.
        return new File(UriPathUtils.getCacheDirectory(this, "capture"), System.currentTimeMillis() + suffix);
    }

    private void showShot(String path) {
        shotPath = path;
        // Glide also loads a local video path, showing a frame of it, so the same preview serves
        // both modes.
        ImageLoader.with(this).load(path).into(mPreviewView);
        mPreviewContainer.setVisibility(View.VISIBLE);
        mTakeButton.setVisibility(View.GONE);
        mSureButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
    }

    private void showCamera() {
        // Clearing shotPath marks that no shot is pending, and the elapsed time goes back to
        // 00:00.
        shotPath = null;
        mPreviewContainer.setVisibility(View.GONE);
        mTakeButton.setVisibility(View.VISIBLE);
        mSureButton.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.GONE);
        mPassedTimeView.setText(formatTime(0));
    }

    private void startTimer() {
        // The first tick comes one second after the start with value 0, so seconds + 1 shows
        // 00:01, then 00:02, and so on. bindToLifecycle ends the ticks at the event opposite to
        // the one at subscription, so a timer started while resumed stops at onPause.
        timer = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(seconds -> mPassedTimeView.setText(formatTime(seconds + 1)));
    }

    private void stopTimer() {
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
    }

    /**
     * Minutes and seconds, each with at least two digits: 75 gives 01:15, and 3600 gives 60:00.
     */
    private static String formatTime(long seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
