/*
 * Opens the share sheet through APPShare five times and clicks a different control each time. Only
 * a share that JShareInterface reports as completed sends javascript:cb() back to the page. A
 * cancelled or failed share, the cancel button and the outside container do not call back. Every
 * click must dismiss the ShareFragment.
 */
package bar.foo.hjl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;
import bar.foo.hjl.util.ShareHelper;

import cn.jiguang.share.android.api.JShareInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {

    @Test
    public void completedShareCallsBackOthersDoNot() {
        TestPage page = TestPage.open("file:///news.html", "m");
        click(page, "cb", R.id.tv_wechat);
        assertEquals("javascript:cb()", page.lastLoaded());
        // The title given in the bridge call reaches the share parameters unchanged.
        assertEquals("标题", JShareInterface.getLastParams().getTitle());
        JShareInterface.setNextResult(JShareInterface.CANCEL);
        click(page, "cb2", R.id.tv_qq);
        JShareInterface.setNextResult(JShareInterface.ERROR);
        click(page, "cb3", R.id.tv_weibo);
        assertEquals(ShareHelper.SINA_WEIBO, JShareInterface.getLastPlatform());
        click(page, "cb4", R.id.tv_cancel);
        click(page, "cb5", R.id.fl_container);
        // The cancel button and the container click send nothing to a platform, so the last
        // platform is still Weibo.
        assertEquals(ShareHelper.SINA_WEIBO, JShareInterface.getLastPlatform());
        // None of cb2 to cb5 was ever loaded, so the last callback is still the one from the
        // completed WeChat share.
        assertEquals("javascript:cb()", page.lastLoaded());
    }

    private static void click(TestPage page, String callback, int id) {
        page.call("APPShare", "{\"title\":\"标题\",\"description\":\"描述\",\"thumbImage\":\"https://127.0.0.1/t.png\","
                + "\"url\":\"https://127.0.0.1/n/1\",\"callBackfunName\":\"" + callback + "\"}");
        ShareFragment share = (ShareFragment) page.fragment.getChildFragmentManager().findFragmentByTag("ShareFragment");
        share.getView().findViewById(id).performClick();
        TestPage.idle();
        assertNull(page.fragment.getChildFragmentManager().findFragmentByTag("ShareFragment"));
    }
}
