package bar.foo.hjl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;
import bar.foo.hjl.adapter.ImagePickAdapter;
import bar.foo.hjl.bean.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ImagePickActivityTest {

    /** The device's gallery: MediaStore's image table in an in-memory SQLite database. */
    static class Gallery extends ContentProvider {
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query("images", p, s, a, null, null, o); }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static File dir;
    TestPage page;

    @Before
    public void setUp() throws Exception {
        Gallery gallery = new Gallery();
        ShadowContentResolver.registerProviderInternal("media", gallery);
        gallery.db.execSQL("create table images(_id integer primary key, _data, bucket_display_name, datetaken)");
        dir = RuntimeEnvironment.getApplication().getFilesDir();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int i = 1; i <= 30; i++) {
            File file = new File(dir, i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            gallery.db.execSQL("insert into images values(?, ?, 'Camera', ?)", new Object[]{i, file.getPath(), 1000 + i});
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        page = TestPage.open("https://portal.example", "m");
    }

    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            TestPage.idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).peekNextStartedActivity()).setup().get();
    }

    static View cell(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void pickPagesGalleryCapsSelectionAndCallsBackCompressedPaths() throws Exception {
        page.call("APPChooseMoreImage", "{source:2,maxNum:2,ifOriginalPic:0,callBackfunName:'cb'}");
        ImagePickActivity picker = next(page.activity, ImagePickActivity.class);
        RecyclerView list = picker.findViewById(R.id.rv_image);
        until(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(3) != null);
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals("camera", ((ImagePickAdapter) list.getAdapter()).getItem(0));
        assertEquals(new File(dir, "30.jpg").getPath(), ((Image) ((ImagePickAdapter) list.getAdapter()).getItem(1)).getPath());

        cell(list, 1, R.id.cb_select).performClick();
        cell(list, 2, R.id.cb_select).performClick();
        until(() -> !cell(list, 3, R.id.cb_select).isEnabled());
        assertEquals(View.VISIBLE, cell(list, 3, R.id.v_mask).getVisibility());
        cell(list, 2, R.id.cb_select).performClick();
        until(() -> cell(list, 3, R.id.cb_select).isEnabled());
        cell(list, 3, R.id.cb_select).performClick();
        assertEquals("完成(2)", ((TextView) picker.findViewById(R.id.tv_ok)).getText().toString());

        cell(list, 3, R.id.iv_image).performClick();
        TestPage.idle();
        DialogFragment preview = (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("ImageViewer");
        assertEquals("3/24", ((TextView) preview.getView().findViewById(R.id.tv_indicator)).getText().toString());

        list.scrollBy(0, 10000);
        until(() -> list.getAdapter().getItemCount() == 31);

        picker.findViewById(R.id.tv_ok).performClick();
        IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        until(() -> page.lastLoaded().startsWith("javascript:cb("));
        String[] paths = page.lastLoaded().replaceAll("javascript:cb\\(\"|\"\\)", "").split(",");
        assertEquals(2, paths.length);
        for (String path : paths) {
            assertTrue(path, path.contains("/pick/") && new File(path).length() > 0);
        }
    }
}
