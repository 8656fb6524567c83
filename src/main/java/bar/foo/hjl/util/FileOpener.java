package bar.foo.hjl.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FileOpener {

    /**
     * Opens the uri in an app that views the given type; does nothing when there is none.
     */
    public static void open(Context context, Uri uri, String mime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
