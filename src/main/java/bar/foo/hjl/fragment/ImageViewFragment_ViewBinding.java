package bar.foo.hjl.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import bar.foo.hjl.R;

import butterknife.Unbinder;
import butterknife.a.b_2;

public class ImageViewFragment_ViewBinding implements Unbinder {
  private ImageViewFragment target;

  @UiThread
  public ImageViewFragment_ViewBinding(ImageViewFragment target, View source) {
    this.target = target;

    target.mViewPager = b_2.a(source, R.id.vp_image, "field 'mViewPager'", ViewPager.class);
    target.mIndicatorView = b_2.a(source, R.id.tv_indicator, "field 'mIndicatorView'", TextView.class);
  }
}
