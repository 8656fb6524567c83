/*
 * Binds WebFragment's web view, controller bar and toolbar buttons with ButterKnife. The
 * constructor writes mWebView and mControllerView straight into the fragment's package-visible
 * fields and gives the back, forward and close buttons debouncing listeners that call the
 * fragment's handlers. unbind clears those fields and listeners and may be called only once.
 */
package bar.foo.hjl.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import bar.foo.hjl.R;
import bar.foo.hjl.widget.X5WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  private View backView;
  private View forwardView;
  private View closeView;

  @UiThread
  public WebFragment_ViewBinding(final WebFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks that wv_web is an X5WebView and throws otherwise, so the
    // layout and the field type must agree.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_web, "field 'mWebView'", X5WebView.class);
    target.mControllerView = Utils.findRequiredView(source, R.id.fl_controller, "field 'mControllerView'");
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_forward, "method 'onForwardClick'");
    forwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForwardClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_close, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is used because this.target is nulled before the fragment's fields are cleared.
    WebFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, the fragment's own null checks on mWebView make the back and toolbar
    // handlers do nothing.
    target.mWebView = null;
    target.mControllerView = null;

    backView.setOnClickListener(null);
    backView = null;
    forwardView.setOnClickListener(null);
    forwardView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
