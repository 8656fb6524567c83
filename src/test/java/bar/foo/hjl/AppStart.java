/*
 * Drives a full app launch under Robolectric with native graphics. A BackendServer serving
 * stubs/backend, with a temporary store, is started, and its base URL is written to the API URL
 * preference. MainActivity then runs through two waits, one for the launch screen and one for the
 * web home page. At each stage print dumps the visible view tree and save draws the window to a
 * PNG.
 */
package bar.foo.hjl;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bar.foo.hjl.activity.MainActivity;
import bar.foo.hjl.net.ApiService;
import bar.foo.hjl.util.PreferenceUtils;
import bar.foo.hjl.widget.X5WebView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The start (README): MainActivity in Robolectric against the backend stand-in, run until the
 * launch page hands over to the home page; prints both screens and saves them as PNG in target/.
 * Not part of the test run (surefire excludes it); tools/start.sh runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(new File("stubs/backend"), Files.createTempDirectory("store").toFile());
        String base = server.start();
        System.out.println("backend stand-in at " + base);
        // The preference is written and the API singleton is reset before MainActivity is built,
        // so the activity starts with this server's URL already stored.
        PreferenceUtils.putString("__api_url__", base);
        ApiService.GsonSingleton.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View countdown = activity.findViewById(R.id.tv_countdown);
        android.widget.ImageView ad = activity.findViewById(R.id.iv_image);
        // The launch page counts as ready once the countdown is visible and the image view holds a
        // drawable. until polls for about ten seconds and then fails the test.
        TestPage.until(() -> countdown.getVisibility() == View.VISIBLE && ad.getDrawable() != null);
        System.out.println("== launch page");
        print(activity.getWindow().getDecorView(), "");
        save(activity.getWindow().getDecorView(), "target/start-launch.png");
        X5WebView web = activity.findViewById(R.id.wv_web);
        // The home page is reached when the web view is shown and the countdown view is gone from
        // the hierarchy entirely, not merely hidden.
        TestPage.until(() -> web != null && web.isShown() && activity.findViewById(R.id.tv_countdown) == null);
        System.out.println("== home page, loaded " + shadowOf(web).getLastLoadedUrl());
        print(activity.getWindow().getDecorView(), "");
        save(activity.getWindow().getDecorView(), "target/start-home.png");
        server.stop();
    }

    private static void save(View root, String path) throws Exception {
        // The bitmap matches the decor view's laid-out size, and draw renders the whole tree into
        // it. PNG is lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved to " + new File(path).getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree, so the output lists only what
        // is on screen.
        if (!view.isShown()) {
            return;
        }
        // Only positive ids are looked up, so a view without an id prints just its class name.
        String id = view.getId() > 0 ? safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds two spaces of indentation.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            // Ids that are not resource entries make getResourceEntryName throw, so those views
            // print without a # name.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
