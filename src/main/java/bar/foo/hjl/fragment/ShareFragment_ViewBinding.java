/*
 * Connects the share dialog's views to its click handlers using ButterKnife. The constructor looks
 * up each required view in the inflated layout and gives it a debouncing listener that forwards to
 * the matching ShareFragment method, keeping each view in a field. unbind later removes every
 * listener and drops the references, and it may run only once per binding.
 */
package bar.foo.hjl.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import bar.foo.hjl.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShareFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind and used to detect a second call; the listeners capture the constructor
   * parameter instead, so they do not depend on this field.
   */
  private ShareFragment target;

  private View wechatMomentsView;
  private View wechatView;
  private View qqView;
  private View weiboView;
  /**
   * The outer container and the cancel button route to the same handler but get separate fields,
   * so unbind can clear both.
   */
  private View containerCancelView;
  private View cancelView;
  private View containerView;

  @UiThread
  public ShareFragment_ViewBinding(ShareFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_wechat_moments, "method 'onWechatMomentsClick'");
    wechatMomentsView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after the previous one, so a
    // fast double tap does not share twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWechatMomentsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wechat, "method 'onWechatClick'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWechatClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qq, "method 'onQQClick'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQQClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_weibo, "method 'onWeiboClick'");
    weiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeiboClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_container, "method 'onCancelClick'");
    containerCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_container, "method 'onContainerClick'");
    containerView = view;
    // Binding this handler, even though it does nothing, is what makes the inner container
    // clickable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContainerClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails loudly instead of calling setOnClickListener on views whose fields are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners means a click arriving after unbind no longer reaches the fragment.
    wechatMomentsView.setOnClickListener(null);
    wechatMomentsView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    weiboView.setOnClickListener(null);
    weiboView = null;
    containerCancelView.setOnClickListener(null);
    containerCancelView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
