/*
 * Shows the members chosen for a new assignment in the activity's three-column grid, each with a
 * delete icon that removes that row. The activity appends picks through addList and clears them
 * through setEmpty. It passes the live list to the picking dialog so the dialog can hide members
 * already chosen. When the assignment is submitted, getIdList supplies the chosen members' ids.
 */
package tw.com.belsanex.cpemcca.NewAssign;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;

public class AssignMemberAdapter extends RecyclerView.Adapter<AssignMemberAdapter.ViewHolder> {
    /**
     * Backing list in display order. getRepairMemberItemList returns this same instance, so the
     * dialog's filter also sees rows deleted here.
     */
    private List<Api.RepairMember> repairMemberItemList = new ArrayList<>();
    private Activity activity;

    public AssignMemberAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view_member_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.text.setText(repairMemberItemList.get(position).getMember_info_name());
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return repairMemberItemList.size();
    }

    /**
     * Appends without checking for duplicates. The picking dialog avoids duplicates by listing
     * only members that are not yet in this list.
     */
    public void addList(List<Api.RepairMember> list) {
        repairMemberItemList.addAll(list);
        notifyDataSetChanged();
    }

    public List<Api.RepairMember> getRepairMemberItemList() {
        return repairMemberItemList;
    }

    public void setEmpty() {
        repairMemberItemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Ids follow display order: rows A then C give A's id then C's id. The result is an ArrayList,
     * which NewAssignModel.newAssign relies on when it casts the list.
     */
    public List<String> getIdList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < repairMemberItemList.size(); i++) {
            list.add(repairMemberItemList.get(i).getMember_info_id());
        }
        return list;
    }

    /**
     * An inner class, so the delete handler can reach the adapter's list directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private ImageView delete;

        public ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
            delete = view.findViewById(R.id.delete);
        }

        public void bind(final int position) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is read at the tap, not at bind time. Until the full refresh
                    // rebinds the rows it is unknown, so a second quick tap removes nothing.
                    int current = getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        repairMemberItemList.remove(current);
                        notifyDataSetChanged();
                    }
                }
            });
        }

    }


}
