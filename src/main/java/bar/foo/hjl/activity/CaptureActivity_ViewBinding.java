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
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.otaliastudios.cameraview.CameraView;

/**
 * Binds CaptureActivity's camera, preview and control views, and routes the edit, take, sure,
 * cancel and back clicks to the matching activity methods.
 */
public class CaptureActivity_ViewBinding implements Unbinder {
  private CaptureActivity target;

  private View editView;

  private View takeView;

  private View sureView;

  private View cancelView;

  private View backView;

  @UiThread
  public CaptureActivity_ViewBinding(final CaptureActivity target, View source) {
    this.target = target;

    View view;
    target.mCaptureView = b_2.a(source, R.id.cv_capture, "field 'mCaptureView'", CameraView.class);
    target.mPreviewContainer = b_2.a(source, R.id.fl_preview, "field 'mPreviewContainer'", FrameLayout.class);
    target.mPreviewView = b_2.a(source, R.id.iv_preview, "field 'mPreviewView'", ImageView.class);
    // Edit, take, sure and cancel each serve as both a field and a click source. The field is
    // taken from the same view object that gets the listener, so both always refer to one view.
    view = b_2.a(source, R.id.tv_edit, "field 'mEditView' and method 'onEditClick'");
    target.mEditView = b_2.b(view, R.id.tv_edit, "field 'mEditView'", TextView.class);
    editView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onEditClick();
      }
    });
    target.mOriginCheckBox = b_2.a(source, R.id.cb_origin, "field 'mOriginCheckBox'", AppCompatCheckBox.class);
    target.mPassedTimeView = b_2.a(source, R.id.tv_passed_time, "field 'mPassedTimeView'", TextView.class);
    view = b_2.a(source, R.id.ib_take, "field 'mTakeButton' and method 'onTakeClick'");
    target.mTakeButton = b_2.b(view, R.id.ib_take, "field 'mTakeButton'", ImageButton.class);
    takeView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onTakeClick();
      }
    });
    view = b_2.a(source, R.id.ib_sure, "field 'mSureButton' and method 'onSureClick'");
    target.mSureButton = b_2.b(view, R.id.ib_sure, "field 'mSureButton'", ImageButton.class);
    sureView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onSureClick();
      }
    });
    view = b_2.a(source, R.id.ib_cancel, "field 'mCancelButton' and method 'onCancelClick'");
    target.mCancelButton = b_2.b(view, R.id.ib_cancel, "field 'mCancelButton'", ImageButton.class);
    cancelView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onCancelClick();
      }
    });
    // The back view has no field on the activity; it is only kept here and wired to onBackClick.
    view = b_2.a(source, R.id.ib_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onBackClick();
      }
    });
  }
}
