/*
 * A web view that adds three overlays as siblings in its parent: a thin horizontal progress bar, a
 * centered loading spinner and a NetErrorView. All three are created in the constructor but added
 * through post, so the additions run after construction, when getParent can return the container;
 * the parent must be a ViewGroup that accepts extra children. Progress reports from the
 * WebChromeClient animate the bar and remove the spinner when a page completes. loadUrl shows the
 * error panel and remembers the URL when offline, and a retry reloads it. callJs builds
 * javascript: URLs that go through the same loadUrl.
 */
package bar.foo.hjl.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import bar.foo.hjl.App;
import bar.foo.hjl.R;

import wendu.dsbridge.DWebView;

public class X5WebView extends DWebView {

    private ProgressBar progressBar;
    private FrameLayout loadingContainer;
    private NetErrorView errorView;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_progress));
        // The bar runs from 0 to 1000, ten times the web view's 0-100 progress, which gives the
        // animator finer steps. The tag holds the last raw 0-100 value seen.
        progressBar.setMax(1000);
        progressBar.setProgress(0);
        progressBar.setTag(0);
        post(this::attachProgressBar);

        loadingContainer = new FrameLayout(context);
        loadingContainer.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        ProgressBar loadingProgress = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        loadingProgress.setIndeterminate(true);
        loadingProgress.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.ic_loading_anim));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        loadingContainer.addView(loadingProgress, layoutParams);
        post(this::attachLoadingView);

        errorView = new NetErrorView(context);
        errorView.setOnRetryEventListener(this::reloadPendingUrl);
        post(this::attachErrorView);

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Ignores any report not above the last one, so the bar never moves backwards;
                // after 60, a report of 40 or 60 returns here.
                if ((int) progressBar.getTag() >= progress)
                    return;
                progressBar.setTag(progress);
                // Scaled to the bar's range: 60 becomes 600.
                progress = progress * 10;
                // At full progress the spinner is removed from its parent and the field is nulled;
                // nothing recreates it, so only the first page to finish ever shows it.
                if (progress >= 1000 && loadingContainer != null) {
                    ((ViewGroup) loadingContainer.getParent()).removeView(loadingContainer);
                    loadingContainer = null;
                }
                // Animates from the bar's current value to the new one at 2 ms per unit, so a move
                // from 300 to 600 takes 600 ms.
                ObjectAnimator animation = ObjectAnimator.ofInt(
                        progressBar, "progress", progressBar.getProgress(), progress)
                        .setDuration((progress - progressBar.getProgress()) * 2L);
                // A copy for the listener, because the parameter progress is reassigned above and
                // so cannot be captured.
                int realProgress = progress;
                animation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The first report of a new page shows the bar again after the previous
                        // completion hid it.
                        if (realProgress < 1000 && progressBar.getVisibility() == GONE)
                            progressBar.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // On completion the bar is hidden and both its value and its tag are reset
                        // to 0, so the next page's reports pass the check at the top.
                        if (realProgress >= 1000) {
                            progressBar.setVisibility(GONE);
                            progressBar.setProgress(0);
                            progressBar.setTag(0);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animation.start();
            }
        });
    }

    /**
     * The height of 10 is in pixels.
     */
    private void attachProgressBar() {
        ((ViewGroup) getParent()).addView(progressBar, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 10
        ));
    }

    private void attachLoadingView() {
        ((ViewGroup) getParent()).addView(loadingContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    private String pendingUrl;

    /**
     * Goes back through loadUrl, so if the network is still down the panel that just hid itself is
     * shown again.
     */
    private void reloadPendingUrl(NetErrorView retry) {
        loadUrl(pendingUrl);
    }

    private void attachErrorView() {
        ((ViewGroup) getParent()).addView(errorView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    @Override
    public void loadUrl(String url) {
        if (App.isNetworkAvailable() || url.startsWith("file://") || url.startsWith("javascript:")) {
            super.loadUrl(url);
        } else {
            errorView.show();
            pendingUrl = url;
        }
    }

    public void setProgressBarColor(int color) {
        Drawable progressDrawable = progressBar.getProgressDrawable();
        // SRC_IN replaces the drawable's colors with the given color and keeps its alpha shape.
        progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Builds a javascript: call with strings quoted and HTML-escaped and other values appended in
     * their string form. If callName already matches the form name(...) or name(...);, it is used
     * as is and data is ignored. For example, callJs("show", "a", 2) first builds
     * javascript:show(,"a",2); the comma right after "(" is then deleted, giving
     * javascript:show("a",2). With no data the result is javascript:show().
     */
    public void callJs(String callName, Object... data) {
        StringBuilder heap = new StringBuilder();
        heap.append("javascript:").append(callName);
        if (!callName.matches("[^\\(]+\\(.*\\);?")) {
            heap.append("(");
            for (Object item : data) {
                heap.append(",");
                if (item instanceof String) {
                    heap.append("\"").append(TextUtils.htmlEncode((String) item)).append("\"");
                } else
                    heap.append(item);
            }
            heap.append(")");
            int index = heap.indexOf("(") + 1;
            if (heap.charAt(index) == ',')
                heap.deleteCharAt(index);
        }
        loadUrl(heap.toString());
    }
}
