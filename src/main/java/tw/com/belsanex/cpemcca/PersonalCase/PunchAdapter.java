/*
 * Shows punch records as an expandable list built on BaseExpandableAdapter. PunchGroup items
 * render as headers with a plus/minus toggle, and PunchChild items show a name and a time. When a
 * tap expands a header, scrollToBottom scrolls the activity's NestedScrollView to its end so the
 * revealed rows come into view. The activity given to the constructor must therefore contain a
 * NestedScrollView with id nestedScrollView.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

import android.app.Activity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaihuishou.expandablerecycleradapter.adapter.BaseExpandableAdapter;
import com.zaihuishou.expandablerecycleradapter.viewholder.AbstractAdapterItem;
import com.zaihuishou.expandablerecycleradapter.viewholder.AbstractExpandableAdapterItem;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.PunchChild;
import tw.com.belsanex.cpemcca.Api.PunchGroup;
import tw.com.belsanex.cpemcca.R;

public class PunchAdapter extends BaseExpandableAdapter {
    private List title = new ArrayList<>();
    /**
     * Static, so one listener is shared by every PunchAdapter instance and the last one set
     * applies.
     */
    private static ClickListener clickListener;
    /**
     * Used only to find the scroll view in scrollToBottom.
     */
    private Activity activity;


    public PunchAdapter(List title,Activity activity) {
        super(title);
        this.title = title;
        this.activity = activity;

    }

    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View itemView) {
            super(itemView);
        }

        public abstract int getType();
    }

    void setOnItemClickListener(ClickListener clickListener) {
        PunchAdapter.clickListener = clickListener;
    }


    @Override
    public AbstractAdapterItem<Object> getItemView(Object type) {
        return null;
    }

    public interface ClickListener {
        void onCheckBoxClick(int position);
    }


    public class PunchGroupViewHolder extends AbstractExpandableAdapterItem {
        private TextView textView;
        private ImageView imageView;

        private PunchGroup group;

        @Override
        public void onExpansionToggled(boolean expanded) {
            if (expanded) {
                imageView.setImageResource(R.mipmap.minus);
            } else {
                imageView.setImageResource(R.mipmap.plus);
            }
        }

        @Override
        public void onBindViews(View root) {
            textView = root.findViewById(R.id.textView);
            imageView = root.findViewById(R.id.imageView);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doExpandOrUnexpand();
                    // The state is read after the toggle, so the list scrolls only when this tap
                    // opened the group, not when it closed it.
                    if (getExpandableListItem().isExpanded()) {
                        scrollToBottom();
                    }

                }
            });

        }

        @Override
        public void onSetViews() {
            // Resets a recycled header to plus before onUpdateViews applies the item's state.
            imageView.setImageResource(R.mipmap.plus);
        }

        @Override
        public void onUpdateViews(Object model, int position) {
            super.onUpdateViews(model, position);
            onSetViews();
            // Reset first and then set from the item's current state, so a recycled header shows
            // the right icon.
            onExpansionToggled(getExpandableListItem().isExpanded());
            // The model must be a PunchGroup; any other type throws ClassCastException.
            group = (PunchGroup) model;
            textView.setText(group.getTitle());
            // A group with no children shows its title but no toggle icon.
            if (group.getChildItemList().size() == 0) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getLayoutResId() {
            return R.layout.punch_item_header;
        }
    }


    /**
     * Finds the scroll view on each call. post queues the scroll on the view's message queue, so
     * it runs after the click handler has returned rather than inside the toggle.
     */
    private void scrollToBottom() {
        final NestedScrollView nestedScrollView = activity.findViewById(R.id.nestedScrollView);
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                // FOCUS_DOWN scrolls all the way to the bottom of the content.
                nestedScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }


    public class PunchChildViewHolder extends AbstractAdapterItem {
        private TextView name, time;


        @Override
        public int getLayoutResId() {
            return R.layout.punch_child_item;
        }

        @Override
        public void onBindViews(View root) {
            name = root.findViewById(R.id.textMember);
            time = root.findViewById(R.id.textTime);
        }

        @Override
        public void onSetViews() {

        }

        @Override
        public void onUpdateViews(Object model, int position) {
            // A model that is not a PunchChild leaves the name and time unchanged.
            if (model instanceof PunchChild) {
                PunchChild child = (PunchChild) model;
                name.setText(child.getName());
                time.setText(child.getTime());
            }

        }


    }

}
