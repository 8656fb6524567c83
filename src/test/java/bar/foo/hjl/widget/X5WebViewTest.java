/*
 * Checks two behaviours of X5WebView. With no active network, the page load is held behind a
 * NetErrorView whose retry does nothing until the network returns, and whose privacy link opens
 * WebActivity on the bundled privacy.html. Separately, callJs builds javascript: URLs from a
 * function name and its arguments.
 */
package bar.foo.hjl.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;
import bar.foo.hjl.activity.WebActivity;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class X5WebViewTest {

    @Test
    public void offlineHoldsLoadUntilRetryAndLinksPrivacy() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        TestPage page = TestPage.open("http://127.0.0.1/a.html", "m");
        View error = page.activity.findViewById(R.id.btn_action);
        while (!(error instanceof NetErrorView)) error = (View) error.getParent();
        assertEquals(View.VISIBLE, error.getVisibility());
        // Offline, nothing has been loaded at all.
        assertNull(page.lastLoaded());
        error.findViewById(R.id.btn_action).performClick();
        assertNull(page.lastLoaded());
        assertEquals(View.VISIBLE, error.getVisibility());

        error.findViewById(R.id.tv_privacy).performClick();
        WebActivity privacy = Robolectric.buildActivity(WebActivity.class,
                shadowOf(page.activity).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.wv_web)).getLastLoadedUrl());
        // The privacy page shows its controller bar.
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.fl_controller).getVisibility());
        // The \\A delimiter makes the Scanner read the whole asset as one token, so the check
        // covers the full file.
        assertTrue(new Scanner(privacy.getAssets().open("privacy.html"), "UTF-8").useDelimiter("\\A").next()
                .contains("<p>我们重视您的个人信息和隐私保护"));

        shadowOf(cm).setActiveNetworkInfo(online);
        error.findViewById(R.id.btn_action).performClick();
        // Back online, the retry loads the held URL and hides the error view.
        assertEquals("http://127.0.0.1/a.html", page.lastLoaded());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void callJsAddsArgumentsUnlessGivenACall() {
        X5WebView web = TestPage.open("http://127.0.0.1/a.html", "m").web;
        web.callJs("f");
        assertEquals("javascript:f()", shadowOf(web).getLastLoadedUrl());
        // A string argument is quoted with its double quote escaped as &quot;, a number is written
        // bare, and arguments are comma separated.
        web.callJs("f", "a\"b", 2);
        assertEquals("javascript:f(\"a&quot;b\",2)", shadowOf(web).getLastLoadedUrl());
        // When the name is already a full call such as f(1);, it is loaded as is and the extra
        // argument x is dropped.
        web.callJs("f(1);", "x");
        assertEquals("javascript:f(1);", shadowOf(web).getLastLoadedUrl());
    }
}
