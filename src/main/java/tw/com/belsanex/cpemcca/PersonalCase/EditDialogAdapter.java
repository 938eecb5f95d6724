/*
 * Lets the user tick repair members chosen from a subset of a full name list. repairName, repairId
 * and seleter are indexed by original list position. repairPosition maps each displayed row to one
 * of those positions, so every lookup goes from row, through repairPosition, to the original
 * index. Taps toggle the flag at the original index, and sendSelection returns the ticked original
 * indices to the activity through addRepairMemberList.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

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

public class EditDialogAdapter extends RecyclerView.Adapter<EditDialogAdapter.ViewHolder> {

    private static ClickListener clickListener;

    /**
     * One flag per original name, not per shown row; entries whose index is not in repairPosition
     * stay false.
     */
    private List<Boolean> seleter = new ArrayList<>();

    private List<String> repairName = new ArrayList<>();
    private List<String> repairId = new ArrayList<>();

    private List<Integer> repairPosition = new ArrayList<>();

    private EditActivity activity;

    /**
     * repairId must have at least as many entries as repairName, and each value in repairPosition
     * must be a valid index into repairName.
     */
    EditDialogAdapter(EditActivity activity, List<String> repairName, List<String> repairId, List<Integer> repairPosition){
        this.activity = activity;
        seleter.clear();
        for(int i = 0; i < repairName.size(); i++){
            this.repairName.add(repairName.get(i));
            this.repairId.add(repairId.get(i));
            seleter.add(false);
        }
        this.repairPosition.addAll(repairPosition);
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.repair_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // With five names and repairPosition [0, 3], row 1 shows the fourth name and reads and
        // writes seleter index 3.
        viewHolder.textView.setText(repairName.get(repairPosition.get(position)));
        // A recycled row may carry another member's check mark: show this row's flag.
        viewHolder.imageView.setVisibility(seleter.get(repairPosition.get(position)) ? View.VISIBLE : View.GONE);

        viewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewHolder.imageView.getVisibility() == View.GONE){
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    seleter.set(repairPosition.get(position), true);
                }else{
                    viewHolder.imageView.setVisibility(View.GONE);
                    seleter.set(repairPosition.get(position), false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int s = 0;
        try {
            // The row count comes from repairPosition, so only the mapped subset is shown.
            s = repairPosition.size();
        }catch (NullPointerException e){
        }
        return s;
    }

    void setOnItemClickListener(ClickListener clickListener) {
        EditDialogAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onClick(int position, View v);
    }

    public void sendSelection(){
        //回傳的人員-是原本的List position
        List<Integer> selection = new ArrayList<>();
        for(int i = 0; i < repairPosition.size(); i++){
            // Iterating repairPosition rather than seleter returns the indices in displayed row
            // order.
            if(seleter.get(repairPosition.get(i))){
                selection.add(repairPosition.get(i));
            }
        }
        activity.addRepairMemberList(selection);
    }

}
