/*
 * Connects an ImageEditActivity to its layout. The constructor fills five view fields and installs
 * debounced click listeners on the brush, rotate and text buttons, which pass the clicked view to
 * onBrushClick, onRotateClick and onTextClick. Each listened view is also kept privately so unbind
 * can detach its listener after the activity's fields are nulled. unbind throws if called a second
 * time.
 */
package bar.foo.hjl.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import bar.foo.hjl.R;
import bar.foo.hjl.widget.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

public class ImageEditActivity_ViewBinding implements Unbinder {
  private ImageEditActivity target;

  private View brushView;

  private View rotateView;

  /**
   * The text button has no activity field, so this reference is the only one unbind can use to
   * remove its listener.
   */
  private View textView;

  @UiThread
  public ImageEditActivity_ViewBinding(final ImageEditActivity target, View source) {
    this.target = target;

    View view;
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", ActionBarView.class);
    target.mPhotoEditorView = Utils.findRequiredViewAsType(source, R.id.pev_image, "field 'mPhotoEditorView'", PhotoEditorView.class);
    target.mColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_color, "field 'mColorRecyclerView'", RecyclerView.class);
    // The brush view is found once and cast to ImageButton, so mBrushButton, whose tag holds the
    // brush state, is the same object that receives clicks.
    view = Utils.findRequiredView(source, R.id.ib_brush, "field 'mBrushButton' and method 'onBrushClick'");
    target.mBrushButton = Utils.castView(view, R.id.ib_brush, "field 'mBrushButton'", ImageButton.class);
    brushView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBrushClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_rotate, "field 'mRotateButton' and method 'onRotateClick'");
    target.mRotateButton = Utils.castView(view, R.id.ib_rotate, "field 'mRotateButton'", ImageButton.class);
    rotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRotateClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_text, "method 'onTextClick'");
    textView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ImageEditActivity target = this.target;
    // Nulling target before clearing anything else makes this check catch every repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBar = null;
    target.mPhotoEditorView = null;
    target.mColorRecyclerView = null;
    target.mBrushButton = null;
    target.mRotateButton = null;

    brushView.setOnClickListener(null);
    brushView = null;
    rotateView.setOnClickListener(null);
    rotateView = null;
    textView.setOnClickListener(null);
    textView = null;
  }
}
