/*
 * Shows a strip of color swatches plus an undo button, built from a mixed list. Color items go to
 * ColorDelegate, and the string "undo" (in any case) goes to UndoDelegate. ColorDelegate keeps the
 * index of the highlighted swatch, starting at 0. A click moves the highlight with two payload
 * updates and reports the position, and getSelectedColor reads the item at that index. Undo clicks
 * only report their position to the same ColorListener.
 */
package bar.foo.hjl.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bar.foo.hjl.R;
import bar.foo.hjl.bean.Color;

import com.melrerex.adapter.AdapterDelegate;
import com.melrerex.adapter.BaseHeaderFooterAdapter;
import com.melrerex.adapter.DelegationAdapter;

import java.util.List;

public class ImageEditAdapter extends DelegationAdapter {

    /**
     * Kept as a field so that getSelectedColor can read the delegate's selectedPosition.
     */
    private ColorDelegate colorDelegate;

    public ImageEditAdapter(List<Object> objects, ColorListener listener) {
        super(objects);
        colorDelegate = new ColorDelegate(listener);
        // View type 0 is used for colors and view type 1 for undo.
        addDelegate(0, colorDelegate);
        addDelegate(1, new UndoDelegate(listener));
    }

    /**
     * Before any click, this reads position 0, so the cast holds only if the first item is a
     * Color.
     */
    public Color getSelectedColor() {
        return (Color) getItem(colorDelegate.selectedPosition);
    }

    private class ColorDelegate extends AdapterDelegate {

        /**
         * Index into the whole item list, undo entries included, not a count among colors only.
         */
        private int selectedPosition = 0;
        private ColorListener listener;

        ColorDelegate(ColorListener listener) {
            this.listener = listener;
        }

        @Override
        protected boolean isForViewType(@NonNull List<Object> items, int position) {
            return getItem(items, position) instanceof Color;
        }

        @Override
        protected BaseHeaderFooterAdapter.BaseViewHolder createViewHolder(@NonNull ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_edit_color, parent, false);
            final BaseHeaderFooterAdapter.BaseViewHolder holder = new BaseHeaderFooterAdapter.BaseViewHolder(view);
            holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
            return holder;
        }

        private void onItemClick(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder, @SuppressWarnings("unused") View v) {
            // The old swatch is unhighlighted first; then the new position is stored and
            // highlighted. If the user clicks the swatch that is already highlighted, both
            // payloads reach the same row in that order, and it ends up highlighted.
            notifyItemChangedWithPayload(selectedPosition, "unselect");
            notifyItemChangedWithPayload(selectedPosition = holder.getLayoutPosition(), "select");
            if (listener != null) {
                listener.onColorSelected(holder.getLayoutPosition());
            }
        }

        @Override
        protected void bindViewHolderWithPayloads(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder,
                         @NonNull List<Object> items, int position, List<Object> payloads) {
            // With no payload, the base class does a full bind.
            if (payloads == null || payloads.size() == 0) {
                super.bindViewHolderWithPayloads(holder, items, position, payloads);
                return;
            }
            for (String payload : (List<String>)(List)payloads) {
                switch (payload) {
                    case "select":
                        holder.getView(R.id.ib_color).setSelected(true);
                        break;
                    case "unselect":
                        holder.getView(R.id.ib_color).setSelected(false);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        protected void bindViewHolder(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder,
                         @NonNull List<Object> items, int position) {
            Color color = (Color) getItem(items, position);
            if (color != null) {
                ImageView ibColor = holder.getView(R.id.ib_color);
                ibColor.setImageResource(color.getSrcResId());
                // A full bind works out the highlight from selectedPosition, so a recycled view
                // does not keep a stale highlight.
                ibColor.setSelected(selectedPosition == position);
            }
        }
    }

    /**
     * Reuses the swatch layout and its ib_color image view, and puts the undo icon in it.
     */
    private class UndoDelegate extends AdapterDelegate {

        private ColorListener listener;

        UndoDelegate(ColorListener listener) {
            this.listener = listener;
        }

        @Override
        protected boolean isForViewType(@NonNull List<Object> items, int position) {
            // The instanceof test guards the cast, and the match ignores case, so "Undo" is also
            // handled here.
            return getItem(items, position) instanceof String
                    && "undo".equalsIgnoreCase((String) getItem(items, position));
        }

        @Override
        protected BaseHeaderFooterAdapter.BaseViewHolder createViewHolder(@NonNull ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_edit_color, parent, false);
            final BaseHeaderFooterAdapter.BaseViewHolder holder = new BaseHeaderFooterAdapter.BaseViewHolder(view);
            holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
            return holder;
        }

        private void onItemClick(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder, @SuppressWarnings("unused") View v) {
            if (listener != null) {
                listener.onUndoClicked(holder.getLayoutPosition());
            }
        }

        @Override
        protected void bindViewHolder(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder,
                         @NonNull List<Object> items, int position) {
            ImageView ibColor = holder.getView(R.id.ib_color);
            ibColor.setImageResource(R.drawable.ic_image_edit_undo);
        }
    }

    /**
     * Both callbacks receive the adapter position of the clicked item.
     */
    public interface ColorListener {
        void onColorSelected(int position);
        void onUndoClicked(int position);
    }
}
