/*
 * Covers the web activity's start options, its history buttons and its back handling, including a
 * script that a page binds to run when back would leave it.
 */
package bar.foo.hjl.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void startShowsPageColoursAndController() {
        TestPage page = TestPage.open("", null);
        // An empty url falls back to the portal address, and the controller bar starts hidden.
        assertEquals("https://portal.example", page.lastLoaded());
        assertEquals(View.GONE, page.activity.findViewById(R.id.fl_controller).getVisibility());
        // Red ends up as the progress bar tint, blue as the status bar colour, and true shows the
        // controller bar.
        WebActivity.start(page.activity, "http://127.0.0.1/a.html", "m", Color.RED, Color.BLUE, true);
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                shadowOf(page.activity).getNextStartedActivity()).setup().get();
        TestPage.idle();
        WebView web = a.findViewById(R.id.wv_web);
        ShadowWebView sw = shadowOf(web);
        assertEquals("http://127.0.0.1/a.html", sw.getLastLoadedUrl());
        assertEquals(Color.BLUE, a.getWindow().getStatusBarColor());
        // The progress bar is the web view's sibling at index 1, and layer 0 of its drawable
        // carries the tint.
        ProgressBar bar = (ProgressBar) ((ViewGroup) web.getParent()).getChildAt(1);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), ((LayerDrawable) bar.getProgressDrawable()).getDrawable(0).getColorFilter());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_controller).getVisibility());
        // Two history entries give back and forward somewhere to go.
        sw.pushEntryToHistory("http://127.0.0.1/a.html");
        sw.pushEntryToHistory("http://127.0.0.1/b.html");
        a.findViewById(R.id.ib_back).performClick();
        TestPage.idle();
        assertEquals("http://127.0.0.1/a.html", web.getUrl());
        a.findViewById(R.id.ib_forward).performClick();
        TestPage.idle();
        assertEquals("http://127.0.0.1/b.html", web.getUrl());
        a.findViewById(R.id.ib_close).performClick();
        TestPage.idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backGoesBackThenRunsBoundScriptAndCloses() {
        TestPage page = TestPage.open("http://127.0.0.1/a.html", "m1");
        shadowOf(page.web).pushEntryToHistory("http://127.0.0.1/a.html");
        shadowOf(page.web).pushEntryToHistory("http://127.0.0.1/b.html");
        // The binding's mark, m1, matches the mark the page was opened with.
        page.call("APPBindBackClickJS", "{\"mark\":\"m1\",\"JSFun\":\"onBack\"}");
        // While history remains, back only steps back in the web view.
        page.activity.onBackPressed();
        assertEquals("http://127.0.0.1/a.html", page.web.getUrl());
        assertFalse(page.activity.isFinishing());
        // On the first entry, back runs the bound onBack script and closes the activity.
        page.activity.onBackPressed();
        assertEquals("javascript:onBack()", page.lastLoaded());
        assertTrue(page.activity.isFinishing());
    }
}
