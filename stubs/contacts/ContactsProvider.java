package contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Stand-in for the device's contacts provider (phone numbers): the rows it is made with, in an
 * in-memory SQLite table, queried as SQLite does (a sort order may carry LIMIT and OFFSET).
 * Runs and tests register it under ContactsContract.AUTHORITY.
 */
public class ContactsProvider extends ContentProvider {

    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    /** Name, phone, name, phone, ... */
    public ContactsProvider(String... namesAndPhones) {
        db.execSQL("CREATE TABLE phone (" + Phone.DISPLAY_NAME + " TEXT, " + Phone.NUMBER + " TEXT)");
        for (int i = 0; i < namesAndPhones.length; i += 2)
            db.execSQL("INSERT INTO phone VALUES (?, ?)", new Object[]{namesAndPhones[i], namesAndPhones[i + 1]});
    }

    /**
     * uri is ignored: every URI reads this one table, unlike the real provider, which routes by
     * URI.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("phone", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Null here; the real provider gives the rows' MIME type.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
