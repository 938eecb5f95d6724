// Stand-in for expandablerecycleradapter (com.zaihuishou): a row whose model is an ExpandableListItem;
// doExpandOrUnexpand() shows or hides its children in the adapter.
package com.zaihuishou.expandablerecycleradapter.viewholder;

import android.support.v7.widget.RecyclerView;

import com.zaihuishou.expandablerecycleradapter.adapter.BaseExpandableAdapter;
import com.zaihuishou.expandablerecycleradapter.model.ExpandableListItem;

public abstract class AbstractExpandableAdapterItem extends AbstractAdapterItem<Object> {
    private ExpandableListItem expandableListItem;
    private BaseExpandableAdapter adapter;
    private RecyclerView.ViewHolder holder;

    /** Called by BaseExpandableAdapter when it creates the row. */
    public void attach(BaseExpandableAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public abstract void onExpansionToggled(boolean expanded);

    @Override
    public void onUpdateViews(Object model, int position) {
        if (model instanceof ExpandableListItem) {
            expandableListItem = (ExpandableListItem) model;
        }
    }

    public ExpandableListItem getExpandableListItem() {
        return expandableListItem;
    }

    public void doExpandOrUnexpand() {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        adapter.toggle(position);
        onExpansionToggled(expandableListItem.isExpanded());
    }
}
