package bar.foo.hjl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.activity.MainActivity;
import bar.foo.hjl.net.ApiService;
import bar.foo.hjl.util.PreferenceUtils;
import bar.foo.hjl.widget.X5WebView;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LaunchFragmentTest {

    private BackendServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(new File("stubs/backend"), Files.createTempDirectory("store").toFile());
        base = server.start();
        PreferenceUtils.putString("__api_url__", base);
        ApiService.GsonSingleton.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void countdownShowsAndSkipOpensHome() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView countdown = activity.findViewById(R.id.tv_countdown);
        for (int i = 0; i < 100 && countdown.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertTrue(countdown.getText().toString().matches("跳过 [0-3]"));
        countdown.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        X5WebView web = activity.findViewById(R.id.wv_web);
        assertEquals(base + "home.html", shadowOf(web).getLastLoadedUrl());
    }
}
