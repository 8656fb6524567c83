/*
 * Exposes JPush alias and notification-style settings to JavaScript through @JavascriptInterface
 * methods; each returns silently once the fragment has been collected.
 */
package bar.foo.hjl.bridge;

import android.app.Notification;
import android.webkit.JavascriptInterface;

import bar.foo.hjl.fragment.WebFragment;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import java.lang.ref.WeakReference;

/**
 * JPush operations exposed to JavaScript.
 */
public class PushBridge {

    private WeakReference<WebFragment> fragmentRef;

    public PushBridge(BridgeHost host) {
        this.fragmentRef = new WeakReference<>(host.getFragment());
    }

    @JavascriptInterface
    public void APPPushSetAlias(String alias) {
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;
        // Passes sequence 0 to JPush; APPPushCancelAlias passes 1.
        JPushInterface.setAlias(fragment.getContext(), 0, alias);
    }

    @JavascriptInterface
    public void APPPushCancelAlias() {
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;
        JPushInterface.deleteAlias(fragment.getContext(), 1);
    }

    @JavascriptInterface
    public void APPPushMsgRemindType(boolean isPlayAudio, boolean isVibrate) {
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(fragment.getContext());
        // Notifications always cancel on tap and show lights; sound and vibration join the lights
        // default only when asked, so both true gives DEFAULT_LIGHTS | DEFAULT_SOUND |
        // DEFAULT_VIBRATE.
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        builder.notificationDefaults = Notification.DEFAULT_LIGHTS;

        if (isPlayAudio) {
            builder.notificationDefaults |= Notification.DEFAULT_SOUND;
        }
        if (isVibrate) {
            builder.notificationDefaults |= Notification.DEFAULT_VIBRATE;
        }

        // Replaces the default builder, so these settings reach later notifications that use it,
        // not ones already shown.
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }
}
