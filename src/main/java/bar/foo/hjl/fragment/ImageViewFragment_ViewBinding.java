/*
 * Binds ImageViewFragment's pager and indicator fields to views found in the inflated layout,
 * failing fast when a required id is missing or of the wrong type, and clears those fields again
 * on unbind.
 */
package bar.foo.hjl.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import bar.foo.hjl.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ImageViewFragment_ViewBinding implements Unbinder {
  private ImageViewFragment target;

  @UiThread
  public ImageViewFragment_ViewBinding(ImageViewFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_image, "field 'mViewPager'", ViewPager.class);
    target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'mIndicatorView'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageViewFragment target = this.target;
    // unbind can run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mIndicatorView = null;
  }
}
