/*
 * Connects a CaptureActivity to its inflated layout. The constructor resolves nine views into the
 * activity's fields and fails if any id is missing or has the wrong type. The edit, take, sure,
 * cancel and back views also get debounced click listeners that call the matching activity method.
 * Each of these views is kept in a private field, so unbind, which may run only once, can detach
 * the listeners after nulling the activity's fields.
 */
package bar.foo.hjl.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import bar.foo.hjl.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.otaliastudios.cameraview.CameraView;

public class CaptureActivity_ViewBinding implements Unbinder {
  private CaptureActivity target;

  /**
   * These five fields hold the views that carry click listeners, including the back button, for
   * which the activity keeps no field.
   */
  private View editView;

  private View takeView;

  private View sureView;

  private View cancelView;

  private View backView;

  @UiThread
  public CaptureActivity_ViewBinding(final CaptureActivity target, View source) {
    this.target = target;

    View view;
    target.mCaptureView = Utils.findRequiredViewAsType(source, R.id.cv_capture, "field 'mCaptureView'", CameraView.class);
    target.mPreviewContainer = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'mPreviewContainer'", FrameLayout.class);
    target.mPreviewView = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'mPreviewView'", ImageView.class);
    // The edit view is looked up once as a plain View for the listener and then cast to TextView
    // for the field, so the field and the listener share one instance. A missing id throws with
    // the quoted description in the message.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mEditView' and method 'onEditClick'");
    target.mEditView = Utils.castView(view, R.id.tv_edit, "field 'mEditView'", TextView.class);
    editView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after an accepted one, so a quick
    // double tap calls onEditClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditClick();
      }
    });
    target.mOriginCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_origin, "field 'mOriginCheckBox'", AppCompatCheckBox.class);
    target.mPassedTimeView = Utils.findRequiredViewAsType(source, R.id.tv_passed_time, "field 'mPassedTimeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_take, "field 'mTakeButton' and method 'onTakeClick'");
    target.mTakeButton = Utils.castView(view, R.id.ib_take, "field 'mTakeButton'", ImageButton.class);
    takeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTakeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_sure, "field 'mSureButton' and method 'onSureClick'");
    target.mSureButton = Utils.castView(view, R.id.ib_sure, "field 'mSureButton'", ImageButton.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSureClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_cancel, "field 'mCancelButton' and method 'onCancelClick'");
    target.mCancelButton = Utils.castView(view, R.id.ib_cancel, "field 'mCancelButton'", ImageButton.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    CaptureActivity target = this.target;
    // Clearing target first means a repeated unbind fails here instead of calling
    // setOnClickListener on views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCaptureView = null;
    target.mPreviewContainer = null;
    target.mPreviewView = null;
    target.mEditView = null;
    target.mOriginCheckBox = null;
    target.mPassedTimeView = null;
    target.mTakeButton = null;
    target.mSureButton = null;
    target.mCancelButton = null;

    // Removing the listeners stops these views from holding the anonymous classes, which capture
    // the activity.
    editView.setOnClickListener(null);
    editView = null;
    takeView.setOnClickListener(null);
    takeView = null;
    sureView.setOnClickListener(null);
    sureView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
