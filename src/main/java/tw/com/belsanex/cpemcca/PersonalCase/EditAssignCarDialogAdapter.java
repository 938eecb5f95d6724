/*
 * Lists the repair vehicles not yet assigned to the case and lets the user tick several of them.
 * The constructor copies the full vehicle list and drops each vehicle whose id appears in the
 * assigned list. It then builds seleter, a parallel list of tick flags with one false entry per
 * shown vehicle. A row tap flips the flag and the tick icon together. sendSelection later collects
 * the ticked vehicles in row order and hands them to the activity through addAssignedCarList.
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
import java.util.Iterator;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;

public class EditAssignCarDialogAdapter extends RecyclerView.Adapter<EditAssignCarDialogAdapter.ViewHolder> {

    /**
     * Static, so every instance of this adapter shares the listener last passed to
     * setOnItemClickListener.
     */
    private static ClickListener clickListener;

    /**
     * Tick flag for each row, indexed like repairVehicleItemList, so the two lists must keep the
     * same length.
     */
    private List<Boolean> seleter = new ArrayList<>();

    /**
     * The adapter's own copy of the incoming vehicle list; filtering removes entries from this
     * copy, not from the caller's list.
     */
    private List<Api.RepairCar> repairVehicleOriginalList = new ArrayList<>();

    private List<Api.RepairCar> repairVehicleItemList = new ArrayList<Api.RepairCar>();

    private EditActivity activity;

    public EditAssignCarDialogAdapter(EditActivity activity, List<Api.RepairCar> repairVehicleList, List<Api.RepairCar> assignedCarList){
        this.activity = activity;
        this.repairVehicleOriginalList.clear();
        this.repairVehicleOriginalList.addAll(repairVehicleList);
        // The assigned list must be non-null; an empty one shows every vehicle.
        newRepairVehicleItemList(repairVehicleOriginalList, assignedCarList);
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
        viewHolder.textView.setText(repairVehicleItemList.get(position).getVehicle_no());
        // A recycled row may carry another vehicle's check mark: show this row's flag.
        viewHolder.imageView.setVisibility(seleter.get(position) ? View.VISIBLE : View.GONE);

        viewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's visibility is read as the current state and the flag is written to
                // match, so the icon and seleter stay in step for this position.
                if(viewHolder.imageView.getVisibility() == View.GONE){
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    seleter.set(position, true);
                }else{
                    viewHolder.imageView.setVisibility(View.GONE);
                    seleter.set(position, false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int amount = 0;
        try {
            amount = repairVehicleItemList.size();
        }catch (NullPointerException e){
        }
        return amount;
    }

    /**
     * For example, vehicles with ids A, B and C and an assigned list holding B leave rows A and C,
     * with seleter set to [false, false].
     */
    private void newRepairVehicleItemList(List<Api.RepairCar> repairVehicleList, List<Api.RepairCar> assignedCarList){
        repairVehicleItemList.clear();
        if(assignedCarList.size() == 0){
            repairVehicleItemList.addAll(repairVehicleList);
        }else{
            // Drop vehicles that are already assigned
            Iterator<Api.RepairCar> iter = repairVehicleList.iterator();
            while (iter.hasNext()) {
                String id = iter.next().getVehicle_id();
                for(Api.RepairCar item : assignedCarList)
                    if(id.equals(item.getVehicle_id())){
                        iter.remove();
                    }
            }

            repairVehicleItemList.addAll(repairVehicleList);
        }
        notifyDataSetChanged();

        // Each refill resets all ticks, since row positions may have changed.
        seleter.clear();
        for(int i = 0; i < repairVehicleItemList.size(); i++){
            seleter.add(false);
        }
    }

    void setOnItemClickListener(ClickListener clickListener) {
        EditAssignCarDialogAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onClick(int position, View v);
    }

    /**
     * Rows are walked in order, so the selection keeps the displayed order; with nothing ticked
     * the activity still receives an empty list.
     */
    public void sendSelection(){
        List<Api.RepairCar> selection = new ArrayList<>();
        for(int i = 0; i < repairVehicleItemList.size(); i++){
            if(seleter.get(i)){
                selection.add(repairVehicleItemList.get(i));
            }
        }
        activity.addAssignedCarList(selection);
    }


}
