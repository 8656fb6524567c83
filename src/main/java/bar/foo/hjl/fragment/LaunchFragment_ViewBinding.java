package bar.foo.hjl.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bar.foo.hjl.R;

import butterknife.Unbinder;
import butterknife.a.b_2;

public class LaunchFragment_ViewBinding implements Unbinder {
  private LaunchFragment target;

  @UiThread
  public LaunchFragment_ViewBinding(LaunchFragment target, View source) {
    this.target = target;

    target.mCountdownView = b_2.a(source, R.id.tv_countdown, "field 'mCountdownView'", TextView.class);
    target.mImageView = b_2.a(source, R.id.iv_image, "field 'mImageView'", ImageView.class);
  }
}
