/*
 * Base RecyclerView adapter that puts an optional header row before the data rows and an optional
 * footer row after them. It can also show an optional empty-state row when there is no data.
 * Subclasses supply the data count, the data view types, and the creation and binding of data
 * rows. getItemCount and getItemViewType add the extra rows around the data, and
 * onCreateViewHolder and onBindViewHolder keep those rows away from subclass code.
 * Integer.MAX_VALUE is reserved for the empty row, 2147483646 for the header and 2147483645 for
 * the footer. The notify helpers turn data-level changes into list-level notifications, including
 * the switch between empty and non-empty.
 */
package com.melrerex.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 支持Header和Footer的Adapter基类
 */
public abstract class BaseHeaderFooterAdapter extends RecyclerView.Adapter<BaseHeaderFooterAdapter.BaseViewHolder> {
    /**
     * OnItemClickListener
     */
    public interface OnItemClickListener {
        /**
         * Item点击回调
         *
         * @param position 点击行索引
         */
        void onItemClick(int position);
    }

    /**
     * 事件监听器
     */
    private BaseHeaderFooterAdapter.OnItemClickListener onItemClickListener;

    /**
     * With zero data the header row appears only if this is true; with data present the header
     * appears whenever headerView is set.
     */
    private boolean showHeaderWhenEmpty;

    /**
     * Same rule as showHeaderWhenEmpty, applied to the footer row.
     */
    private boolean showFooterWhenEmpty;

    private View headerView;

    private View footerView;

    private View emptyView;

