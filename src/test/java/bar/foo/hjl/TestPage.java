/*
 * Test fixture for the web screen. open builds WebActivity with url and mark extras and runs it
 * through setup; the fixture keeps the controller, the activity, its first fragment and the web
 * view. Tests call bridge methods through call and read what the page was given with lastLoaded.
 * idle and until let queued main-thread work and background threads catch up.
 */
package bar.foo.hjl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import bar.foo.hjl.activity.WebActivity;
import bar.foo.hjl.fragment.WebFragment;
import bar.foo.hjl.widget.X5WebView;

import butterknife.internal.DebouncingOnClickListener;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * A web page screen opened as WebActivity.start opens it, with the page's bridge reached through
 * the DWebView stand-in's entry point.
 */
public class TestPage {

    public final ActivityController<WebActivity> controller;
    public final WebActivity activity;
    public final WebFragment fragment;
    public final X5WebView web;

    private TestPage(ActivityController<WebActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.web = activity.findViewById(R.id.wv_web);
        // Assumes the activity's first fragment is the WebFragment.
        this.fragment = (WebFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    public static TestPage open(String url, String mark) {
        // ButterKnife's click guard is one static flag; a test that ended right after a click
        // leaves it off for the tests after it
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("mark", mark);
        // setup() takes the activity through create, start and resume, so the constructor's view
        // lookups find the inflated layout.
        return new TestPage(Robolectric.buildActivity(WebActivity.class, intent).setup());
    }

    /** Calls a bridge method as page script does, with one JSON argument. */
    public String call(String method, String json) {
        String result = web.callHandler(method, json);
        // Idling runs whatever the handler posted to the main thread, such as loading a callback
        // script, before the result is returned.
        idle();
        return result;
    }

    /** The last URL or script the page was given, e.g. "javascript:cb(\"x\")". */
    public String lastLoaded() {
        idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while background work goes on, until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of 20 ms, about ten seconds. The sleep lets background threads
        // progress between idles, and the final assertion fails the test if the condition never
        // held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
