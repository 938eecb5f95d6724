package tw.com.belsanex.cpemcca.NewCase;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.cpemcca.R;

/**
 * Multi-select list. repairPosition holds indices into repairName and repairId, and rows are shown
 * in that order.
 */
public class RepairDialogAdapter extends RecyclerView.Adapter<RepairDialogAdapter.ViewHolder> {

    private List<String> repairName = new ArrayList<>();
    private List<String> repairId = new ArrayList<>();
    private List<Integer> repairPosition = new ArrayList<>();
    /**
     * Holds one flag per name, keyed by name index rather than row. All flags start false.
     */
    private List<Boolean> seleter = new ArrayList<>();
    private NewCaseActivity activity;
    //init。點擊事件
    private static ClickListener clickListener;

    public interface ClickListener {
        void onClick(int position, View v);
    }

    void setOnItemClickListener(ClickListener clickListener) {
        RepairDialogAdapter.clickListener = clickListener;
    }

    /**
     * repairId needs at least as many entries as repairName, because both are copied by the same
     * index.
     */
    RepairDialogAdapter(NewCaseActivity activity, List<String> repairName, List<String> repairId, List<Integer> repairPosition) {
        this.activity = activity;
        seleter.clear();
        for (int i = 0; i < repairName.size(); i++) {
            this.repairName.add(repairName.get(i));
            this.repairId.add(repairId.get(i));
            seleter.add(false);
        }
        this.repairPosition.addAll(repairPosition);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.repair_recyclerview_item, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        viewHolder.textView.setText(repairName.get(repairPosition.get(position)));
        // Recycled holders must show the selection state of their current position
        viewHolder.imageView.setVisibility(seleter.get(repairPosition.get(position)) ? View.VISIBLE : View.GONE);

        // the onclick action on viewHolder set here, while instance on viewHolder at ViewHolder class
        viewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility of the check mark decides which way the toggle goes. The flag is
                // stored under the name index so sendSelection can read it back by index.
                if (viewHolder.imageView.getVisibility() == View.GONE) {
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    seleter.set(repairPosition.get(position), true);

                } else {
                    viewHolder.imageView.setVisibility(View.GONE);
                    seleter.set(repairPosition.get(position), false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = 0;
        try {
            count = repairPosition.size();
        } catch (NullPointerException e) {
        }
        return count;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private ImageView imageView;
        private LinearLayout layoutItem;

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

    /**
     * Passes the selected indices to activity.addRepairMemberList in row order, or an empty list when
     * nothing is selected. For example, rows [3, 0, 5] with 0 and 5 selected give [0, 5].
     */
    public void sendSelection() {
        List<Integer> positionList = new ArrayList<>();
        for (int i = 0; i < repairPosition.size(); i++) {
            if (seleter.get(repairPosition.get(i))) {
                positionList.add(repairPosition.get(i));
            }
        }
        activity.addRepairMemberList(positionList);
    }
}
