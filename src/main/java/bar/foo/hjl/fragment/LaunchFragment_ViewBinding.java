/*
 * Binds LaunchFragment's countdown text and picture fields to views in the inflated layout,
 * throwing when a required id is missing or of the wrong type, and sets those fields to null on
 * unbind.
 */
package bar.foo.hjl.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bar.foo.hjl.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LaunchFragment_ViewBinding implements Unbinder {
  private LaunchFragment target;

  @UiThread
  public LaunchFragment_ViewBinding(LaunchFragment target, View source) {
    this.target = target;

    target.mCountdownView = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'mCountdownView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    LaunchFragment target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountdownView = null;
    target.mImageView = null;
  }
}
