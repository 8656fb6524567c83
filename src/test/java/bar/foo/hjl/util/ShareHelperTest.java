/*
 * Shares to each of the five platforms with an http, an https and a local image, and checks the
 * ShareParams that reach JShareInterface. Sina Weibo gets no title. Remote images go as an image
 * URL only to QQ and QZone and are sent neither as URL nor as path elsewhere. A local path is
 * always sent as the image path.
 */
package bar.foo.hjl.util;

import static bar.foo.hjl.util.ShareHelper.*;
import static org.junit.Assert.assertEquals;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void weiboGetsNoTitleAndRemoteImagesReachOnlyQq() {
        // ShareHelper is built with a null argument, which these share calls accept.
        ShareHelper helper = new ShareHelper(null);
        for (String to : new String[]{WECHAT, WECHAT_MOMENTS, QQ, QZONE, SINA_WEIBO}) {
            boolean qq = to.equals(QQ) || to.equals(QZONE);
            for (String image : new String[]{"http://127.0.0.1/a.png", "https://127.0.0.1/a.png", "/sdcard/a.png"}) {
                helper.share(to, "标题", "描述", image, "https://127.0.0.1/n/1");
                ShareParams sent = JShareInterface.getLastParams();
                // startsWith("http") counts both the http and the https image as remote.
                boolean remote = image.startsWith("http");
                assertEquals(to.equals(SINA_WEIBO) ? null : "标题", sent.getTitle());
                assertEquals(remote && qq ? image : null, sent.getImageUrl());
                assertEquals(remote ? null : image, sent.getImagePath());
            }
        }
    }
}
