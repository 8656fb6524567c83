/*
 * Builds a web-page share request and hands it to JShareInterface for one platform, then passes
 * the outcome on to an optional ShareCallback as the platform's name. share fills a ShareParams
 * and calls doShare, which always passes the single platformListener. That listener reads the
 * callback field only when the result arrives, so the callback set at that moment is the one that
 * gets told.
 */
package bar.foo.hjl.util;

import android.content.Context;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;

import java.util.HashMap;

public class ShareHelper {

    public static final String WECHAT = cn.jiguang.share.wechat.Wechat.Name;
    public static final String WECHAT_MOMENTS = WechatMoments.Name;
    public static final String QQ = cn.jiguang.share.qqmodel.QQ.Name;
    public static final String QZONE = QZone.Name;
    public static final String SINA_WEIBO = SinaWeibo.Name;

    private Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    private ShareCallback callback;

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void share(String shareType, String title, String desc, String image, String targetUrl) {
        ShareParams params = new ShareParams();
        // web page share
        params.setShareType(3);
        // SINA_WEIBO shares carry no title; every other platform gets one.
        if (!SINA_WEIBO.equals(shareType))
            params.setTitle(title);
        params.setText(desc);
        // Images starting with http or https are passed by URL only for QQ and QZONE; for any
        // other platform a web image sets no image at all. Every other value is treated as a local
        // file path for all platforms.
        if (image.startsWith("http://") || image.startsWith("https://")) {
            if (QQ.equals(shareType) || QZONE.equals(shareType))
                params.setImageUrl(image);
        } else {
            params.setImagePath(image);
        }
        params.setUrl(targetUrl);
        doShare(shareType, params);
    }

    private void doShare(String shareTo, ShareParams params) {
        JShareInterface.share(shareTo, params, platformListener);
    }

    /**
     * One listener serves every share call. Each handler checks callback for null when the result
     * is delivered, and passes a null platform name when the SDK gives no Platform.
     */
    private PlatActionListener platformListener = new PlatActionListener() {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            if (callback != null)
                callback.onSuccess(platform != null ? platform.getName() : null);
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            if (callback != null)
                callback.onError(platform != null ? platform.getName() : null, error.getLocalizedMessage());
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (callback != null)
                callback.onCancel(platform != null ? platform.getName() : null);
        }
    };

    /**
     * Receives share results keyed by platform name; onError also gets the failure's localized
     * message.
     */
    public interface ShareCallback {

        void onSuccess(String platform);

        void onError(String platform, String message);

        void onCancel(String platform);
    }
}
