/*
 * Shows contacts as checkbox rows and caps how many can be picked at once. The picks live in a
 * sparse array keyed by row position. A row click flips the checkbox, and the checkbox listener
 * updates that array and reports the change. When the count reaches the cap, or drops to one below
 * it, the listener asks every row to rebind with a payload that masks or unmasks the unpicked
 * rows. Full binds rebuild the checked, enabled and mask state from the same array, so recycled
 * rows match it.
 */
package bar.foo.hjl.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.bean.Contact;

import com.melrerex.adapter.BaseHeaderFooterAdapter;
import com.melrerex.adapter.SingleLayoutAdapter;

import java.util.List;
import java.util.Locale;

public class ContactPickAdapter extends SingleLayoutAdapter<Contact> {

    /**
     * Key and value are both the row position. SparseIntArray keeps its keys sorted, so picking
     * row 5 and then row 2 makes getSelectedPositions return [2, 5].
     */
    private SparseIntArray selectedPositions = new SparseIntArray();
    /**
     * Cap on picked rows. With a cap of zero, every full bind disables all rows, because size() <
     * 0 is never true.
     */
    private int maxCount;
    private ContactSelectListener listener;

    public int[] getSelectedPositions() {
        int[] positions = new int[selectedPositions.size()];
        for (int i = 0; i < selectedPositions.size(); i++) {
            positions[i] = selectedPositions.valueAt(i);
        }
        return positions;
    }

    public ContactPickAdapter(List<Contact> objects, int maxCount, ContactSelectListener listener) {
        super(objects);
        this.maxCount = maxCount;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_contact_pick;
    }

    @Override
    protected void initViewHolder(BaseHeaderFooterAdapter.BaseViewHolder holder) {
        // A click on the row only flips the box; the bookkeeping happens in the checked-change
        // listener, so a row click and a direct tap on the box take the same path.
        holder.itemView.setOnClickListener(v -> toggleCheckbox(holder, v));
        AppCompatCheckBox cbSelect = holder.getView(R.id.cb_select);
        cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(holder, buttonView, isChecked));
        holder.getView(R.id.v_mask).setOnClickListener(ContactPickAdapter::ignoreClick);
    }

    // Swallows clicks on the mask so a disabled item can't be toggled
    private static void ignoreClick(@SuppressWarnings("unused") View v) {

    }

    /**
     * setChecked notifies the listener only when the state actually changes, so each row click
     * leads to exactly one onCheckedChanged call.
     */
    private static void toggleCheckbox(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder, @SuppressWarnings("unused") View v) {
        AppCompatCheckBox cbSelect = holder.getView(R.id.cb_select);
        cbSelect.setChecked(!cbSelect.isChecked());
    }

    private void onCheckedChanged(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder, @SuppressWarnings("unused") CompoundButton buttonView, boolean isChecked) {
        // Picks are tied to row positions, not to Contact objects.
        int position = holder.getLayoutPosition();
        // The full bind sets the box to the selection, which changes nothing here.
        if (isChecked == (selectedPositions.indexOfKey(position) >= 0)) return;
        if (isChecked) {
            selectedPositions.put(position, position);
        } else {
            selectedPositions.delete(position);
        }
        if (listener != null) {
            listener.onContactSelect(position, selectedPositions.size());
        }
        // With a cap of 3, the third pick makes size 3 and masks the other rows. Unpicking one
        // makes size 2 and unmasks them. Rising from 1 to 2 also sends enableSelect, which leaves
        // already enabled rows as they are.
        if (selectedPositions.size() == maxCount) {
            // The range covers every row, because any unpicked row may need its state changed.
            notifyRangeChangedWithPayload(0, getItemCount(), "disableSelect");
        } else if (selectedPositions.size() == maxCount - 1) {
            notifyRangeChangedWithPayload(0, getItemCount(), "enableSelect");
        }
    }

    @Override
    protected void bindViewHolderWithPayloads(BaseHeaderFooterAdapter.BaseViewHolder holder, int position, List<Object> payloads) {
        // With no payload, the base class does a full bind.
        if (payloads == null || payloads.size() == 0) {
            super.bindViewHolderWithPayloads(holder, position, payloads);
            return;
        }
        for (String payload : (List<String>)(List)payloads) {
            switch (payload) {
                case "enableSelect":
                    // Picked rows are never masked, so they stay enabled and can still be
                    // unchecked at the cap.
                    if (selectedPositions.indexOfKey(position) < 0) {
                        holder.getView(R.id.cb_select).setEnabled(true);
                        holder.getView(R.id.v_mask).setVisibility(View.GONE);
                    }
                    break;
                case "disableSelect":
                    if (selectedPositions.indexOfKey(position) < 0) {
                        holder.getView(R.id.cb_select).setEnabled(false);
                        holder.getView(R.id.v_mask).setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void bindDataViewHolder(BaseHeaderFooterAdapter.BaseViewHolder holder, int position) {
        Contact contact = getItem(position);
        if (contact != null) {
            TextView tvName = holder.getView(R.id.tv_name);
            tvName.setText(String.format(Locale.getDefault(),
                    tvName.getResources().getString(R.string.contact_name),
                    contact.getName(),
                    contact.getPhone()));
            // A row is enabled while the cap is not yet reached, or when it is itself picked. For
            // example, with a cap of 2 and rows 0 and 3 picked, every other row is disabled and
            // shows the mask.
            boolean enable = selectedPositions.size() < maxCount
                    || selectedPositions.indexOfKey(position) >= 0;
            ((AppCompatCheckBox) holder.getView(R.id.cb_select)).setChecked(selectedPositions.indexOfKey(position) >= 0);
            holder.getView(R.id.cb_select).setEnabled(enable);
            holder.getView(R.id.v_mask).setVisibility(enable ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Receives the row that changed and the number of picks after the change.
     */
    public interface ContactSelectListener {
        void onContactSelect(int changedPosition, int selectedCount);
    }
}
