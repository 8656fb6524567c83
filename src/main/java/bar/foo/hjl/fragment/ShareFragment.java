/*
 * Shows a share sheet for one piece of content and hands it to ShareHelper for whichever target
 * the user taps. newInstance packs title, content, image path and link into the arguments, and
 * onCreateView copies them into fields and builds the helper. Each target button shares and then
 * closes the dialog. A listener passed to setListener takes effect only if it is set before the
 * view is created, and it is detached again in onDestroyView.
 */
package bar.foo.hjl.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bar.foo.hjl.R;
import bar.foo.hjl.util.ShareHelper;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class ShareFragment extends BaseDialogFragment {
  /**
   * Held here until onCreateView passes it to the helper; a later change does not reach a helper
   * that already exists.
   */
  private ShareHelper.ShareCallback listener;
  
  /**
   * Any of the four values may be null; onCreateView reads them back unchanged, so a null reaches
   * ShareHelper.share as null.
   */
  public static ShareFragment newInstance(String title, String content,
                                          String imagePath, String url) {
    ShareFragment fragment = new ShareFragment();
    
    Bundle args = new Bundle();
    args.putString("title", title);
    args.putString("content", content);
    args.putString("imagePath", imagePath);
    args.putString("url", url);
    fragment.setArguments(args);
    
    return fragment;
  }
  
  /**
   * Call this before the dialog is shown, because the listener is only handed to the helper while
   * the view is being built.
   */
  public void setListener(ShareHelper.ShareCallback listener) {
    this.listener = listener;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog);
  }
  
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_share, container, false);
    ButterKnife.bind(this, view);
    
    // A new helper is made each time the view is created, so nothing from an earlier view carries
    // over except the listener.
    shareHelper = new ShareHelper(getContext());
    if (listener != null) {
      shareHelper.setCallback(listener);
    }
  
    // With no arguments the four fields stay null and every share call gets nulls.
    if (getArguments() != null) {
      title = getArguments().getString("title");
      content = getArguments().getString("content");
      imagePath = getArguments().getString("imagePath");
      url = getArguments().getString("url");
    }
    
    return view;
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the callback so the helper no longer reports to the listener once the view is gone.
    shareHelper.setCallback(null);
  }
  
  /**
   * All four share handlers follow the same pattern: share with the stored fields, then dismiss,
   * whatever the share call does.
   */
  @OnClick(R.id.tv_wechat_moments) void onWechatMomentsClick(View view) {
    shareHelper.share(ShareHelper.WECHAT_MOMENTS, title, content, imagePath, url);
    dismiss();
  }
  
  @OnClick(R.id.tv_wechat) void onWechatClick(View view) {
    shareHelper.share(ShareHelper.WECHAT, title, content, imagePath, url);
    dismiss();
  }
  
  @OnClick(R.id.tv_qq) void onQQClick(View view) {
    shareHelper.share(ShareHelper.QQ, title, content, imagePath, url);
    dismiss();
  }
  
  @OnClick(R.id.tv_weibo) void onWeiboClick(View view) {
    shareHelper.share(ShareHelper.SINA_WEIBO, title, content, imagePath, url);
    dismiss();
  }
  
  /**
   * The outer container and the cancel button both close the dialog without sharing.
   */
  @OnClick({R.id.fl_container, R.id.tv_cancel}) void onCancelClick(View view) {
    dismiss();
  }
  
  /**
   * Having a click listener makes this view clickable, so taps on it are consumed here rather than
   * reaching views behind it, such as the dismissing outer container; the handler itself does
   * nothing.
   */
  @OnClick(R.id.cl_container) void onContainerClick(View view) {
    
  }
  
  private ShareHelper shareHelper;
  private String title;
  private String content;
  private String imagePath;
  private String url;
}
