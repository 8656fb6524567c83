/*
 * Checks that the contact picker loads contacts 24 at a time, lists them by name and caps the
 * selection at maxNum. It also checks that checked states stay right while rows are recycled
 * during scrolling.
 */
package bar.foo.hjl.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;
import bar.foo.hjl.activity.ContactPickActivity;

import contacts.ContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ContactPickAdapterTest {

    @Test
    public void pagesAllContactsAndCapsTheSelection() throws InterruptedException {
        String[] rows = new String[60];
        // rows alternates name and number. Names go in from 29 down to 00, so the ascending order
        // asserted below is not the insert order.
        for (int i = 0; i < 30; i++) {
            rows[2 * i] = String.format("联系人%02d", 29 - i);
            rows[2 * i + 1] = "138000000" + i;
        }
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContactsProvider(rows));
        ContactPickActivity picker = Robolectric.buildActivity(ContactPickActivity.class,
                new Intent().putExtra("maxNum", 2)).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_contact);
        TestPage.until(() -> list.getAdapter() != null);
        // The first page holds 24 rows; scrolling to the last of them loads the remaining 6.
        assertEquals(24, list.getAdapter().getItemCount());
        list.scrollToPosition(23);
        TestPage.until(() -> list.getAdapter().getItemCount() >= 30);
        list.scrollToPosition(0);
        TestPage.idle();
        ContactPickAdapter adapter = (ContactPickAdapter) list.getAdapter();
        assertEquals(30, adapter.getItemCount());
        for (int i = 0; i < 30; i++)
            assertEquals(String.format("联系人%02d", i), adapter.getItem(i).getName());

        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        TestPage.idle();
        View third = list.getChildAt(2);
        // Clicking the mask on the third row picks nothing, so the count stays at two.
        third.findViewById(R.id.v_mask).performClick();
        TestPage.idle();
        TextView ok = picker.findViewById(R.id.tv_ok);
        assertEquals("确定(2)", ok.getText().toString());
        // With two picked, unpicked rows are disabled and masked, while picked rows stay enabled
        // so they can be unpicked.
        assertFalse(third.findViewById(R.id.cb_select).isEnabled());
        assertEquals(View.VISIBLE, third.findViewById(R.id.v_mask).getVisibility());
        assertTrue(list.getChildAt(1).findViewById(R.id.cb_select).isEnabled());

        // Unpicking row 1 frees a slot, which re-enables the third row and removes its mask.
        list.getChildAt(1).performClick();
        TestPage.idle();
        assertEquals("确定(1)", ok.getText().toString());
        assertTrue(third.findViewById(R.id.cb_select).isEnabled());
        assertEquals(View.GONE, third.findViewById(R.id.v_mask).getVisibility());

        // Scrolling to the end and back rebinds the rows; in both places only position 0 may show
        // checked.
        for (int position : new int[]{29, 0}) {
            list.scrollToPosition(position);
            TestPage.idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                assertEquals(list.getChildAdapterPosition(row) == 0,
                        ((CompoundButton) row.findViewById(R.id.cb_select)).isChecked());
            }
        }
        assertEquals(1, adapter.getSelectedPositions().length);
    }
}
