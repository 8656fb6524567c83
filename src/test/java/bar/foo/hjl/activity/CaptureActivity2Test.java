/*
 * Checks that the bank card and identity card photo bridges both open CaptureActivity2 and hand
 * the saved shot back to the page. For each method, the bridge call starts the camera screen and a
 * click on the take button produces a result. That result is fed back to the web activity by hand,
 * after which the page must have received a script that calls back with the photo path.
 */
package bar.foo.hjl.activity;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivity2Test {

    @Test
    public void bankAndIdCardShotsReachTheirCallbacks() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        TestPage page = TestPage.open("https://portal.example", "m");
        for (String method : new String[]{"APPGetBankImage", "APPGetIdentityCardImage"}) {
            // The callback name equals the method name, so the expected script starts with
            // javascript: followed by the method.
            page.call(method, "{callBackfunName:'" + method + "'}");
            Intent intent = shadowOf(page.activity).getNextStartedActivity();
            CaptureActivity2 camera = Robolectric.buildActivity(CaptureActivity2.class, intent).setup().get();
            camera.findViewById(R.id.ib_take).performClick();
            TestPage.idle();
            shadowOf(page.activity).receiveResult(intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
            // Strips everything up to (" together with the closing "), so
            // javascript:cb("/x/capture/1.jpg") leaves /x/capture/1.jpg.
            String path = page.lastLoaded().replaceAll(".*\\(\"|\"\\)", "");
            assertTrue(page.lastLoaded().startsWith("javascript:" + method + "(\"/"));
            assertTrue(path.contains("/capture/") && new File(path).length() > 0);
        }
    }
}
