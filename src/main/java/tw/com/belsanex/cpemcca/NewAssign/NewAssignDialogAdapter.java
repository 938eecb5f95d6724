/*
 * Backs the member-picking dialog: it lists the members not yet in the grid, each with a checkmark
 * that a tap toggles, and returns the ticked ones to the activity. The constructor copies the full
 * member list, filters out the assigned ones and gives each row a false flag in seleter, which
 * runs parallel to repairMemberItemList by index. sendSelection walks both lists together and
 * passes the ticked members to NewAssignActivity.addAssignedMemberList.
 */
package tw.com.belsanex.cpemcca.NewAssign;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;

public class NewAssignDialogAdapter extends RecyclerView.Adapter<NewAssignDialogAdapter.ViewHolder> {
    private NewAssignActivity activity;
    /**
     * A private copy of the activity's members, so the filter's removals never touch the caller's
     * list.
     */
    private List<Api.RepairMember> repairMemberOriginalList = new ArrayList<>();
    private List<Api.RepairMember> repairMemberItemList = new ArrayList<>();
    private static ClickListener clickListener;
    /**
     * One flag per displayed row, at the same index as in repairMemberItemList. The two lists must
     * stay the same size, because sendSelection and onBindViewHolder read them by shared index.
     */
    private List<Boolean> seleter = new ArrayList<>();

    public NewAssignDialogAdapter(NewAssignActivity activity, List<Api.RepairMember>  repairMemberItemList, List<Api.RepairMember>  repairMemberAssignedItemList) {
        this.activity = activity;
        this.repairMemberOriginalList.clear();
        this.repairMemberOriginalList.addAll(repairMemberItemList);
        newRepairMemberItemList(repairMemberOriginalList, repairMemberAssignedItemList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.repair_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.textView.setText(repairMemberItemList.get(position).getMember_info_name());
        // A recycled view still shows the checkmark of the row it held before, so it follows seleter.
        viewHolder.imageView.setVisibility(seleter.get(position) ? View.VISIBLE : View.GONE);
        // This listener replaces the one the ViewHolder constructor installed, so a tap on a bound
        // row toggles the flag instead of reaching clickListener.
        viewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.imageView.getVisibility() == View.GONE) {
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    seleter.set(position, true);
                } else {
                    viewHolder.imageView.setVisibility(View.GONE);
                    seleter.set(position, false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int i = 0;
        try {
            i = repairMemberItemList.size();
        } catch (NullPointerException e) {
        }
        return i;
    }

    // Lists the members not yet assigned and resets the selection flags.
    private void newRepairMemberItemList(List<Api.RepairMember> repairMemberList, List<Api.RepairMember> repairMemberAssignedList) {
        repairMemberItemList.clear();
        if (repairMemberAssignedList.size() == 0 ) {
            repairMemberItemList.addAll(repairMemberList);
        } else {
            // Removes, by member_info_id, each original member that matches an assigned one, and
            // the iterator's remove keeps the walk valid. For example, originals A, B, C with B
            // assigned leave A, C.
            for (Iterator<Api.RepairMember> iterator = repairMemberList.iterator(); iterator.hasNext();) {
                String originalid = iterator.next().getMember_info_id();
                for (Api.RepairMember assigned :repairMemberAssignedList) {
                    if (originalid.equals(assigned.getMember_info_id())) {
                        iterator.remove();
                    }
                }
            }
            repairMemberItemList.addAll(repairMemberList);
        }
        notifyDataSetChanged();
        // The flags are rebuilt after the list, so every row starts unticked; in the example above
        // that gives false, false.
        seleter.clear();
        for (int i = 0 ; i < repairMemberItemList.size(); i ++) {
            seleter.add(false);
        }
    }

    void setOnItemClickListener(ClickListener clickListener) {
        NewAssignDialogAdapter.clickListener = clickListener;
    }

    /**
     * With rows A and C and only C ticked, the list passed on holds just C. If nothing is ticked,
     * the list is empty and addList appends nothing.
     */
    public void sendSelection() {
        List<Api.RepairMember> list = new ArrayList<>();
        for (int i = 0; i < repairMemberItemList.size(); i ++) {
            if (seleter.get(i)) {
                list.add(repairMemberItemList.get(i));
            }
        }
        activity.addAssignedMemberList(list);
    }

    public interface ClickListener {
        void onClick(int position, View v);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout layoutItem;
        private TextView textView;
        private ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            layoutItem = itemView.findViewById(R.id.layoutItem);
            layoutItem.setOnClickListener(this);
            textView = itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.imageView);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layoutItem) {
                clickListener.onClick(getAdapterPosition(), v);
            }
        }
    }


}
