/*
 * Drives the APPAlipay bridge call twice and checks that the pay status reaches the named
 * JavaScript callback. The first call uses the default outcome and yields 6001; after
 * PayTask.setNextPaidForTest(true) the second yields 9000.
 */
package bar.foo.hjl.bridge;

import static org.junit.Assert.assertEquals;

import bar.foo.hjl.TestPage;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayBridgeTest {

    @Test
    public void alipayStatusReachesThePage() throws Exception {
        TestPage page = TestPage.open("file:///pay.html", "m");
        assertEquals("javascript:cb(\"6001\")", pay(page, "cb"));
        PayTask.setNextPaidForTest(true);
        assertEquals("javascript:ok(\"9000\")", pay(page, "ok"));
    }

    private static String pay(TestPage page, String callback) throws Exception {
        page.call("APPAlipay", "{\"orderString\":\"app_id=2019&out_trade_no=70501\",\"callBackfunName\":\"" + callback + "\"}");
        // The callback arrives asynchronously, so the helper polls until the last loaded URL
        // carries this callback's javascript: prefix.
        TestPage.until(() -> page.lastLoaded().startsWith("javascript:" + callback));
        return page.lastLoaded();
    }
}
