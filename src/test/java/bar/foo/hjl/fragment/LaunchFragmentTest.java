/*
 * Launches MainActivity against a local BackendServer whose base URL is stored as the API URL,
 * then follows the launch screen to the home web view. With the matching salt the launch request
 * passes the signature check, the countdown shows, and skipping it loads home.html from the
 * server. With another salt the server refuses the request and the built-in portal page opens.
 * tearDown resets the Rx scheduler hook, destroys the activity and stops the server.
 */
package bar.foo.hjl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;
import bar.foo.hjl.activity.MainActivity;
import bar.foo.hjl.net.ApiService;
import bar.foo.hjl.util.PreferenceUtils;
import bar.foo.hjl.widget.X5WebView;

import backend.BackendServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchFragmentTest {

    private BackendServer server;
    private String base;
    private ActivityController<MainActivity> controller;

    /**
     * The server URL is written and ApiService.GsonSingleton reset before the activity is built,
     * so setup starts with this server's URL already in place.
     */
    private MainActivity launch(String salt) throws Exception {
        server = new BackendServer(new File("stubs/backend"), Files.createTempDirectory("store").toFile(), salt);
        base = server.start();
        PreferenceUtils.putString("__api_url__", base);
        ApiService.GsonSingleton.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestPage.idle();
        return controller.get();
    }

    /**
     * Waits until the web view exists and is on screen, then returns the URL its shadow last
     * loaded.
     */
    private static String homeUrl(MainActivity activity) throws InterruptedException {
        TestPage.until(() -> activity.findViewById(R.id.wv_web) != null && activity.findViewById(R.id.wv_web).isShown());
        return shadowOf((X5WebView) activity.findViewById(R.id.wv_web)).getLastLoadedUrl();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        controller.destroy();
        server.stop();
    }

    @Test
    public void countdownShowsAndSkipOpensHome() throws Exception {
        // the countdown runs on a clock of the test's own
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler is replaced by this clock; tearDown's RxJavaPlugins.reset()
        // removes the hook again so later tests get real schedulers.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        MainActivity activity = launch("SIGN_SALT_PLACEHOLDER");
        TextView countdown = activity.findViewById(R.id.tv_countdown);
        // triggerActions only runs work already due at the clock's current time, which is enough
        // for the countdown to become visible without moving time.
        TestPage.until(() -> {
            clock.triggerActions();
            return countdown.getVisibility() == View.VISIBLE;
        });
        // One second on the test clock must produce the 跳过 2 label, and TestPage.idle() lets the
        // main looper apply the change before it is read.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        TestPage.idle();
        assertEquals("跳过 2", countdown.getText().toString());
        countdown.performClick();
        assertEquals(base + "home.html", homeUrl(activity));
        // Skipping is expected to load home.html from the server's base URL and to remove the
        // countdown view from the activity.
        assertNull(activity.findViewById(R.id.tv_countdown));
    }

    @Test
    public void refusedSignatureGoesStraightHome() throws Exception {
        // The server checks signatures with this salt instead of the one the first test passes, so
        // it answers the launch request with 403.
        MainActivity activity = launch("another key");
        // the failed request hands over with no home URL, so the built-in page opens
        assertEquals("https://portal.example", homeUrl(activity));
    }
}
