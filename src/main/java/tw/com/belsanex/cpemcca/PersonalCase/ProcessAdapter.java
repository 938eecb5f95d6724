/*
 * Shows a case's processing history as an expandable list built on BaseExpandableAdapter.
 * ProcessGroup items render as headers that toggle their children. ProcessChild items show a name,
 * time, description, repair member, assigned car and other car. The list passed in goes to the
 * base class and is also kept in title. A header's plus/minus icon follows its expanded state and
 * is hidden when the group has no children.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaihuishou.expandablerecycleradapter.adapter.BaseExpandableAdapter;
import com.zaihuishou.expandablerecycleradapter.viewholder.AbstractAdapterItem;
import com.zaihuishou.expandablerecycleradapter.viewholder.AbstractExpandableAdapterItem;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.ProcessChild;
import tw.com.belsanex.cpemcca.Api.ProcessGroup;
import tw.com.belsanex.cpemcca.R;

public class ProcessAdapter extends BaseExpandableAdapter {
    /**
     * Refers to the same list the base class received.
     */
    private List title = new ArrayList<>();
    /**
     * Static, so one listener is shared by every ProcessAdapter instance and the last one set
     * applies.
     */
    private static ClickListener clickListener;


    /**
     * The base class is given the list of groups and children to display.
     */
    public ProcessAdapter(List title) {
        super(title);
        this.title = title;

    }

    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View itemView) {
            super(itemView);
        }

        public abstract int getType();
    }

    void setOnItemClickListener(ClickListener clickListener) {
        ProcessAdapter.clickListener = clickListener;
    }


    @Override
    public AbstractAdapterItem<Object> getItemView(Object type) {
        return null;
    }

    public interface ClickListener {
        void onCheckBoxClick(int position);
    }


    /**
     * Header row for a ProcessGroup; the whole header acts as the expand/collapse control.
     */
    public class ProcessGroupViewHolder extends AbstractExpandableAdapterItem{
        private TextView textView;
        private ImageView imageView;

        private ProcessGroup group;
        @Override
        public void onExpansionToggled(boolean expanded) {
            // Minus marks an open group and plus a closed one.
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
                    // A tap anywhere on the header toggles this group.
                    doExpandOrUnexpand();
                }
            });

        }

        @Override
        public void onSetViews() {
            // Resets a recycled header to plus; onUpdateViews then applies the real state.
            imageView.setImageResource(R.mipmap.plus);
        }

        @Override
        public void onUpdateViews(Object model, int position) {
            super.onUpdateViews(model, position);
            // The icon is reset first and then set from the item's current state, so a recycled
            // header never keeps the previous group's icon.
            onSetViews();
            onExpansionToggled(getExpandableListItem().isExpanded());
            // The model must be a ProcessGroup here; any other type throws ClassCastException.
            group = (ProcessGroup)model;
            textView.setText(group.getTitle());
            // A group with no children keeps its title but hides the toggle icon; INVISIBLE keeps
            // the title's position unchanged.
            if (group.getChildItemList().size()==0){
                imageView.setVisibility(View.INVISIBLE);
            }else {
                imageView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getLayoutResId() {
            return R.layout.process_item_header;
        }
    }


    public class ProcessChildViewHolder extends AbstractAdapterItem {
        private TextView name, time, description,repairMember,assignCar,otherCar;
        @Override
        public int getLayoutResId() {
            return R.layout.process_child_item;
        }

        @Override
        public void onBindViews(View root) {
            name = root.findViewById(R.id.textName);
            time = root.findViewById(R.id.textTime);
            description = root.findViewById(R.id.textDescription);
            repairMember = root.findViewById(R.id.textRepairMember);
            assignCar = root.findViewById(R.id.textAssignCar);
            otherCar = root.findViewById(R.id.textOtherCar);

        }

        @Override
        public void onSetViews() {

        }

        @Override
        public void onUpdateViews(Object model, int position) {
            // A model that is not a ProcessChild leaves the views with whatever they showed
            // before.
            if (model instanceof ProcessChild){
                ProcessChild child = (ProcessChild) model;
                name.setText(child.getName());
                time.setText(child.getTime());
                description.setText(child.getDescription());
                repairMember.setText(child.getRepairMember());
                assignCar.setText(child.getRepairCar());
                otherCar.setText(child.getOtherCar());

            }

        }
    }

}
