package bar.foo.hjl.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bar.foo.hjl.R;
import bar.foo.hjl.bean.Color;

import java.util.List;

/**
 * Adapter for one list that mixes Color items and the string "undo"; each kind is bound by its own
 * inner delegate class below.
 */
public class ImageEditAdapter extends com.melrerex.a.a.e {

    /**
     * Kept in a field so getSelectedColor can read the delegate's selectedPosition.
     */
    private ColorDelegate colorDelegate;

    public ImageEditAdapter(List<Object> objects, ColorListener listener) {
        super(objects);
        colorDelegate = new ColorDelegate(listener);
        a(0, colorDelegate);
        a(1, new UndoDelegate(listener));
    }

    /**
     * Before any click selectedPosition is 0, so this reads the item at index 0; the cast throws
     * if that item is not a Color.
     */
    public Color getSelectedColor() {
        return (Color) c(colorDelegate.selectedPosition);
    }

    private class ColorDelegate extends com.melrerex.a.a.a_2 {

        private int selectedPosition = 0;
        private ColorListener listener;

        ColorDelegate(ColorListener listener) {
            this.listener = listener;
        }

        @Override
        protected boolean a(@NonNull List<Object> items, int position) {
            return b(items, position) instanceof Color;
        }

        @Override
        protected com.melrerex.a.a.c_2.a_2 a(@NonNull ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_edit_color, parent, false);
            final com.melrerex.a.a.c_2.a_2 holder = new com.melrerex.a.a.c_2.a_2(view);
            holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
            return holder;
        }

        private void onItemClick(@NonNull com.melrerex.a.a.c_2.a_2 holder, @SuppressWarnings("unused") View v) {
            // The old position gets "unselect" before selectedPosition is reassigned; swapping
            // these two lines would clear the new item instead of the old one. The strings must
            // match the cases in the payload overload.
            ImageEditAdapter.this.a(selectedPosition, "unselect");
            ImageEditAdapter.this.a(selectedPosition = holder.getLayoutPosition(), "select");
            if (listener != null) {
                listener.onColorSelected(holder.getLayoutPosition());
            }
        }

        @Override
        protected void a(@NonNull com.melrerex.a.a.c_2.a_2 holder,
                         @NonNull List<Object> items, int position, List<Object> payloads) {
            // With no payloads the full bind runs; otherwise only the selected state of ib_color
            // changes and the image is left as is. Unknown payloads are ignored.
            if (payloads == null || payloads.size() == 0) {
                super.a(holder, items, position, payloads);
                return;
            }
            for (String payload : (List<String>)(List)payloads) {
                switch (payload) {
                    case "select":
                        holder.a(R.id.ib_color).setSelected(true);
                        break;
                    case "unselect":
                        holder.a(R.id.ib_color).setSelected(false);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        protected void a(@NonNull com.melrerex.a.a.c_2.a_2 holder,
                         @NonNull List<Object> items, int position) {
            Color color = (Color) b(items, position);
            if (color != null) {
                ImageView ibColor = (ImageView) holder.a(R.id.ib_color);
                ibColor.setImageResource(color.getSrcResId());
                // Selection comes from selectedPosition rather than view state, so a recycled view
                // never keeps a stale highlight.
                ibColor.setSelected(selectedPosition == position);
            }
        }
    }

    private class UndoDelegate extends com.melrerex.a.a.a_2 {

        private ColorListener listener;

        UndoDelegate(ColorListener listener) {
            this.listener = listener;
        }

        @Override
        protected boolean a(@NonNull List<Object> items, int position) {
            // The instanceof check runs first so the cast cannot fail; the match ignores case, so
            // "Undo" also picks this delegate.
            return b(items, position) instanceof String
                    && "undo".equalsIgnoreCase((String) b(items, position));
        }

        @Override
        protected com.melrerex.a.a.c_2.a_2 a(@NonNull ViewGroup parent) {
            // Shares the color item layout; only the image set in the bind differs.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_edit_color, parent, false);
            final com.melrerex.a.a.c_2.a_2 holder = new com.melrerex.a.a.c_2.a_2(view);
            holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
            return holder;
        }

        private void onItemClick(@NonNull com.melrerex.a.a.c_2.a_2 holder, @SuppressWarnings("unused") View v) {
            if (listener != null) {
                listener.onUndoClicked(holder.getLayoutPosition());
            }
        }

        @Override
        protected void a(@NonNull com.melrerex.a.a.c_2.a_2 holder,
                         @NonNull List<Object> items, int position) {
            ImageView ibColor = (ImageView) holder.a(R.id.ib_color);
            ibColor.setImageResource(R.drawable.ic_image_edit_undo);
        }
    }

    /**
     * Both callbacks receive the layout position of the clicked holder in the full list.
     */
    public interface ColorListener {
        void onColorSelected(int position);
        void onUndoClicked(int position);
    }
}
