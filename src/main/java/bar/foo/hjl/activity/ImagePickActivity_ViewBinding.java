/*
 * Binds ImagePickActivity's views from the inflated layout and routes clicks on the edit and OK
 * buttons to the activity's handlers, then undoes all of it in unbind. Each required lookup
 * throws, naming the field or method, if the id is missing or the view has the wrong type. The two
 * clickable views are also kept here, so their listeners can be detached after the activity's
 * fields are cleared.
 */
package bar.foo.hjl.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.widget.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImagePickActivity_ViewBinding implements Unbinder {
  private ImagePickActivity target;

  private View editView;

  private View okView;

  @UiThread
  public ImagePickActivity_ViewBinding(final ImagePickActivity target, View source) {
    this.target = target;

    View view;
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", ActionBarView.class);
    target.mImageListView = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'mImageListView'", RecyclerView.class);
    // This one view backs both a field and a click handler, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mEditView' and method 'onEditClick'");
    target.mEditView = Utils.castView(view, R.id.tv_edit, "field 'mEditView'", TextView.class);
    editView = view;
    // The debouncing listener drops rapid repeat clicks before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditClick(v);
      }
    });
    target.mOriginCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_origin, "field 'mOriginCheckBox'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'mOKView' and method 'onOKClick'");
    target.mOKView = Utils.castView(view, R.id.tv_ok, "field 'mOKView'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOKClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePickActivity target = this.target;
    // unbind works only once: the target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBar = null;
    target.mImageListView = null;
    target.mEditView = null;
    target.mOriginCheckBox = null;
    target.mOKView = null;

    // Detaching the listeners stops the views from holding on to the activity.
    editView.setOnClickListener(null);
    editView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
