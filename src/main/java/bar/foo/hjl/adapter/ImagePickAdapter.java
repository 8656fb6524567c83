/*
 * Shows an image grid with an optional camera tile, and caps how many images can be picked. Image
 * items go to ImageDelegate, and the string "camera" (in any case) goes to CameraDelegate. The
 * outer adapter and ImageDelegate share the pick set, a sparse array keyed by row position. A
 * checkbox change updates that set and notifies the listener. At the cap, or one below it, it
 * sends payloads across the grid that mask or unmask the unpicked tiles. An "updateImage" payload
 * reloads only the picture. Taps on an image or on the camera tile just report the position.
 */
package bar.foo.hjl.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import bar.foo.hjl.ImageLoader;
import bar.foo.hjl.R;
import bar.foo.hjl.bean.Image;

import com.melrerex.adapter.AdapterDelegate;
import com.melrerex.adapter.BaseHeaderFooterAdapter;
import com.melrerex.adapter.DelegationAdapter;

import java.util.List;

public class ImagePickAdapter extends DelegationAdapter {

    /**
     * Key and value are both the row position in the full list, so a camera tile at position 0
     * moves the first image to key 1.
     */
    private SparseIntArray selectedPositions = new SparseIntArray();
    private int maxCount;
    private ImagePickListener listener;

    public ImagePickAdapter(List<Object> objects, int maxCount, ImagePickListener listener) {
        super(objects);
        this.maxCount = maxCount;
        this.listener = listener;
        addDelegate(0, new ImageDelegate());
        addDelegate(1, new CameraDelegate());
    }

    /**
     * Positions come back in ascending order, because SparseIntArray keeps its keys sorted.
     */
    public int[] getSelectedPositions() {
        int[] positions = new int[selectedPositions.size()];
        for (int i = 0; i < selectedPositions.size(); i++) {
            positions[i] = selectedPositions.valueAt(i);
        }
        return positions;
    }

    private class ImageDelegate extends AdapterDelegate {

        @Override
        protected boolean isForViewType(@NonNull List<Object> items, int position) {
            return getItem(items, position) instanceof Image;
        }

