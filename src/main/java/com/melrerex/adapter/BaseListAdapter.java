/*
 * List-backed adapter base that keeps its own ArrayList of items and reports that list's size as
 * the data count. setItems and addItems change the list first and then call the base notify
 * helpers, which read the new count to detect a switch between empty and non-empty.
 */
package com.melrerex.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持Header和Footer的列表Adapter基类
 */
public abstract class BaseListAdapter<T> extends BaseHeaderFooterAdapter {
    /**
     * 数据
     */
    private List<T> items;

    public BaseListAdapter(List<T> items) {
        this(items, null);
    }

    public BaseListAdapter(List<T> items, BaseHeaderFooterAdapter.OnItemClickListener onItemClickListener) {
        super(onItemClickListener);
        // The given items are copied into a separate list; a null or empty argument leaves it
        // empty.
        this.items = new ArrayList<>();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    @Override
    protected final int getDataCount() {
        return items.size();
    }

    /**
     * 获取position对应的行数据
     */
    public T getItem(int position) {
        // Takes a list position, not a data index; header, footer, empty or out-of-range positions
        // return null.
        int idx = getDataPosition(position);
        if (idx >= 0 && idx <= items.size() - 1) {
            return items.get(idx);
        }
        return null;
    }

    /**
     * 获取所有行数据
     */
    public List<T> getItems() {
        // Returns the internal list itself, so changes made through it trigger no notifications.
        return items;
    }

    /**
     * 设置所有行数据
     */
    public void setItems(List<T> items) {
        int headerCount = getHeaderView() != null ? 1 : 0;
        int oldSize = this.items.size();
        // Copied first: the caller may pass back the live list that getItems returns.
        if (items != null) items = new ArrayList<>(items);
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            // Example with a header: 3 old and 5 new items give a change at 1 for 3 rows and an
            // insert at 4 for 2. 5 old and 3 new give a change at 1 for 3 rows and a removal at 4
            // for 2.
            if (oldSize > 0) {
                int diffCount = oldSize - items.size();
                if (diffCount < 0) {
                    notifyRangeChanged(headerCount, oldSize);
                    notifyRangeInserted(headerCount + oldSize, -diffCount);
                } else if (diffCount > 0) {
                    notifyRangeChanged(headerCount, items.size());
                    notifyRangeRemoved(headerCount + items.size(), diffCount);
                } else {
                    notifyRangeChanged(headerCount, oldSize);
                }
            } else {
                notifyRangeInserted(headerCount, items.size());
            }
        } else if (oldSize > 0) {
            notifyRangeRemoved(headerCount, oldSize);
        }
    }

    /**
     * 在列表最后添加数据
     */
    public void addItems(List<T> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        // The start index uses the size before appending. If the list was empty,
        // notifyRangeInserted sees equal counts and handles the empty-row switch.
        int startIdx = getHeaderView() != null ? this.items.size() + 1 : this.items.size();
        if (this.items.addAll(this.items.size(), items)) {
            notifyRangeInserted(startIdx, items.size());
        }
    }
}
