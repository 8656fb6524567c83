/*
 * Sends a WeChat pay response through the SDK's channel to the app's pay entry activity. It checks
 * that the page's callback receives the response's error code, first for a failed payment and then
 * for a successful one.
 */
package bar.foo.hjl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;

import bar.foo.hjl.TestPage;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * The order as the page sends it. Its prepayId, wx201, is what the response's extData points
     * back to.
     */
    private static final String PAY = "{\"partnerId\":\"1900000109\",\"prepayId\":\"wx201\",\"packageValue\":"
            + "\"Sign=WXPay\",\"nonceStr\":\"n1\",\"timeStamp\":\"1568080000\",\"sign\":\"s1\",\"callBackfunName\":\"cb\"}";

    @Test
    public void payResponseReachesThePageWithItsCode() {
        TestPage page = TestPage.open("file:///pay.html", "m1");
        page.call("APPWxPay", PAY);
        // The entry activity finishes once it has handled the response.
        assertTrue(respond(-2).isFinishing());
        assertEquals("javascript:cb(-2)", page.lastLoaded());
        // A second order and response show that the callback still works for later payments.
        page.call("APPWxPay", PAY);
        respond(0);
        assertEquals("javascript:cb(0)", page.lastLoaded());
    }

    /** WeChat's answer, sent over the SDK's own channel from WeChat's package. */
    private static WXPayEntryActivity respond(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // extData joins the prepayId and the page mark m1 with '#', matching the order sent and
        // the page opened above.
        resp.extData = "wx201#m1";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        args.targetPkgName = "bar.foo.hjl";
        args.targetClassName = "bar.foo.hjl.wxapi.WXPayEntryActivity";
        Application app = RuntimeEnvironment.getApplication();
        // The wrapper reports WeChat's package name as the sender while starting activities
        // through the app. The started intent therefore lands on the app's shadow, where the last
        // line picks it up.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        return Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
