/*
 * Tests the web fragment's WebViewClient and DownloadListener through Robolectric shadows. For
 * links, URLs on the page's host load in the web view, and a tel: link starts an activity only
 * when one resolves it. Links to another host or a file: URL change nothing. For downloads, the
 * listener shows a dialog with the file name and URL. Choosing download asks for
 * WRITE_EXTERNAL_STORAGE and queues a DownloadManager request only once that is granted; with the
 * permission already held, a download is queued straight away.
 */
package bar.foo.hjl.fragment;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    @Test
    public void linksGoToPageOrToAnAppThatHandlesThem() {
        TestPage page = TestPage.open("http://127.0.0.1/a.html", "m");
        android.webkit.WebViewClient client = shadowOf(page.web).getWebViewClient();
        client.shouldOverrideUrlLoading(page.web, "https://127.0.0.1/b.html");
        assertEquals("https://127.0.0.1/b.html", page.lastLoaded());
        // No activity resolves tel: yet, so the link must neither start an activity nor load in
        // the page.
        client.shouldOverrideUrlLoading(page.web, "tel:10086");
        assertNull(shadowOf(page.activity).getNextStartedActivity());

        // Registering a resolver for an ACTION_VIEW tel: intent makes the same link open that app,
        // with the URI as the intent data.
        Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = info.activityInfo.name = "dialer";
        shadowOf(page.activity.getPackageManager()).addResolveInfoForIntent(dial, info);
        client.shouldOverrideUrlLoading(page.web, "tel:10086");
        assertEquals(Uri.parse("tel:10086"), shadowOf(page.activity).getNextStartedActivity().getData());
        client.shouldOverrideUrlLoading(page.web, "https://other.example/c.html");
        client.shouldOverrideUrlLoading(page.web, "file:///sdcard/c.html");
        // The other host, the file: URL and both tel: links all left the web view on b.html.
        assertEquals("https://127.0.0.1/b.html", page.lastLoaded());
    }

    @Test
    public void downloadAsksStoragePermissionThenQueuesFile() {
        TestPage page = TestPage.open("http://127.0.0.1/a.html", "m");
        String url = "http://127.0.0.1/files/report.pdf";
        Dialog dialog = offer(page, url);
        // The file name offered is the last path segment of the URL, report.pdf.
        assertEquals("report.pdf", ((TextView) dialog.findViewById(R.id.et_fileName)).getText().toString());
        assertEquals(url, ((TextView) dialog.findViewById(R.id.et_url)).getText().toString());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());

        DownloadManager dm = (DownloadManager) page.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Each pass offers the file again and clicks download. The first pass answers the
        // permission request with a denial and the second with a grant.
        for (int grant : new int[]{PERMISSION_DENIED, PERMISSION_GRANTED}) {
            dialog = offer(page, url);
            dialog.findViewById(R.id.tv_download).performClick();
            TestPage.idle();
            assertFalse(dialog.isShowing());
            // Nothing is queued while the permission request is still open, in either pass.
            assertEquals(0, shadowOf(dm).getRequestCount());
            String[] asked = shadowOf(page.activity).getLastRequestedPermission().requestedPermissions;
            assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", asked[0]);
            // Hands the permission answer back as the activity result of the started permission
            // request, with result code -1, the value of Activity.RESULT_OK.
            shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivity(), -1, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant}));
        }
        // Only the granted pass queued a download, for the same URL and into a file named
        // report.pdf.
        assertEquals(1, shadowOf(dm).getRequestCount());
        ShadowDownloadManager.ShadowRequest queued = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals(Uri.parse(url), queued.getUri());
        assertEquals("report.pdf", queued.getDestination().getLastPathSegment());

        shadowOf(page.activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // With the permission already granted to the application, one click queues the download at
        // once, taking the count from 1 to 2.
        offer(page, url).findViewById(R.id.tv_download).performClick();
        TestPage.idle();
        assertEquals(2, shadowOf(dm).getRequestCount());
    }

    /**
     * Fires the web view's download listener with an application/pdf MIME type and length 10,
     * idles the looper, and returns the dialog it shows.
     */
    private static Dialog offer(TestPage page, String url) {
        shadowOf(page.web).getDownloadListener().onDownloadStart(url, "ua", null, "application/pdf", 10);
        TestPage.idle();
        return ShadowDialog.getLatestDialog();
    }
}
