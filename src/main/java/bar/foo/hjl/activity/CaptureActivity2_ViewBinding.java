/*
 * Wires a CaptureActivity2 to its layout. The constructor looks up the SmartCameraView and the
 * back and take buttons in the source view, assigns the camera view to the activity, and attaches
 * click listeners that forward to onBackClick and onTakeClick. unbind undoes this once: it clears
 * the activity field and detaches both listeners.
 */
package bar.foo.hjl.activity;

import android.support.annotation.UiThread;
import android.view.View;

import bar.foo.hjl.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.pqpo.smartcameralib.SmartCameraView;

public class CaptureActivity2_ViewBinding implements Unbinder {
  private CaptureActivity2 target;

  /**
   * Kept only so unbind can remove the click listener, since the activity has no field for the
   * back button.
   */
  private View backView;

  private View takeView;

  @UiThread
  public CaptureActivity2_ViewBinding(final CaptureActivity2 target, View source) {
    this.target = target;

    View view;
    target.mCaptureView = Utils.findRequiredViewAsType(source, R.id.cv_capture, "field 'mCaptureView'", SmartCameraView.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_take, "method 'onTakeClick'");
    takeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTakeClick();
      }
    });
  }

  @Override
  public void unbind() {
    CaptureActivity2 target = this.target;
    // A second unbind finds target already null and throws instead of touching views that were set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCaptureView = null;

    backView.setOnClickListener(null);
    backView = null;
    takeView.setOnClickListener(null);
    takeView = null;
  }
}
