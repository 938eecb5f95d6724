// Stand-in for expandablerecycleradapter (com.zaihuishou): a RecyclerView adapter over the caller's
// flat list. Expanding an ExpandableListItem inserts its children right after it; collapsing removes them.
package com.zaihuishou.expandablerecycleradapter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaihuishou.expandablerecycleradapter.model.ExpandableListItem;
import com.zaihuishou.expandablerecycleradapter.viewholder.AbstractAdapterItem;
import com.zaihuishou.expandablerecycleradapter.viewholder.AbstractExpandableAdapterItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ExpandCollapseListener {
        void onListItemExpanded(int position);

        void onListItemCollapsed(int position);
    }

    private final List<Object> dataList;
    /** Row types seen so far; the index is the RecyclerView view type. */
    private final List<Object> types = new ArrayList<>();
    private ExpandCollapseListener expandCollapseListener;

    @SuppressWarnings("unchecked")
    protected BaseExpandableAdapter(List data) {
        dataList = data;
        // Items that start expanded show their children unless those already follow them.
        for (int i = 0; i < dataList.size(); i++) {
            Object item = dataList.get(i);
            if (item instanceof ExpandableListItem && ((ExpandableListItem) item).isExpanded()) {
                List<?> children = ((ExpandableListItem) item).getChildItemList();
                if (shownChildCount(i) == 0 && children != null) {
                    dataList.addAll(i + 1, children);
                }
                i += shownChildCount(i);
            }
        }
    }

    /** Maps the type returned by getItemViewType(Object) to the row logic for it. */
    public abstract AbstractAdapterItem<Object> getItemView(Object type);

    /** The row type of an item; by default all items share one type. */
    public Object getItemViewType(Object t) {
        return 0;
    }

    public void setExpandCollapseListener(ExpandCollapseListener listener) {
        expandCollapseListener = listener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object type = getItemViewType((Object) dataList.get(position));
        int index = types.indexOf(type);
        if (index < 0) {
            types.add(type);
            index = types.size() - 1;
        }
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractAdapterItem<Object> item = getItemView(types.get(viewType));
        View root = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
        ItemHolder holder = new ItemHolder(root, item);
        if (item instanceof AbstractExpandableAdapterItem) {
            ((AbstractExpandableAdapterItem) item).attach(this, holder);
        }
        item.onBindViews(root);
        item.onSetViews();
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemHolder) holder).item.onUpdateViews(dataList.get(position), position);
    }

    /** Expands the ExpandableListItem at position if collapsed, collapses it otherwise. */
    public void toggle(int position) {
        ExpandableListItem group = (ExpandableListItem) dataList.get(position);
        if (group.isExpanded()) {
            int count = shownChildCount(position);
            dataList.subList(position + 1, position + 1 + count).clear();
            group.setExpanded(false);
            notifyItemRangeRemoved(position + 1, count);
            if (expandCollapseListener != null) {
                expandCollapseListener.onListItemCollapsed(position);
            }
        } else {
            List<?> children = group.getChildItemList();
            int count = children == null ? 0 : children.size();
            if (count > 0) {
                dataList.addAll(position + 1, children);
            }
            group.setExpanded(true);
            notifyItemRangeInserted(position + 1, count);
            if (expandCollapseListener != null) {
                expandCollapseListener.onListItemExpanded(position);
            }
        }
    }

    /** How many rows right after position are children of the item there. */
    private int shownChildCount(int position) {
        List<?> children = ((ExpandableListItem) dataList.get(position)).getChildItemList();
        int count = 0;
        while (children != null && position + 1 + count < dataList.size()
                && children.contains(dataList.get(position + 1 + count))) {
            count++;
        }
        return count;
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final AbstractAdapterItem<Object> item;

        ItemHolder(View itemView, AbstractAdapterItem<Object> item) {
            super(itemView);
            this.item = item;
        }
    }
}
