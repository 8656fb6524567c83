/*
 * Binds the picker's views. It looks up the action bar, the list and the OK button in the source
 * view, assigns them to the activity's fields, and routes OK clicks to onOKClick through a
 * debouncing listener. unbind reverses all of this.
 */
package bar.foo.hjl.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.widget.ActionBarView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoPickActivity_ViewBinding implements Unbinder {

  private VideoPickActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View okView;

  @UiThread
  public VideoPickActivity_ViewBinding(VideoPickActivity target, View source) {
    this.target = target;

    View view;
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", ActionBarView.class);
    target.mVideoListView = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'mVideoListView'", RecyclerView.class);
    // The OK view is looked up once as a plain View, so the same instance can be both cast into
    // the field and given the listener.
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'mOKView' and method 'onOKClick'");
    target.mOKView = Utils.castView(view, R.id.tv_ok, "field 'mOKView'", TextView.class);
    okView = view;
    okView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOKClick();
      }
    });
  }

  @Override
  public void unbind() {
    VideoPickActivity target = this.target;
    // A second unbind call throws, because the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBar = null;
    target.mVideoListView = null;
    target.mOKView = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
