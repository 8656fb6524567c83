/*
 * Exercises the file bridge calls on real files in a fresh temp directory: size, Base64,
 * existence, delete, upload to a local BackendServer, DownloadManager downloads, previews chosen
 * by type and a document picker. Synchronous calls return their answer as a string from page.call.
 * Asynchronous ones load javascript:cb(...) into the page, which awaitCallback polls for. Storage
 * permissions are granted first because the calls touch external storage. Robolectric shadows of
 * DownloadManager, MimeTypeMap and the package manager steer each path.
 */
package bar.foo.hjl.bridge;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;

import bar.foo.hjl.TestPage;
import bar.foo.hjl.activity.VideoPlayActivity;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class FileBridgeTest {

    private TestPage page;
    private File dir;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        page = TestPage.open("about:blank", "m");
        dir = Files.createTempDirectory("files").toFile();
    }

    /**
     * Writes data to name inside this test's temp directory and returns its path for the JSON.
     */
    private String file(String name, byte[] data) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    /**
     * Builds the request with path and callback name cb. more is appended raw, so it must start
     * with a comma when not empty.
     */
    private String call(String method, String path, String more) {
        return page.call(method, "{\"path\":\"" + path + "\",\"callBackfunName\":\"cb\"" + more + "}");
    }

    /**
     * String.valueOf turns a null lastLoaded into the text "null", so startsWith never sees null
     * while polling.
     */
    private String awaitCallback() throws InterruptedException {
        TestPage.until(() -> String.valueOf(page.lastLoaded()).startsWith("javascript:cb("));
        return page.lastLoaded();
    }

    @Test
    public void fileFacts() throws Exception {
        // 5 << 20 is 5242880, so big is one byte over 5 MiB.
        String a = file("a.txt", "hi".getBytes()), big = file("big.bin", new byte[(5 << 20) + 1]);
        assertEquals("2", call("APPGetFileSize", a, ""));
        assertEquals("5242881", call("APPGetFileSize", big, ""));
        // An empty path reports size 0 rather than failing.
        assertEquals("0", call("APPGetFileSize", "", ""));
        // The encoded "hi" includes a trailing newline. The file over 5 MiB gives an empty string,
        // so encoding is refused past that size.
        assertEquals("aGk=\n", call("APPGetFileBase", a, ""));
        assertEquals("", call("APPGetFileBase", big, ""));
        // Counts this process's open descriptors under Linux /proc before 50 encodings. Growth
        // under 10 shows the file is not left open on each call.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) call("APPGetFileBase", a, "");
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
        assertEquals("1", call("APPIfExistFile", a, ""));
        assertEquals("0", call("APPIfExistFile", dir + "/none", ""));
    }

    @Test
    public void uploadIsSignedAndStoredAndFailureToasts() throws Exception {
        File store = Files.createTempDirectory("store").toFile();
        BackendServer server = new BackendServer(new File("stubs/backend"), store);
        String base = server.start();
        try {
            // The name contains a space and the folder is docs. The server stores the bytes under
            // docs/a b.txt, and the callback reports code 0, that path and size 3.
            call("APPUploadFile", file("a b.txt", "one".getBytes()), ",\"domainName\":\"" + base + "\",\"folderName\":\"docs\"");
            assertEquals("javascript:cb(\"{&quot;code&quot;:0,&quot;path&quot;:&quot;docs/a b.txt&quot;,&quot;size&quot;:3}\")", awaitCallback());
            assertArrayEquals("one".getBytes(), Files.readAllBytes(new File(store, "docs/a b.txt").toPath()));
            // Appending "none/" to the domain makes the server answer 404, which is reported by
            // toast rather than callback.
            call("APPUploadFile", file("b.txt", "two".getBytes()), ",\"domainName\":\"" + base + "none/\",\"folderName\":\"docs\"");
            // Polls up to 250 times 20 ms, about 5 s, idling the main looper each round so a
            // posted toast gets shown.
            for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(20);
                TestPage.idle();
            }
            assertEquals("HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void downloadCallsBackForItsOwnId() throws Exception {
        call("APPDownFile", "https://files.example/doc/a.pdf", "");
        // getRequest(0) is the first enqueued request. Its destination is download/a.pdf under the
        // external cache dir, named after the URL's last segment.
        DownloadManager.Request request = shadowOf((DownloadManager) page.activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        File local = new File(page.activity.getExternalCacheDir(), "download/a.pdf");
        assertEquals(Uri.fromFile(local), shadowOf(request).getDestination());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // A completion broadcast for id 7 is ignored and the page keeps its blank URL. Only the id
        // of the bridge's own request triggers the callback.
        page.activity.sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        assertEquals("about:blank", page.lastLoaded());
        // The fragment is removed before the matching broadcast. That broadcast reuses the intent
        // with its id overwritten to 0, and the callback with the local path still reaches the
        // page.
        page.activity.getSupportFragmentManager().beginTransaction().remove(page.fragment).commitNow();
        page.activity.sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        assertEquals("javascript:cb(\"" + local + "\")", page.lastLoaded());
    }

    @Test
    public void deleteOpenAndPick() throws Exception {
        String a = file("a.txt", "hi".getBytes());
        call("APPDelFile", a, "");
        // Deletion answers through the callback with 1 and removes the file.
        assertEquals("javascript:cb(1)", page.lastLoaded());
        assertFalse(new File(a).exists());

        // These mappings let the preview route by extension: jpg to a child image-viewer fragment,
        // mp4 to VideoPlayActivity and pdf to an outside viewer.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        call("APPPreviewFile", dir + "/p.jpg", "");
        assertNotNull(page.fragment.getChildFragmentManager().findFragmentByTag("ImageViewerForWeb"));
        call("APPPreviewFile", dir + "/v.mp4", "");
        ShadowActivity shadow = shadowOf(page.activity);
        assertEquals(VideoPlayActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The PDF is placed in external storage for the file provider to share. A viewer with a
        // matching VIEW filter is registered so the intent resolves.
        File pdf = new File(Environment.getExternalStorageDirectory(), "d.pdf");
        Files.write(pdf.toPath(), "%PDF".getBytes());
        ComponentName viewer = new ComponentName("viewer", "viewer.Pdf");
        ShadowPackageManager pm = shadowOf(page.activity.getPackageManager());
        pm.addActivityIfNotPresent(viewer);
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(viewer, pdfs);
        call("APPPreviewFile", pdf.getPath(), "");
        Intent view = shadow.getNextStartedActivity();
        // The data is a content URI from the app's file provider with the read-grant flag set.
        // Reading it back through the content resolver returns the file's bytes.
        assertEquals("content://bar.foo.hjl.fileprovider/external/d.pdf", view.getData().toString());
        assertEquals("application/pdf", view.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try (InputStream in = page.activity.getContentResolver().openInputStream(view.getData())) {
            assertEquals("%PDF", new Scanner(in).next());
        }

        call("APPChooseSingleFile", "", "");
        Intent pick = shadow.getNextStartedActivity();
        // The picker uses ACTION_GET_CONTENT. The downloads documents provider is registered so
        // the returned document URI is recognised.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        pm.addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        // A raw: document id holds the file path itself, and the callback returns exactly that
        // path.
        Uri doc = DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "raw:" + dir + "/c.doc");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(doc));
        assertEquals("javascript:cb(\"" + dir + "/c.doc\")", page.lastLoaded());
    }
}
