/*
 * Covers the general bridge calls of pages from TestPage.open, each carrying a mark that names its
 * window. The calls open, close and script other windows by mark, and cover bar colours, network
 * and version info, key-value storage, the startup domain and launching outside apps. q turns test
 * JSON written with single quotes into double quotes before each call. Colour checks read the
 * window's status bar colour and the tint on the progress bar beside the WebView. Shadows of the
 * connectivity, wifi and package managers set the device state the bridge reads.
 */
package bar.foo.hjl.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;
import bar.foo.hjl.activity.MainActivity;
import bar.foo.hjl.activity.WebActivity;
import bar.foo.hjl.net.ApiService;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * Every page opens at this URL, so lastLoaded equal to URL means nothing was injected since.
     */
    private static final String URL = "https://portal.example/p.html";

    private static String q(String json) {
        // Swaps every single quote for a double quote, so values in test JSON cannot contain
        // apostrophes.
        return json.replace('\'', '"');
    }

    private static String call(TestPage page, String method, String json) {
        return page.call(method, q(json));
    }

    /**
     * The progress bar is the second child of the WebView's parent, and the tint sits on layer 0
     * of its LayerDrawable.
     */
    private static ColorFilter progressFilter(View web) {
        ProgressBar bar = (ProgressBar) ((ViewGroup) web.getParent()).getChildAt(1);
        return ((LayerDrawable) bar.getProgressDrawable()).getDrawable(0).getColorFilter();
    }

    /**
     * The expected filter for a colour. Assertions compare it by PorterDuffColorFilter equality of
     * colour and mode.
     */
    private static ColorFilter tint(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Test
    public void windowEventsReachOnlyTheMarkedPage() {
        TestPage a = TestPage.open(URL, "w1"), b = TestPage.open(URL, "w2"), c = TestPage.open(URL, "w3");
        // Opening mark w3 from page a finishes the existing w3 page c, leaves w2 running and
        // starts exactly one WebActivity carrying the mark.
        call(a, "APPWinOpen", "{'url':'https://portal.example/n.html','mark':'w3','progressBarColor':'#f00','statusBarColor':'blue'}");
        assertTrue(c.activity.isFinishing());
        assertFalse(b.activity.isFinishing());
        Intent open = shadowOf(a.activity).getNextStartedActivity();
        assertNull(shadowOf(a.activity).getNextStartedActivity());
        assertEquals("w3", open.getStringExtra("mark"));
        WebActivity n = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        assertEquals("https://portal.example/n.html", shadowOf((WebView) n.findViewById(R.id.wv_web)).getLastLoadedUrl());
        // 'blue' is not hex, so the status bar falls back to black, while '#f00' tints the
        // progress bar red.
        assertEquals(Color.BLACK, n.getWindow().getStatusBarColor());
        assertEquals(tint(Color.RED), progressFilter(n.findViewById(R.id.wv_web)));

        // Called from b but aimed at w1, the script loads only into a, with javascript: in front.
        call(b, "APPExecWinJS", "{'mark':'w1','JSFun':'hi(1)'}");
        assertEquals("javascript:hi(1)", a.lastLoaded());
        assertEquals(URL, b.lastLoaded());

        // The back handler for w1 is bound from b. Back in b leaves its page alone, and back in a
        // runs the bound script.
        call(b, "APPBindBackClickJS", "{'mark':'w1','JSFun':'onBack()'}");
        b.fragment.onBackPressed();
        assertEquals(URL, b.lastLoaded());
        a.fragment.onBackPressed();
        assertEquals("javascript:onBack()", a.lastLoaded());

        // Closing by mark finishes the w2 page only, not the caller.
        call(a, "APPWinClose", "{'mark':'w2'}");
        assertTrue(b.activity.isFinishing());
        assertFalse(a.activity.isFinishing());
    }

    @Test
    public void barColoursTakeHexOrFallBackToBlack() {
        TestPage p = TestPage.open(URL, "c1");
        // Three digits expand per digit, eight digits put alpha first (0x80 here), and five digits
        // are invalid and give black. Both bars get the same colour each round.
        String[] given = {"#f00", "#80336699", "#12345"};
        int[] want = {Color.RED, 0x80336699, Color.BLACK};
        for (int i = 0; i < given.length; i++) {
            call(p, "APPSetStatusBarColor", "{'color':'" + given[i] + "'}");
            call(p, "APPSetProgressBarColor", "{'color':'" + given[i] + "'}");
            assertEquals(want[i], p.activity.getWindow().getStatusBarColor());
            assertEquals(tint(want[i]), progressFilter(p.web));
        }
    }

    @Test
    public void deviceInformation() {
        TestPage p = TestPage.open(URL, "d1");
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
        // No active network reports disconnect with mode 0.
        cm.setActiveNetworkInfo(null);
        assertEquals(q("{'describe':'disconnect','mode':0}"), p.call("APPGetNetwork", "{}"));
        // Mobile LTE reports 4G with mode 1. On wifi, describe is the SSID and mode is 2.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, State.CONNECTED));
        assertEquals(q("{'describe':'4G','mode':1}"), p.call("APPGetNetwork", "{}"));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home-net");
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals(q("{'describe':'home-net','mode':2}"), p.call("APPGetNetwork", "{}"));

        // Pairs a fixed app version string with the device's Build brand, model and release.
        assertEquals(q("{'appVersion':'HJL.4.2.20190910','mobileBrand':'" + Build.BRAND + "','mobileModel':'"
                + Build.MODEL + "','mobileSystemVersion':'" + Build.VERSION.RELEASE + "'}"), p.call("APPGetVersion", "{}"));
        assertEquals("1", call(p, "APPIfExistInterfaceName", "{'interfaceName':'APPWinOpen'}"));
        // getFragment is not counted as an interface name, so the answer is 0.
        assertEquals("0", call(p, "APPIfExistInterfaceName", "{'interfaceName':'getFragment'}"));
    }

    @Test
    public void valuesAreKeptReadAndDeleted() {
        TestPage p = TestPage.open(URL, "s1");
        call(p, "APPSetValue", "{'key':'token','value':'abc123'}");
        call(p, "APPSetValue", "{'key':'user','value':'张三'}");
        assertEquals("abc123", call(p, "APPGetValue", "{'key':'token'}"));
        // A deleted key reads back as an empty string, other keys stay, and non-ASCII values
        // round-trip.
        call(p, "APPDelValue", "{'key':'token'}");
        assertEquals("", call(p, "APPGetValue", "{'key':'token'}"));
        assertEquals("张三", call(p, "APPGetValue", "{'key':'user'}"));
    }

    @Test
    public void startupDomainServesTheNextLaunch() throws Exception {
        BackendServer server = new BackendServer(new File("stubs/backend"), Files.createTempDirectory("store").toFile());
        String base = server.start();
        try {
            TestPage p = TestPage.open(URL, "s2");
            ApiService.GsonSingleton.get(p.activity); // a service at the built-in domain already exists
            // The service already exists when the domain changes. Even so, the next MainActivity
            // loads home.html from the new base.
            call(p, "APPSetStartupPageDomainName", "{'domainName':'" + base + "'}");
            MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The test waits until MainActivity has both created its WebView and loaded a URL.
            TestPage.until(() -> m.findViewById(R.id.wv_web) != null
                    && shadowOf((WebView) m.findViewById(R.id.wv_web)).getLastLoadedUrl() != null);
            assertEquals(base + "home.html", shadowOf((WebView) m.findViewById(R.id.wv_web)).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }

    @Test
    public void outsideAppsOpenOrToastWhenMissing() throws Exception {
        TestPage p = TestPage.open(URL, "o1");
        // An outside URL becomes an ACTION_VIEW intent carrying it unchanged, query string
        // included.
        call(p, "APPOutBrowserOpenURL", "{'url':'https://www.example.com/news?id=3'}");
        Intent view = shadowOf(p.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/news?id=3", view.getDataString());

        // A launcher activity is registered for com.demo.app so launching by package name resolves
        // to its Home component.
        ComponentName app = new ComponentName("com.demo.app", "com.demo.app.Home");
        ShadowPackageManager pm = shadowOf(p.activity.getPackageManager());
        pm.addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(app, launcher);
        call(p, "APPStartAPPlication", "{'packageName':'com.demo.app'}");
        assertEquals(app, shadowOf(p.activity).getNextStartedActivity().getComponent());
        // An unknown package starts nothing and shows the not-installed toast.
        call(p, "APPStartAPPlication", "{'packageName':'com.not.there'}");
        assertNull(shadowOf(p.activity).getNextStartedActivity());
        assertEquals("应用未安装", ShadowToast.getTextOfLatestToast());
    }
}
