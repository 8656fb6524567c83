/*
 * Fits PagerAdapter's object-keyed pages to a holder pattern. The key returned for each page is
 * its ViewHolder, and the pager matches views to pages by comparing against holder.itemView. Pages
 * are never reused: each instantiateItem creates and binds a fresh holder, always with view type
 * 0.
 */
package bar.foo.hjl.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PagerAdapter whose pages are ViewHolders: each page is created by onCreateViewHolder and
 * bound by onBindViewHolder when the pager adds it.
 */
public abstract class ViewHolderAdapter extends PagerAdapter {

    public abstract int getItemCount();

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(ViewHolder holder, int position);

    @Override
    public int getCount() {
        return getItemCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewHolder holder = onCreateViewHolder(container, 0);
        onBindViewHolder(holder, position);
        container.addView(holder.itemView);
        // Returning the holder makes it the key that destroyItem and isViewFromObject later
        // receive.
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The holder goes away with its view; nothing is recycled.
        container.removeView(((ViewHolder) object).itemView);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    public static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
