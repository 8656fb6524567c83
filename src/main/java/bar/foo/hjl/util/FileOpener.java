/*
 * Hands a uri to another app for viewing, turning a file uri into a content uri that the receiving
 * app can read.
 */
package bar.foo.hjl.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileOpener {

    /**
     * Opens the uri in an app that views the given type; does nothing when there is none.
     * A file uri is handed on as a content uri of the app's FileProvider.
     */
    public static void open(Context context, Uri uri, String mime) {
        if ("file".equals(uri.getScheme())) {
            // The authority must match the app's declared FileProvider, and the file must lie in
            // its configured paths, or getUriForFile throws.
            uri = FileProvider.getUriForFile(context, "bar.foo.hjl.fileprovider", new File(uri.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        // NEW_TASK lets a non-activity context start the viewer, and the grant lets it read the
        // content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
