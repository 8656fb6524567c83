/*
 * Drives the image picker and editor from the web page's calls, using a gallery of thirty
 * generated photos served from an in-memory SQLite table. setUp registers that table under the
 * media authority and opens the page. Each test then starts the picker with a page call, builds
 * the started activity with next, and clicks grid cells found with cell. Results go back by
 * handing the picker's or editor's result intent to the caller's receiveResult. The page's last
 * loaded javascript URL shows what reached the script. The last test checks the editor when it is
 * started with no image.
 */
package bar.foo.hjl.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static bar.foo.hjl.TestPage.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;
import bar.foo.hjl.adapter.ImagePickAdapter;
import bar.foo.hjl.bean.Image;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImagePickActivityTest {

    /** The device's gallery: MediaStore's image table in an in-memory SQLite database. */
    static class Gallery extends ContentProvider {
        /**
         * A new in-memory database comes with each provider instance, so every setUp starts from
         * an empty table.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query("images", p, s, a, null, null, o); }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The web page that every test calls into, reopened by setUp with mark m.
     */
    TestPage page;

    @Before
    public void setUp() throws Exception {
        Gallery gallery = new Gallery();
        // Registered before the table is filled and before any activity starts, so the picker's
        // first query already finds all thirty rows.
        ShadowContentResolver.registerProviderInternal("media", gallery);
        gallery.db.execSQL("create table images(_id integer primary key, _data, bucket_display_name, datetaken)");
        for (int i = 1; i <= 30; i++) {
            // Row i gets id i, path i.jpg and datetaken 1000 + i. That makes 30.jpg the newest at
            // 1030, so it comes first in a newest-first sort.
            gallery.db.execSQL("insert into images values(?, ?, 'Camera', ?)", new Object[]{i, photo(i + ""), 1000 + i});
        }
        // Without this grant the picker would lack the storage permission it needs to read the
        // gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        page = TestPage.open("https://portal.example", "m");
    }

    /** A 64x48 JPEG in the app's files folder. */
    public static String photo(String name) throws Exception {
        // The 64x48 size matters: the rotate step in the edit test waits for the drawable width to
        // become 48.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * Uses peek rather than get, so the started intent stays queued. Later, getNextStartedActivity
     * takes it as the request intent that receiveResult must match. setup drives the activity
     * through create, start and resume.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).peekNextStartedActivity()).setup().get();
    }

    /**
     * Throws a NullPointerException when nothing is bound at that position, which is why the tests
     * wait with until before the first lookup.
     */
    static View cell(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void pickPagesCapsPreviewsAndCallsBackCompressedPaths() throws Exception {
        // source 2 asks for a camera tile plus images, maxNum 2 caps the selection, and
        // ifOriginalPic 0 asks for compressed copies.
        page.call("APPChooseMoreImage", "{source:2,maxNum:2,ifOriginalPic:0,callBackfunName:'cb'}");
        ImagePickActivity picker = next(page.activity, ImagePickActivity.class);
        RecyclerView list = picker.findViewById(R.id.rv_image);
        until(() -> list.findViewHolderForAdapterPosition(3) != null);
        ImagePickAdapter adapter = (ImagePickAdapter) list.getAdapter();
        // One page of 24 images plus the camera tile gives 25 items.
        assertEquals(25, adapter.getItemCount());
        assertEquals("camera", adapter.getItem(0));
        // Item 1 is the first photo, 30.jpg, the newest by datetaken.
        assertTrue(((Image) adapter.getItem(1)).getPath().endsWith("/30.jpg"));

        cell(list, 1, R.id.cb_select).performClick();
        cell(list, 2, R.id.cb_select).performClick();
        // With two picked the cap is reached, so every unpicked cell is disabled and masked.
        until(() -> !cell(list, 3, R.id.cb_select).isEnabled());
        assertEquals(View.VISIBLE, cell(list, 3, R.id.v_mask).getVisibility());
        // Unpicking position 2 drops the count to one and re-enables the other cells. The
        // selection then ends as positions 1 and 3.
        cell(list, 2, R.id.cb_select).performClick();
        until(() -> cell(list, 3, R.id.cb_select).isEnabled());
        cell(list, 3, R.id.cb_select).performClick();
        assertEquals("完成(2)", ((TextView) picker.findViewById(R.id.tv_ok)).getText().toString());

        cell(list, 3, R.id.iv_image).performClick();
        TestPage.idle();
        DialogFragment preview = (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("ImageViewer");
        // Adapter position 3 is the third image, because the camera tile is not counted: image 3
        // of the 24 loaded.
        assertEquals("3/24", ((TextView) preview.getView().findViewById(R.id.tv_indicator)).getText().toString());

        // Scrolling past the end loads the next page: the remaining 6 photos make 1 + 30 = 31
        // items.
        list.scrollBy(0, 10000);
        until(() -> adapter.getItemCount() == 31);
        list.scrollToPosition(0);
        TestPage.idle();
        // After paging and rebinding, only positions 1 and 3 may show checked, so the selection
        // must be kept outside the recycled views.
        for (int i = 0; i < list.getChildCount(); i++) {
            CompoundButton box = list.getChildAt(i).findViewById(R.id.cb_select);
            int at = list.getChildAdapterPosition(list.getChildAt(i));
            if (box != null) assertEquals(at == 1 || at == 3, box.isChecked());
        }

        picker.findViewById(R.id.tv_ok).performClick();
        // -1 is RESULT_OK. The picker's intent, left queued by next, is taken here as the request.
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivity(), -1, shadowOf(picker).getResultIntent());
        until(() -> page.lastLoaded().startsWith("javascript:cb("));
        // Strips everything up to the opening paren and quote, and the closing quote and paren,
        // leaving the comma-joined paths. For example, cb("a,b") gives the two paths a and b.
        String[] paths = page.lastLoaded().replaceAll(".*\\(\"|\"\\)", "").split(",");
        assertEquals(2, paths.length);
        for (String path : paths) {
            // Each returned path must be a non-empty file in a pick folder, not the gallery
            // original.
            assertTrue(path, path.contains("/pick/") && new File(path).length() > 0);
        }
    }

    @Test
    public void editFromPickerDrawsWritesRotatesAndPickerReturnsTheCopy() throws Exception {
        // source 0 gives no camera tile, ifNeedEdit 1 offers the edit action, and ifOriginalPic 1
        // keeps originals.
        page.call("APPChooseSingleImage", "{source:0,ifNeedEdit:1,ifOriginalPic:1,callBackfunName:'cb'}");
        ImagePickActivity picker = next(page.activity, ImagePickActivity.class);
        RecyclerView list = picker.findViewById(R.id.rv_image);
        until(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Without the camera tile, one page holds exactly 24 images.
        assertEquals(24, list.getAdapter().getItemCount());
        cell(list, 1, R.id.cb_select).performClick();
        picker.findViewById(R.id.tv_edit).performClick();
        ImageEditActivity edit = next(picker, ImageEditActivity.class);
        PhotoEditorView view = edit.findViewById(R.id.pev_image);
        PhotoEditor editor = getField(edit, "photoEditor");
        RecyclerView palette = edit.findViewById(R.id.rv_color);

        edit.findViewById(R.id.ib_text).performClick();
        TestPage.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("你好");
        ((View) cell(dialog.findViewById(R.id.rv_color), 2, R.id.ib_color).getParent()).performClick();
        dialog.findViewById(R.id.tv_done).performClick();
        // The added text is the editor view's fourth child.
        TextView text = view.getChildAt(3).findViewById(R.id.tvPhotoEditorText);
        assertEquals("你好", text.getText().toString());
        assertEquals(edit.getResources().getColor(R.color.red), text.getCurrentTextColor());

        edit.findViewById(R.id.ib_brush).performClick();
        TestPage.idle();
        assertEquals(View.VISIBLE, palette.getVisibility());
        assertTrue(editor.getBrushDrawableMode());
        ((View) cell(palette, 3, R.id.ib_color).getParent()).performClick();
        TestPage.idle();
        assertEquals(edit.getResources().getColor(R.color.yellow), editor.getBrushColor());
        assertTrue(cell(palette, 3, R.id.ib_color).isSelected());
        assertFalse(cell(palette, 0, R.id.ib_color).isSelected());
        ((View) cell(palette, 7, R.id.ib_color).getParent()).performClick();
        // After the click on position 7 the view is back to three children, so the text added
        // above is no longer there.
        assertEquals(3, view.getChildCount());

        edit.findViewById(R.id.ib_rotate).performClick();
        // A quarter turn of the 64x48 photo makes the drawable 48 wide. Rotating also hides the
        // palette and turns the brush off.
        until(() -> view.getSource().getDrawable().getIntrinsicWidth() == 48);
        assertEquals(View.GONE, palette.getVisibility());
        assertFalse(editor.getBrushDrawableMode());

        // Saving finishes the editor with the new file's path and the grid position it came from,
        // which is 1.
        edit.findViewById(R.id.tv_action).performClick();
        until(edit::isFinishing);
        Intent result = shadowOf(edit).getResultIntent();
        String copy = result.getStringExtra("imagePath");
        assertTrue(copy.contains("/pick/") && new File(copy).length() > 0);
        assertEquals(1, result.getIntExtra("position", -1));
        // Handing that result to the picker puts the copy in place of the picked image, 29.jpg, so
        // done returns the copy.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), -1, result);
        TestPage.idle();
        picker.findViewById(R.id.tv_ok).performClick();
        TestPage.idle();
        assertEquals(copy, shadowOf(picker).getResultIntent().getStringArrayListExtra("imagePaths").get(0));
    }

    @Test
    public void editWithoutImageToastsAndFinishes() {
        // Built with no intent at all, the editor finishes during setup and shows the no-image
        // toast.
        assertTrue(Robolectric.buildActivity(ImageEditActivity.class).setup().get().isFinishing());
        assertEquals("没有图片可以编辑", ShadowToast.getTextOfLatestToast());
    }
}
