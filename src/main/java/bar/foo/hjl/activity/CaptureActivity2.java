/*
 * A card-capture screen on SmartCameraView. The preview runs between onResume and onPause, the
 * take button asks for a picture, and the callback's JPEG bytes are written to a time-named file
 * in the capture cache. After a successful write, the path and the requested type go back to the
 * starting fragment and the screen closes. When the write fails, a toast is shown and the screen
 * stays open.
 */
package bar.foo.hjl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import bar.foo.hjl.R;
import bar.foo.hjl.util.UriPathUtils;

import butterknife.ButterKnife;

import me.pqpo.smartcameralib.SmartCameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Card camera: type 1 is the ID card, type 2 the bank card. The shot is saved as a JPEG in the
 * cache and returned as "imagePath" with its "type", for request 2562.
 */
public class CaptureActivity2 extends BaseActivity {

    SmartCameraView mCaptureView;

    private int type;

    /**
     * The screen is started from a fragment, so the result reaches that fragment's
     * onActivityResult with code 2562.
     */
    public static void start(Fragment fragment, int type) {
        Intent intent = new Intent(fragment.getContext(), CaptureActivity2.class);
        intent.putExtra("type", type);
        fragment.startActivityForResult(intent, 2562);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture2);
        ButterKnife.bind(this);
        // A missing type defaults to 1.
        type = getIntent().getIntExtra("type", 1);
        mCaptureView.addCallback(new SmartCameraView.Callback() {
            @Override
            public void onPictureTaken(SmartCameraView view, byte[] data) {
                savePicture(data);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCaptureView.start();
    }

    @Override
    protected void onPause() {
        // The camera is stopped before super.onPause, mirroring onResume, where it starts after
        // super.onResume.
        mCaptureView.stop();
        super.onPause();
    }

    void onTakeClick() {
        mCaptureView.takePicture();
    }

    void onBackClick() {
        finish();
    }

    private void savePicture(byte[] data) {
        File file = new File(UriPathUtils.getCacheDirectory(this, "capture"), System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on both paths. A failed write returns before any
        // result is set, so another picture can be taken.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "\u4fdd\u5b58\u56fe\u7247\u5931\u8d25", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        result.putExtra("imagePath", file.getAbsolutePath());
        result.putExtra("type", type);
        setResult(RESULT_OK, result);
        finish();
    }
}
