/*
 * Builds Observables that query the contacts provider's phone table when subscribed, on whatever
 * scheduler the caller uses, and turn each row into a Contact.
 */
package bar.foo.hjl.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import bar.foo.hjl.bean.Contact;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads contacts (name and phone number) from the contacts provider, sorted by name.
 */
public class ContactLoader {

    public static Observable<List<Contact>> loadAllContacts(Context context) {
        return Observable.fromCallable(() -> query(context, ""));
    }

    public static Observable<List<Contact>> loadContactsPage(Context context, int page, int size) {
        // Pages start at zero: page 2 with size 20 appends LIMIT 20 OFFSET 40, which returns rows
        // 41 to 60.
        return Observable.fromCallable(() -> query(context, " LIMIT " + size + " OFFSET " + page * size));
    }

    private static List<Contact> query(Context context, String limit) {
        List<Contact> contacts = new ArrayList<>();
        // This table has one row per phone number, so a contact with two numbers appears twice.
        // Indexes 0 and 1 follow the projection order.
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME + " ASC" + limit);
        if (cursor == null) {
            // A null cursor gives an empty list.
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }
}