        @Override
        protected BaseHeaderFooterAdapter.BaseViewHolder createViewHolder(@NonNull ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_pick, parent, false);
            final BaseHeaderFooterAdapter.BaseViewHolder holder = new BaseHeaderFooterAdapter.BaseViewHolder(view);
            // Tapping the picture only reports the click; picking happens through the checkbox
            // alone.
            holder.getView(R.id.iv_image).setOnClickListener(v -> onImageClick(holder, v));
            AppCompatCheckBox cbSelect = holder.getView(R.id.cb_select);
            cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(holder, buttonView, isChecked));
            // Clicks on the mask are consumed, so a disabled tile's checkbox underneath can't be
            // toggled.
            holder.getView(R.id.v_mask).setOnClickListener(this::ignoreClick);
            return holder;
        }

        // Swallows clicks on the mask so a disabled item can't be toggled
        private void ignoreClick(@SuppressWarnings("unused") View v) {
        }

        private void onImageClick(BaseHeaderFooterAdapter.BaseViewHolder holder, View v) {
            if (listener != null) {
                listener.onImageClicked(holder.getLayoutPosition());
            }
        }

        private void onCheckedChanged(BaseHeaderFooterAdapter.BaseViewHolder holder, @SuppressWarnings("unused") CompoundButton buttonView, boolean isChecked) {
            // The position is read at event time, so the pick follows the tile's current row.
            int position = holder.getLayoutPosition();
            // The full bind sets the box to the selection, which changes nothing here.
            if (isChecked == (selectedPositions.indexOfKey(position) >= 0)) return;
            // Uses put and delete, so checking a row twice or unchecking an absent row leaves the
            // count correct.
            if (isChecked) {
                selectedPositions.put(position, position);
            } else {
                selectedPositions.delete(position);
            }
            if (listener != null) {
                listener.onImageSelectChanged(position, selectedPositions.size());
            }
            // With a cap of 9, the ninth pick disables every unpicked tile. Dropping back to 8
            // re-enables them. Climbing from 7 to 8 also sends enableSelect, which changes nothing
            // on tiles that are already enabled.
            if (selectedPositions.size() == maxCount) {
                // The range spans every row, including the camera tile.
                notifyRangeChangedWithPayload(0, getItemCount(), "disableSelect");
            } else if (selectedPositions.size() == maxCount - 1) {
                notifyRangeChangedWithPayload(0, getItemCount(), "enableSelect");
            }
        }

        @Override
        protected void bindViewHolderWithPayloads(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder, @NonNull List<Object> items,
                         int position, List<Object> payloads) {
            // With no payload, the base class does a full bind.
            if (payloads == null || payloads.size() == 0) {
                super.bindViewHolderWithPayloads(holder, items, position, payloads);
                return;
            }
            for (String payload : (List<String>)(List)payloads) {
                switch (payload) {
                    case "enableSelect":
                        // Picked tiles are never disabled, so they can still be unchecked at the
                        // cap.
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
                    // Reloads only the picture and leaves the checkbox and mask state untouched.
                    case "updateImage":
                        Image image = (Image) getItem(items, position);
                        if (image != null) {
                            ImageView imageView = holder.getView(R.id.iv_image);
                            // Loads the edited file when an edit path is set and non-empty;
                            // otherwise it loads the original path. The placeholder shows while
                            // loading.
                            ImageLoader.with(imageView)
                                    .load(!TextUtils.isEmpty(image.getEditPath()) ? image.getEditPath() : image.getPath())
                                    .placeholder(R.drawable.ic_default_image)
                                    .into(imageView);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        protected void bindViewHolder(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder, @NonNull List<Object> items, int position) {
            Image image = (Image) getItem(items, position);
            if (image != null) {
                ImageView imageView = holder.getView(R.id.iv_image);
                ImageLoader.with(imageView)
                        .load(!TextUtils.isEmpty(image.getEditPath()) ? image.getEditPath() : image.getPath())
                        .placeholder(R.drawable.ic_default_image)
                        .into(imageView);
                // A tile is enabled while under the cap or when it is picked itself. For example,
                // with a cap of 1 and row 4 picked, only row 4 stays usable.
                boolean enable = selectedPositions.size() < maxCount
                        || selectedPositions.indexOfKey(position) >= 0;
                ((AppCompatCheckBox) holder.getView(R.id.cb_select)).setChecked(selectedPositions.indexOfKey(position) >= 0);
                holder.getView(R.id.cb_select).setEnabled(enable);
                holder.getView(R.id.v_mask).setVisibility(enable ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * The camera tile's layout needs no data, so its bind does nothing; only its click is
     * reported.
     */
    private class CameraDelegate extends AdapterDelegate {

        @Override
        protected boolean isForViewType(@NonNull List<Object> items, int position) {
            // The instanceof test guards the cast, and the match ignores case.
            return getItem(items, position) instanceof String
                    && "camera".equalsIgnoreCase((String) getItem(items, position));
        }

        @Override
        protected BaseHeaderFooterAdapter.BaseViewHolder createViewHolder(@NonNull ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_pick_camera, parent, false);
            final BaseHeaderFooterAdapter.BaseViewHolder holder = new BaseHeaderFooterAdapter.BaseViewHolder(view);
            holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
            return holder;
        }

        private void onItemClick(BaseHeaderFooterAdapter.BaseViewHolder holder, @SuppressWarnings("unused") View v) {
            if (listener != null) {
                listener.onCameraClicked(holder.getLayoutPosition());
            }
        }

        @Override
        protected void bindViewHolder(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder, @NonNull List<Object> items, int position) {

        }
    }

    /**
     * onImageSelectChanged receives the changed row and the pick count after the change; the other
     * two receive the tapped row.
     */
    public interface ImagePickListener {
        void onImageSelectChanged(int changedPosition, int selectedCount);
        void onImageClicked(int position);
        void onCameraClicked(int position);
    }
}
