/*
 * Turns page requests into window and UI changes. Open, close, run-script and back-script requests
 * become event objects posted on the default EventBus, each tagged with a window mark, so
 * whichever subscriber listens does the work. Status bar, progress bar and URL opening act
 * directly on the weakly held fragment or web view. Every color goes through the same steps: it is
 * checked against colorPattern, replaced by defaultColor if it fails, widened by fullColor, then
 * parsed with Color.parseColor.
 */
package bar.foo.hjl.bridge;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import bar.foo.hjl.R;
import bar.foo.hjl.fragment.WebFragment;
import bar.foo.hjl.model.Credential;
import bar.foo.hjl.model.Label;
import bar.foo.hjl.model.Link;
import bar.foo.hjl.model.Share;
import bar.foo.hjl.widget.X5WebView;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import com.githang.statusbar.StatusBarCompat;

class UiBridge {

    private WeakReference<X5WebView> webViewRef;
    private WeakReference<WebFragment> fragmentRef;
    /**
     * The "#rrggbb" form of R.color.black, built once in the constructor and used for any empty or
     * malformed color.
     */
    private String defaultColor;
    /**
     * matches() needs the whole string to fit, so only "#" plus 3, 6 or 8 hex digits pass; "abc"
     * or "#12345" fall back to the default.
     */
    private Pattern colorPattern = Pattern.compile("#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})");

    UiBridge(BridgeHost host) {
        fragmentRef = new WeakReference<>(host.getFragment());
        webViewRef = new WeakReference<>(host.getWebView());

        int color = host.getFragment().getResources().getColor(R.color.black);
        // Keeps only the red, green and blue bytes of the ARGB int, e.g. 0xFF336699 becomes
        // "#336699"; the alpha byte is dropped.
        defaultColor = String.format("#%02x%02x%02x",
                (color >> 16) & 0xFF,
                (color >>  8) & 0xFF,
                color & 0xFF);
    }

    /**
     * 打开新窗口
     */
    void postWindowOpen(String url, String mark, String progressBarColor, String statusBarColor) {
        // 检查进度条颜色是否合法
        if (TextUtils.isEmpty(progressBarColor)
                || !colorPattern.matcher(progressBarColor).matches()) {
            progressBarColor = defaultColor;
        }
        // 检查状态栏颜色是否合法
        if (TextUtils.isEmpty(statusBarColor)
                || !colorPattern.matcher(statusBarColor).matches()) {
            statusBarColor = defaultColor;
        }
        progressBarColor = fullColor(progressBarColor);
        statusBarColor = fullColor(statusBarColor);

        // A close request for the same mark is posted before the open request, so subscribers
        // receive them in that order.
        postWindowClose(mark);
        Share share = new Share();
        // When the opener fragment is gone, the opener mark is empty rather than null.
        share.openerMark = fragmentRef.get() != null ? fragmentRef.get().getMark() : "";
        share.mark = mark;
        share.url = url;
        share.progressBarColor = Color.parseColor(progressBarColor);
        share.statusBarColor = Color.parseColor(statusBarColor);
        EventBus.getDefault().post(share);
    }

    /**
     * 关闭窗口
     */
    void postWindowClose(String mark) {
        Label label = new Label();
        label.mark = mark;
        EventBus.getDefault().post(label);
    }

    /**
     * 在窗口中执行脚本
     */
    void postWindowScript(String mark, String script) {
        Link link = new Link();
        link.mark = mark;
        link.script = script;
        EventBus.getDefault().post(link);
    }

    /**
     * 改变状态栏颜色
     */
    void applyStatusBarColor(String statusBarColor) {
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }

        // 检查颜色是否合法
        if (TextUtils.isEmpty(statusBarColor)
                || !colorPattern.matcher(statusBarColor).matches()) {
            statusBarColor = defaultColor;
        }
        statusBarColor = fullColor(statusBarColor);

        final String finalStatusBarColor = statusBarColor;
        // The tint is posted to the activity's UI thread because it changes the window, and the
        // calling thread is not assumed to be that thread.
        fragment.getActivity().runOnUiThread(() -> tintStatusBar(fragment, finalStatusBarColor));
    }

    private static void tintStatusBar(WebFragment fragment, String statusBarColor) {
        StatusBarCompat.setStatusBarColor(fragment.getActivity(), Color.parseColor(statusBarColor));
    }

    /**
     * 改变进度条颜色
     */
    void setProgressColor(String progressBarColor) {
        X5WebView webView = webViewRef.get();
        if (webView == null) {
            return;
        }

        // 检查颜色是否合法
        if (TextUtils.isEmpty(progressBarColor)
                || !colorPattern.matcher(progressBarColor).matches()) {
            progressBarColor = defaultColor;
        }
        progressBarColor = fullColor(progressBarColor);
        webView.setProgressBarColor(Color.parseColor(progressBarColor));
    }

    // Color.parseColor reads no "#rgb": widen it to "#rrggbb".
    private static String fullColor(String color) {
        // After validation, a length of 4 can only be "#rgb". Each digit is doubled and "#" is
        // left alone, e.g. "#f0a" becomes "#ff00aa"; six- and eight-digit forms pass unchanged.
        return color.length() == 4 ? color.replaceAll("([0-9a-fA-F])", "$1$1") : color;
    }

    public void openUrl(String url) {
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        // Hands the URL to whatever activity handles ACTION_VIEW for it, outside this web view.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void postBackScript(String mark, String script) {
        Credential credential = new Credential();
        credential.mark = mark;
        credential.script = script;
        // Sent the same way as the window events and keyed by mark.
        EventBus.getDefault().post(credential);
    }

}
