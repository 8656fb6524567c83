package me.pqpo.smartcameralib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SmartCameraLib's card camera (a device not here): while started, takePicture hands
 * each callback, on the main thread, a JPEG of a plain grey frame of the view's size.
 */
public class SmartCameraView extends FrameLayout {

    private final List<Callback> callbacks = new ArrayList<>();
    private boolean started;

    public SmartCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void takePicture() {
        if (!started) return;
        Bitmap frame = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        frame.recycle();
        byte[] data = out.toByteArray();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Callback callback : callbacks)
                callback.onPictureTaken(this, data);
        });
    }

    public abstract static class Callback {
        public void onPictureTaken(SmartCameraView view, byte[] data) {
        }
    }
}
