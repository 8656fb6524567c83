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
    private String defaultColor;
    private Pattern colorPattern = Pattern.compile("#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})");

    UiBridge(BridgeHost host) {
        fragmentRef = new WeakReference<>(host.getFragment());
        webViewRef = new WeakReference<>(host.getWebView());

        int color = host.getFragment().getResources().getColor(R.color.black);
        defaultColor = String.format("#%02x%02x%02x",
                (color >> 16) & 0xFF,
                (color >>  8) & 0xFF,
                color & 0xFF);
    }

    /**
     * 改变标题栏
     */
    void postToolbarStyle(String leftItems, String rightItems, String toolbarBackgroundColor, String toolbarTextColor) {
        // 检查背景色是否合法
        if (TextUtils.isEmpty(toolbarBackgroundColor)
                || !colorPattern.matcher(toolbarBackgroundColor).matches()) {
            toolbarBackgroundColor = defaultColor;
        }
        // 检查文字颜色是否合法
        if (TextUtils.isEmpty(toolbarTextColor)
                || !colorPattern.matcher(toolbarTextColor).matches()) {
            toolbarTextColor = defaultColor;
        }
        toolbarBackgroundColor = fullColor(toolbarBackgroundColor);
        toolbarTextColor = fullColor(toolbarTextColor);

        postTitle(rightItems);
        Share share = new Share();
        share.title = fragmentRef.get() != null ? fragmentRef.get().getMark() : "";
        share.description = rightItems;
        share.thumbImage = leftItems;
        share.width = Color.parseColor(toolbarBackgroundColor);
        share.height = Color.parseColor(toolbarTextColor);
        EventBus.getDefault().post(share);
    }

    /**
     * 改变标题栏文字
     */
    void postTitle(String title) {
        Label label = new Label();
        label.text = title;
        EventBus.getDefault().post(label);
    }

    /**
     * 提交右上角按钮callback
     */
    void postCallback(String title, String callback) {
        Link link = new Link();
        link.title = title;
        link.url = callback;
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
        return color.length() == 4 ? color.replaceAll("([0-9a-fA-F])", "$1$1") : color;
    }

    public void openUrl(String url) {
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void postOpenPage(String account, String phone) {
        Credential credential = new Credential();
        credential.account = account;
        credential.password = phone;
        EventBus.getDefault().post(credential);
    }

}
