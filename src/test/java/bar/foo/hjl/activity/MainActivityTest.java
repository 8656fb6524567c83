/*
 * Checks the home screen's press-back-twice rule with a virtual RxJava clock: a second press
 * finishes the activity only within two seconds of the press before it.
 */
package bar.foo.hjl.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

import bar.foo.hjl.TestPage;
import bar.foo.hjl.net.ApiService;
import bar.foo.hjl.util.PreferenceUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        // Removes the test clock so later tests get real schedulers back.
        RxJavaPlugins.reset();
    }

    @Test
    public void backOnHomeShowsTipThenExitsWithinTwoSeconds() throws Exception {
        // no backend: the launch page hands over to the home page at once
        PreferenceUtils.putString("__api_url__", "http://127.0.0.1:1/");
        ApiService.GsonSingleton.reset();
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        TestPage.until(() -> a.fragment != null);
        TestScheduler clock = new TestScheduler();
        // From here on, computation scheduler time moves only through advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        clock.advanceTimeBy(500, MILLISECONDS);
        a.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // 2400 ms after the first press is outside the window. This press therefore counts as a
        // new first press: a second tip, and no exit.
        clock.advanceTimeBy(2400, MILLISECONDS);
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        // 1500 ms after that press is inside the window, so this press finishes the activity.
        clock.advanceTimeBy(1500, MILLISECONDS);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
