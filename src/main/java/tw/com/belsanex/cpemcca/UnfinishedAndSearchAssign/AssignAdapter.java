/*
 * A RecyclerView adapter that lists assignments by type, creation time and member name, with
 * optional checkboxes for choosing several rows. boxSelecter keeps one checked flag per
 * assignment, and checkedCount is kept equal to the number of true flags. Taps on a row or its
 * checkbox go to the shared ClickListener with the adapter position and the tapped view; the
 * adapter itself only flips a flag when setCheckBox is called. showCheckBox and invisibleCheckBox
 * control whether the boxes are visible. checkDelete and getCheckedAssignmentIds report the
 * current selection.
 */
package tw.com.belsanex.cpemcca.UnfinishedAndSearchAssign;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;

public class AssignAdapter extends RecyclerView.Adapter<AssignAdapter.ViewHolder> {

    private UnfinishedAndSearchAssignActivity activity;
    private Api.AssignListObject assignListObject;
    /**
     * This field is static, so every AssignAdapter instance shares one listener, and the last
     * setOnItemClickListener call wins.
     */
    private static ClickListener clickListener;
    /**
     * Sized to the assignment count in the constructor, and onBindViewHolder and
     * getCheckedAssignmentIds index it by that same position.
     */
    private List<Boolean> boxSelecter = new ArrayList<>();
    private boolean boxVisible = false;

    private int checkedCount = 0;

    /**
     * Starts with every row unchecked, with one false flag per assignment.
     */
    AssignAdapter(UnfinishedAndSearchAssignActivity activity, Api.AssignListObject assignListObject) {
        this.activity = activity;
        this.assignListObject = assignListObject;
        boxSelecter.clear();
        for (int i = 0; i < this.assignListObject.getAssignments().size(); i++) {
            boxSelecter.add(false);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout layout;
        private CheckBox checkBox;
        private TextView textViewType;
        private TextView textViewTime;
        private TextView textViewMemo;


        ViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout);
            layout.setOnClickListener(this);
            checkBox = itemView.findViewById(R.id.checkBox);
            checkBox.setOnClickListener(this);
            textViewType = itemView.findViewById(R.id.textViewType);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            textViewMemo = itemView.findViewById(R.id.textViewMemo);
        }

        /**
         * The row and the checkbox report the same position, so the listener checks view.getId()
         * to tell which one was tapped.
         */
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.layout:
                    clickListener.onClick(getAdapterPosition(), v);
                    break;
                case R.id.checkBox:
                    clickListener.onClick(getAdapterPosition(), v);
                    break;
            }

        }
    }


    @Override
    public AssignAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assign_search_recyclerview_item, parent, false);
        return new ViewHolder(view);

    }


    /**
     * Sets both the visibility and the checked state in both directions because holders are
     * recycled. Otherwise a reused holder would keep the state of the row it showed before.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (boxVisible) {
            holder.checkBox.setVisibility(View.VISIBLE);

        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        if (boxSelecter.get(position)) {
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }

        // Each row shows three fields of the assignment at this position: its type, its creation
        // time and its member name.
        holder.textViewType.setText(assignListObject.getAssignments().get(position).getAssignment_type());
        holder.textViewTime.setText(assignListObject.getAssignments().get(position).getAssignment_created());
        holder.textViewMemo.setText(assignListObject.getAssignments().get(position).getMember_info_name());
    }


    /**
     * Flips one row and keeps checkedCount equal to the number of checked rows, e.g. two checks and
     * one uncheck leave 1.
     */
    public void setCheckBox(int position) {
        if (boxSelecter.get(position)) { //如果有打勾
            boxSelecter.set(position, false);
            checkedCount--;
        } else {
            boxSelecter.set(position, true);
            checkedCount++;
        }
        // Rebinds only this row so its checkbox shows the new flag.
        notifyItemChanged(position);

    }

    /**
     * Unchecks every row and hides the boxes. checkedCount goes back to 0 to match.
     */
    void invisibleCheckBox() {
        for (int i = 0; i < boxSelecter.size(); i++) {
            boxSelecter.set(i, false);
        }
        checkedCount = 0;
        boxVisible = false;
        notifyDataSetChanged();
    }

    /**
     * Flags are left as they are, so rows checked before keep showing as checked.
     */
    public void showCheckBox() {
        boxVisible = true;
        notifyDataSetChanged();
    }

    /**
     * Returns true when at least one row is checked, based on checkedCount, for example 1 after
     * two checks and one uncheck.
     */
    Boolean checkDelete() {
        if (checkedCount <= 0) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Returns the ids in list order, for example rows 0 and 2 checked give their two ids in that
     * order. If nothing is checked, the list is empty.
     */
    List<String> getCheckedAssignmentIds() {
        List<String> assignment_ids = new ArrayList<>();
        for (int i = 0; i < assignListObject.getAssignments().size(); i++) {
            if (boxSelecter.get(i)) {
                assignment_ids.add(assignListObject.getAssignments().get(i).getAssignment_id());
            }
        }
        return assignment_ids;
    }

    /**
     * If getAssignments() returns null, the caught exception leaves the count at 0, so the list
     * shows no rows.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        try {
            count = assignListObject.getAssignments().size();

        } catch (NullPointerException e) {
        }
        return count;

    }

    void setOnItemClickListener(ClickListener clickListener) {
        AssignAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onClick(int position, View view);


    }

}
