/*
 * Tests the video picker against a video table in an in-memory SQLite database, registered as the
 * media provider. add inserts rows with a path, a duration in milliseconds and datetaken. The
 * picker is either started from a page call, so its result returns to the page's callback, or
 * built directly from an intent with source and maxLength extras. Together the tests cover
 * duration filtering, newest-first order, the camera tile, single selection and paging by 24.
 */
package bar.foo.hjl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static bar.foo.hjl.TestPage.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;
import bar.foo.hjl.adapter.VideoPickAdapter;
import bar.foo.hjl.bean.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class VideoPickActivityTest {

    /** Stand-in for MediaStore's video table: an in-memory SQLite table that runs the query as given. */
    public static class Media extends ContentProvider {
        /**
         * The table is created in onCreate, which setupContentProvider calls before any query.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("create table v(_id integer primary key, _data, bucket_display_name, duration integer, datetaken)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The Uri is ignored and the picker's selection, arguments and order run unchanged, so
            // filtering and sorting come entirely from the picker.
            return db.query("v", columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    private Media media;

    @Before
    public void setUp() {
        // Builds the provider, runs onCreate so the table exists, and registers it under the media
        // authority.
        media = Robolectric.setupContentProvider(Media.class, "media");
    }

    private void add(String path, long duration, long taken) {
        // A null id lets SQLite assign the next rowid.
        media.db.execSQL("insert into v values(null, ?, 'Camera', ?, ?)", new Object[]{path, duration, taken});
    }

    private static View cell(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void pickedVideoReachesPageAsOriginalWhenCompressionFails() throws Exception {
        // Durations in ms against a 15 s cap: 9000 and 15000 fit, 16000 does not. datetaken 200
        // puts b ahead of a.
        add("/sdcard/a.mp4", 9000, 100);
        add("/sdcard/long.mp4", 16000, 300);
        add("/sdcard/b.mp4", 15000, 200);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestPage page = TestPage.open("http://127.0.0.1/", "m");
        page.call("APPChooseSingleVideo", "{\"source\":2,\"maxVideoLength\":15,\"callBackfunName\":\"cb\"}");
        Intent pick = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        VideoPickActivity activity = Robolectric.buildActivity(VideoPickActivity.class, pick).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_video);
        // The camera tile plus the two videos that fit gives three cells.
        until(() -> list.getChildCount() == 3);
        VideoPickAdapter adapter = (VideoPickAdapter) list.getAdapter();
        assertEquals("camera", adapter.getItem(0));
        assertEquals("/sdcard/b.mp4", ((Video) adapter.getItem(1)).getPath());
        assertEquals("/sdcard/a.mp4", ((Video) adapter.getItem(2)).getPath());

        // The camera tile starts recording, capped at the page's maxVideoLength of 15.
        list.getChildAt(0).performClick();
        assertEquals(15L, shadowOf(activity).getNextStartedActivityForResult().intent.getLongExtra("maxLength", 0));
        // A thumbnail click opens playback of that file rather than selecting it.
        cell(list, 2, R.id.iv_image).performClick();
        assertEquals("/sdcard/a.mp4", shadowOf(activity).getNextStartedActivity().getStringExtra("PATH"));

        View ok = activity.findViewById(R.id.tv_ok);
        CheckBox a = (CheckBox) cell(list, 2, R.id.cb_select);
        CheckBox b = (CheckBox) cell(list, 1, R.id.cb_select);
        // Done stays disabled until a video is picked.
        assertFalse(ok.isEnabled());
        a.performClick();
        assertTrue(ok.isEnabled());
        // Picking b clears a: only one video can be picked at a time.
        b.performClick();
        TestPage.idle();
        assertFalse(a.isChecked());
        // A second click on b unpicks it and disables done. The third click picks it again before
        // done is pressed.
        b.performClick();
        assertFalse(ok.isEnabled());
        b.performClick();
        ok.performClick();

        // /sdcard/b.mp4 is a bare path with no file written, and the page receives that path
        // unchanged.
        shadowOf(page.activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        until(() -> "javascript:cb(\"/sdcard/b.mp4\")".equals(page.lastLoaded()));
    }

    @Test
    public void source0ListsNoCameraTileAndPagesBy24() throws Exception {
        // 26 videos of 1000 ms, taken at 0 to 25, so 25.mp4 is the newest.
        for (int i = 0; i < 26; i++) {
            add("/sdcard/" + i + ".mp4", 1000, i);
        }
        // source 0 leaves out the camera tile. With maxLength 1, all 26 videos of 1000 ms are
        // listed by the end.
        Intent intent = new Intent().putExtra("source", 0).putExtra("maxLength", 1L);
        RecyclerView list = Robolectric.buildActivity(VideoPickActivity.class, intent).setup().get().findViewById(R.id.rv_video);
        until(() -> list.getChildCount() > 0);
        VideoPickAdapter adapter = (VideoPickAdapter) list.getAdapter();
        assertEquals(24, adapter.getItemCount());
        assertEquals("/sdcard/25.mp4", ((Video) adapter.getItem(0)).getPath());
        // Reaching the last of the first 24 loads the remaining two.
        list.scrollToPosition(23);
        until(() -> adapter.getItemCount() == 26);
        assertEquals("/sdcard/0.mp4", ((Video) adapter.getItem(25)).getPath());
    }
}
