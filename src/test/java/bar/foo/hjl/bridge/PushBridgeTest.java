/*
 * Calls the push bridge methods from a page and reads their effect back from JPushInterface.
 * Setting an alias stores it and cancelling clears it to null. APPPushMsgRemindType rebuilds the
 * default notification builder from its two 0/1 switches.
 */
package bar.foo.hjl.bridge;

import static android.app.Notification.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import bar.foo.hjl.TestPage;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushBridgeTest {

    @Test
    public void aliasAndRemindTypeReachThePushSdk() {
        TestPage page = TestPage.open("file:///me.html", "m");
        page.call("APPPushSetAlias", "{\"alias\":\"u1024\"}");
        assertEquals("u1024", JPushInterface.getAlias());
        page.call("APPPushCancelAlias", "{}");
        assertNull(JPushInterface.getAlias());
        page.call("APPPushMsgRemindType", "{\"ifOpenVoice\":1,\"ifOpenVibration\":0}");
        BasicPushNotificationBuilder builder = JPushInterface.getDefaultPushNotificationBuilder();
        // With voice 1 and vibration 0, the builder gets auto-cancel plus show-lights flags, and
        // lights plus sound defaults.
        assertEquals(FLAG_AUTO_CANCEL | FLAG_SHOW_LIGHTS, builder.notificationFlags);
        assertEquals(DEFAULT_LIGHTS | DEFAULT_SOUND, builder.notificationDefaults);
        page.call("APPPushMsgRemindType", "{\"ifOpenVoice\":0,\"ifOpenVibration\":1}");
        // Swapping the switches swaps sound for vibrate in the defaults, while lights stay.
        assertEquals(DEFAULT_LIGHTS | DEFAULT_VIBRATE, JPushInterface.getDefaultPushNotificationBuilder().notificationDefaults);
    }
}
