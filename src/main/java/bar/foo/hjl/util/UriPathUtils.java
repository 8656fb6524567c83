/*
 * Resolves uris to file paths and names. getFilePath dispatches on the scheme and the document
 * provider; where a provider keeps the path in its _data column, it reads that column through
 * getDataColumn. getCacheDirectory, generateFileName and getFileExtension are independent helpers
 * for cache folders, download names and extensions. getFilePath answers null rather than throwing
 * for uris it can't map.
 */
package bar.foo.hjl.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.File;
import java.util.Locale;

public class UriPathUtils {

    /**
     * The file path behind a file:// uri, or behind a content:// uri of the media store or of the
     * external storage, downloads and media documents providers; null when there is none.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already carries the path.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        // Plain content uris, such as those of the media store, are queried directly for their
        // _data column.
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return getDataColumn(context, uri, null, null);
        }
        String docId = DocumentsContract.getDocumentId(uri);
        // Document ids have the form type:rest, for example primary:DCIM/a.jpg or image:42, so
        // split[0] is the volume or the media type.
        String[] split = docId.split(":");
        switch (uri.getAuthority()) {
            case "com.android.externalstorage.documents":
                // Only the primary volume is mapped: primary:DCIM/a.jpg gives the external storage
                // directory plus /DCIM/a.jpg. Other volumes, and ids without a colon, give null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            case "com.android.providers.downloads.documents":
                // A raw: id already holds the path after its four-character prefix, so
                // raw:/sdcard/a.pdf gives /sdcard/a.pdf.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                if (TextUtils.isDigitsOnly(docId)) {
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                }
                return getDataColumn(context, uri, null, null);
            case "com.android.providers.media.documents":
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // The last part of the id is the row id, so image:42 queries the images table for
                // _id = 42.
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                        new String[]{split[split.length - 1]});
            default:
                return null;
        }
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        // Only the _data column is requested. Try-with-resources closes the cursor on every path
        // and simply skips a null cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                selection, args, null)) {
            // No cursor, or a cursor with no rows, gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (IllegalArgumentException e) {
            // the provider has no _data column
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The folder name in the app's external cache (the internal cache when there is none), made if
     * missing.
     */
    public static File getCacheDirectory(Context context, String name) {
        // getExternalCacheDir returns null when external storage isn't available, hence the
        // fallback to the internal cache.
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Delegates to URLUtil.guessFileName, which derives a name from the content disposition, the
     * url and the mime type.
     */
    public static String generateFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    /**
     * The extension without the dot: from the resolver's type for content:// uris, else from the
     * path.
     */
    public static String getFileExtension(Context context, Uri uri) {
        // Only the exact lower-case content scheme takes this branch. An unknown or unmapped mime
        // type gives null here, not an empty string.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        }
        // String.valueOf turns a null path into the text "null", which has no dot and so yields an
        // empty extension.
        String name = new File(String.valueOf(uri.getPath())).getName();
        int dot = name.lastIndexOf('.');
        // The last dot decides, so a.tar.GZ gives gz, and a name that ends in a dot gives an empty
        // string.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
