/*
 * Checks how DelegationAdapter and DelegateManager place header, footer and empty rows around
 * delegated items and assign their view types. The three largest int values are reserved for those
 * special rows, so a delegate registered for one of them, or for a type already taken, is refused
 * with IllegalArgumentException.
 */
package com.melrerex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * Claims every position and builds no holder, which is enough for counting and typing rows.
     */
    static final AdapterDelegate ANY = new AdapterDelegate() {
        @Override protected boolean isForViewType(List<Object> d, int p) { return true; }
        @Override protected BaseHeaderFooterAdapter.BaseViewHolder createViewHolder(ViewGroup v) { return null; }
        @Override protected void bindViewHolder(BaseHeaderFooterAdapter.BaseViewHolder h, List<Object> d, int p) { }
    };

    @Test
    public void headerFooterAndEmptyRowsCountedAndTypedByTheirRules() {
        DelegationAdapter adapter = new DelegationAdapter(null);
        adapter.addDelegate(3, ANY);
        View view = new View(RuntimeEnvironment.getApplication());
        adapter.setHeaderView(view);
        adapter.setFooterView(view);
        adapter.setEmptyView(view);
        // With no items only the empty row counts: header and footer stay hidden, and the empty
        // row has type Integer.MAX_VALUE.
        assertEquals(1, adapter.getItemCount());
        assertEquals(Integer.MAX_VALUE, adapter.getItemViewType(0));
        adapter.setShowHeaderWhenEmpty(true);
        // setShowHeaderWhenEmpty adds the header, type 2147483646, ahead of the empty row.
        assertEquals(2, adapter.getItemCount());
        assertEquals(2147483646, adapter.getItemViewType(0));
        assertEquals(Integer.MAX_VALUE, adapter.getItemViewType(1));

        adapter.addItems(Arrays.asList("a", "b", "c", "d", "e"));
        // Five items plus header and footer give 7. The empty row is gone, items take the
        // delegate's type 3, and the footer at position 6 gets 2147483645.
        assertEquals(7, adapter.getItemCount());
        assertEquals(2147483646, adapter.getItemViewType(0));
        assertEquals(3, adapter.getItemViewType(1));
        assertEquals(2147483645, adapter.getItemViewType(6));
        // Positions are offset by the header, so position 1 is the first item and the footer
        // position gives null.
        assertEquals("a", adapter.getItem(1));
        assertNull(adapter.getItem(6));

        // The list from getItems is changed and passed back to setItems; either way the adapter
        // must end up holding a to d.
        List<Object> live = adapter.getItems();
        live.remove("e");
        adapter.setItems(live);
        assertEquals(Arrays.asList("a", "b", "c", "d"), adapter.getItems());
    }

    @Test
    public void delegatesMayNotTakeReservedOrTakenViewTypes() {
        DelegateManager manager = new DelegateManager();
        manager.addDelegate(3, ANY);
        for (int type : new int[]{Integer.MAX_VALUE, 2147483646, 2147483645, 3}) {
            try {
                manager.addDelegate(type, ANY);
                fail();
            } catch (IllegalArgumentException e) {
                // Reserved types fail with a message ending in "reserved.", and the taken type 3
                // with one ending in "already registered.".
                assertTrue(e.getMessage().endsWith(type == 3 ? "already registered." : "reserved."));
            }
        }
    }
}