    /**
     * 构造函数
     */
    public BaseHeaderFooterAdapter(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * ViewHolder
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * Child views cached by id and filled lazily by getView, so a non-null lookup runs
         * findViewById only once per holder.
         */
        private SparseArray<View> views = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 获取itemView中id为viewId的View
         */
        public <T extends View> T getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            // Unchecked cast: the type the caller asks for must match the actual view, or a
            // ClassCastException is thrown at the call site.
            return (T) view;
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 预留ViewType，处理header、footer和empty
        switch (viewType) {
            // Header, footer and empty rows wrap the single View instance held by the adapter
            // instead of inflating a new one.
            case 2147483646:
                return new BaseHeaderFooterAdapter.BaseViewHolder(headerView);
            case 2147483645:
                return new BaseHeaderFooterAdapter.BaseViewHolder(footerView);
            case Integer.MAX_VALUE:
                return new BaseHeaderFooterAdapter.BaseViewHolder(emptyView);
            default:
        }
        // 其他ViewType，创建对应的ViewHolder，并给itemView设置点击事件
        final BaseHeaderFooterAdapter.BaseViewHolder holder = createDataViewHolder(parent, viewType);
        // Only data rows get the click handler. The reported position is getLayoutPosition, the
        // list position that counts the header row, so listeners that index data need
        // getDataPosition.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder.getLayoutPosition());
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(BaseHeaderFooterAdapter.BaseViewHolder holder, int position) {
        // Null payloads mark a full bind, so the three-argument method sends this call to
        // bindDataViewHolder.
        onBindViewHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // 位置对应的ViewType是预留类型，不再处理
        if (getItemViewType(position) == Integer.MAX_VALUE || getItemViewType(position) == 2147483646 || getItemViewType(position) == 2147483645) {
            return;
        }
        // When RecyclerView calls the three-argument form it supplies a list, possibly empty, so
        // that path reaches bindViewHolderWithPayloads, whose default falls back to a full bind.
        if (payloads == null) {
            bindDataViewHolder(holder, position);
        } else {
            bindViewHolderWithPayloads(holder, position, payloads);
        }
    }

    /**
     * 绑定行ViewHolder with Payload
     */
    protected void bindViewHolderWithPayloads(BaseHeaderFooterAdapter.BaseViewHolder holder, int position, List<Object> payloads) {
        bindDataViewHolder(holder, position);
    }

    /**
     * 创建行ViewHolder
     */
    protected abstract BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定行ViewHolder
     */
    protected abstract void bindDataViewHolder(BaseHeaderFooterAdapter.BaseViewHolder holder, int position);

    @Override
    public final int getItemCount() {
        // Example: no data, with emptyView and headerView set and showHeaderWhenEmpty true, gives
        // 2 rows (header, empty). Five data items with header and footer give 7. The empty row is
        // counted only when there is no data.
        int count = 0;
        int dataCount = getDataCount();
        if (dataCount == 0) {
            if (emptyView != null) {
                count++;
            }
            if (headerView != null && showHeaderWhenEmpty) {
                count++;
            }
            if (footerView != null && showFooterWhenEmpty) {
                count++;
            }
        } else {
            count = dataCount;
            if (headerView != null) {
                count++;
            }
            if (footerView != null) {
                count++;
            }
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // The empty row is tested first. It sits at position 1 when a header is shown over empty
        // data, otherwise at 0.
        if (emptyView != null && position == (headerView != null && showHeaderWhenEmpty ? 1 : 0) && getDataCount() == 0) {
            return Integer.MAX_VALUE;
        }
        if (headerView != null && position == 0 && (getDataCount() > 0 || showHeaderWhenEmpty)) {
            return 2147483646;
        }
        // The footer is at the last position, which comes from getItemCount: with 5 items and a
        // header that is position 6.
        if (footerView != null && position == getItemCount() - 1 && (getDataCount() > 0 || showFooterWhenEmpty)) {
            return 2147483645;
        }
        int viewType = getDataItemViewType(position);
        // Subclass types must not collide with the reserved values, since onCreateViewHolder and
        // onBindViewHolder would otherwise route data rows as header, footer or empty.
        if (viewType == Integer.MAX_VALUE || viewType == 2147483646 || viewType == 2147483645) {
            throw new RuntimeException("view type " + viewType + " is reserved.");
        }
        return viewType;
    }

    /**
     * 返回index位置对应数据行的view type，默认2147483644
     */
    protected int getDataItemViewType(int position) {
        // By default every data row shares this one type, so a single holder kind is created for
        // all of them.
        return 2147483644;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager mng = recyclerView.getLayoutManager();
        if (mng instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) mng;
            // In a grid, header, footer and empty rows span the full width and data rows take one
            // span each; other layout managers are left unchanged.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 是预留类型的单独占一行
                    return getItemViewType(position) == 2147483646 || getItemViewType(position) == 2147483645 || getItemViewType(position) == Integer.MAX_VALUE ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * 获取数据数量
     *
     * @return 数据数量
     */
    protected abstract int getDataCount();

    /**
     * 获取header view
     */
    public View getHeaderView() {
        return headerView;
    }

    /**
     * 获取footer view
     */
    public View getFooterView() {
        return footerView;
    }

    /**
     * 获取empty view
     */
    public View getEmptyView() {
        return emptyView;
    }

    /**
     * 空数据时是否展示header view
     */
    public boolean isShowHeaderWhenEmpty() {
        return showHeaderWhenEmpty;
    }

    /**
     * 空数据时是否展示footer view
     */
    public boolean isShowFooterWhenEmpty() {
        return showFooterWhenEmpty;
    }

    /**
     * 设置header view
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Adding or removing a header shifts every row position, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    /**
     * 设置footer view
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    /**
     * 设置empty view
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    /**
     * 设置空数据时是否展示header view
     */
    public void setShowHeaderWhenEmpty(boolean showHeaderWhenEmpty) {
        this.showHeaderWhenEmpty = showHeaderWhenEmpty;
        notifyDataSetChanged();
    }

    /**
     * 设置空数据时是否展示footer view
     */
    public void setShowFooterWhenEmpty(boolean showFooterWhenEmpty) {
        this.showFooterWhenEmpty = showFooterWhenEmpty;
        notifyDataSetChanged();
    }

    /**
     * 获取索引对应的数据索引
     * 当存在header的情况下，数据索引与列表索引不同，需要转换
     */
    public int getDataPosition(int position) {
        // The header occupies list position 0, so list position 3 maps to data index 2; the
        // subtraction depends only on headerView being set.
        return headerView != null ? position - 1 : position;
    }

    /**
     * 获取数据数量
     *
     * @return 数据数量
     */
    public int getDataSize() {
        return getDataCount();
    }

    /**
     * 通知数据变化，保持显示动画
     *
     * @param position 位置
     * @param payload  payload
     */
    public final void notifyItemChangedWithPayload(int position, Object payload) {
        notifyRangeChangedWithPayload(position, 1, payload);
    }

    /**
     * 通知数据范围变化，保持显示动画
     */
    public final void notifyRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }

    /**
     * 通知数据范围变化，保持显示动画
     */
    public final void notifyRangeChangedWithPayload(int positionStart, int itemCount, Object payload) {
        notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    /**
     * 通知数据被插入，保持显示动画
     */
    public final void notifyRangeInserted(int positionStart, int itemCount) {
        // An itemCount equal to the new data count means the list was empty before this insert.
        // Each header or footer that hides on empty data now appears, so the range grows to cover
        // it. The old empty row becomes the first new row through a change notification instead of
        // an insert. Example: header hidden on empty, empty view set, 3 items inserted at 1 gives
        // a change at 0 and 3 inserts at 1. Call this after the data is updated, since
        // getDataCount is read here.
        if (getDataCount() == itemCount) {
            if (getHeaderView() != null && !isShowHeaderWhenEmpty()) {
                positionStart--;
                itemCount++;
            }
            if (getFooterView() != null && !isShowFooterWhenEmpty()) {
                itemCount++;
            }
            if (getEmptyView() != null) {
                notifyItemChanged(positionStart++);
                itemCount--;
            }
            notifyItemRangeInserted(positionStart, itemCount);
        } else {
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    /**
     * 通知数据被删除，保持显示动画
     */
    public final void notifyRangeRemoved(int positionStart, int itemCount) {
        // A data count of zero means this removal emptied the list, the reverse of
        // notifyRangeInserted. Header and footer rows that hide on empty are removed along with
        // the data, and the first affected position changes into the empty row instead of being
        // removed. Call this after the data is removed.
        if (getDataCount() == 0) {
            if (getHeaderView() != null && !isShowHeaderWhenEmpty()) {
                positionStart--;
                itemCount++;
            }
            if (getFooterView() != null && !isShowFooterWhenEmpty()) {
                itemCount++;
            }
            if (getEmptyView() != null) {
                notifyItemChanged(positionStart++);
                itemCount--;
            }
            notifyItemRangeRemoved(positionStart, itemCount);
        } else {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    }
}
