/*
 * A RecyclerView adapter over a mixed list, in which Video items and the string "camera" each get
 * their own delegate and layout. Clicks leave through Callback: a thumbnail goes to onItemClick,
 * the camera cell to onCameraClick and the check box to onSelectChanged. The single selection
 * lives in selectedPosition, which the click handler and binding both use. Checking a box moves
 * the selection there and sends an "unselect" payload to the old row, so only that row's check box
 * is redrawn.
 */
package bar.foo.hjl.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bar.foo.hjl.ImageLoader;
import bar.foo.hjl.R;
import bar.foo.hjl.bean.Video;

import com.melrerex.adapter.AdapterDelegate;
import com.melrerex.adapter.BaseHeaderFooterAdapter;
import com.melrerex.adapter.DelegationAdapter;

import java.util.List;
import java.util.Locale;

/**
 * Video grid with a "camera" entry, like ImagePickAdapter; at most one video is selected.
 */
public class VideoPickAdapter extends DelegationAdapter {

    /**
     * Binding checks a box exactly when its position equals this value.
     */
    private int selectedPosition = -1;
    private Callback callback;
    private Context context;

    /**
     * context inflates the rows, and callback receives every click.
     */
    public VideoPickAdapter(List<Object> objects, Callback callback, Context context) {
        super(objects);
        this.callback = callback;
        this.context = context;
        addDelegate(0, new VideoDelegate());
        addDelegate(1, new CameraDelegate());
    }

    /**
     * The layout position of the selected video, or -1 when none is selected.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    private class VideoDelegate extends AdapterDelegate {

        @Override
        protected boolean isForViewType(@NonNull List<Object> items, int position) {
            // Matching by type lets the list mix videos with the camera marker.
            return getItem(items, position) instanceof Video;
        }

        @Override
        protected BaseHeaderFooterAdapter.BaseViewHolder createViewHolder(@NonNull ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_video_pick, parent, false);
            BaseHeaderFooterAdapter.BaseViewHolder holder = new BaseHeaderFooterAdapter.BaseViewHolder(view);
            // The listeners are set once per holder and read getLayoutPosition at click time, so a
            // recycled holder reports the row it shows now.
            holder.getView(R.id.iv_image).setOnClickListener(v -> callback.onItemClick(holder.getLayoutPosition()));
            holder.getView(R.id.cb_select).setOnClickListener(v -> onSelectClick(holder, (AppCompatCheckBox) v));
            return holder;
        }

        // A click has already flipped the box; checking one video unchecks the one before it.
        private void onSelectClick(BaseHeaderFooterAdapter.BaseViewHolder holder, AppCompatCheckBox box) {
            int position = holder.getLayoutPosition();
            if (box.isChecked()) {
                // For example, with row 3 checked, checking row 5 sets selectedPosition to 5 and
                // tells row 3 to uncheck itself.
                int previous = selectedPosition;
                selectedPosition = position;
                if (previous >= 0) {
                    notifyItemChangedWithPayload(previous, "unselect");
                }
            } else {
                // Unchecking the selected row leaves nothing selected.
                selectedPosition = -1;
            }
            callback.onSelectChanged(position, box.isChecked());
        }

        @Override
        protected void bindViewHolderWithPayloads(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder,
                                                  @NonNull List<Object> items, int position, List<Object> payloads) {
            // This payload touches only the check box, so the thumbnail is not reloaded; any other
            // payload falls back to a full bind.
            if (payloads != null && payloads.contains("unselect")) {
                ((AppCompatCheckBox) holder.getView(R.id.cb_select)).setChecked(false);
            } else {
                super.bindViewHolderWithPayloads(holder, items, position, payloads);
            }
        }

        @Override
        protected void bindViewHolder(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder,
                                      @NonNull List<Object> items, int position) {
            Video video = (Video) getItem(items, position);
            ImageView imageView = holder.getView(R.id.iv_image);
            ImageLoader.with(imageView).load(video.getPath()).placeholder(R.drawable.ic_default_image).into(imageView);
            // Fractions of a second are dropped: 83500 ms gives 83 seconds, shown as 01:23.
            long seconds = video.getDuration() / 1000;
            ((TextView) holder.getView(R.id.tv_duration)).setText(
                    String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
            ((AppCompatCheckBox) holder.getView(R.id.cb_select)).setChecked(position == selectedPosition);
        }
    }

    private class CameraDelegate extends AdapterDelegate {

        @Override
        protected boolean isForViewType(@NonNull List<Object> items, int position) {
            // Calling equals on the literal also copes with a null item.
            return "camera".equals(getItem(items, position));
        }

        @Override
        protected BaseHeaderFooterAdapter.BaseViewHolder createViewHolder(@NonNull ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_image_pick_camera, parent, false);
            BaseHeaderFooterAdapter.BaseViewHolder holder = new BaseHeaderFooterAdapter.BaseViewHolder(view);
            // The listener covers the whole cell.
            view.setOnClickListener(v -> callback.onCameraClick(holder.getLayoutPosition()));
            return holder;
        }

        /**
         * The camera cell's layout is static, so there is nothing to bind.
         */
        @Override
        protected void bindViewHolder(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder,
                                      @NonNull List<Object> items, int position) {
        }
    }

    /**
     * Positions index the whole list, the camera entry included.
     */
    public interface Callback {
        void onCameraClick(int position);

        void onItemClick(int position);

        /**
         * selected tells whether a video is selected after the change.
         */
        void onSelectChanged(int position, boolean selected);
    }
}
