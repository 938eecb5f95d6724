/*
 * Keeps the list of vehicles chosen for dispatch and shows each one as a row with its vehicle
 * number and a delete icon. Cars enter through addList and leave through a row's delete icon or
 * through setEmpty. Callers read the result with getRepairVehicleItemList or getIdList. Each
 * change calls notifyDataSetChanged, so the whole list is redrawn.
 */
package tw.com.belsanex.cpemcca.NewCase;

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

//派工車輛
public class AssignCarAdapter extends RecyclerView.Adapter<AssignCarAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Starts empty, and addList appends without checking for vehicles already present, so a car
     * added twice shows twice.
     */
    private List<Api.RepairCar> repairVehicleItemList;

    public AssignCarAdapter(Activity activity) {
        this.repairVehicleItemList = new ArrayList<>();
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_view_member_item, parent, false);

        // Return a new holder instance
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Bind the data to the views defined in the ViewHolder class
        holder.text.setText(repairVehicleItemList.get(position).getVehicle_no());
        // Wires the delete icon each time the row is bound, because a recycled holder may have
        // shown another position before.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return repairVehicleItemList.size();
    }

    // Provide a direct reference to each of the views with data items
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView text;
        private ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            delete = itemView.findViewById(R.id.delete);
        }

        public void bind (final int position){
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured at bind time, and the full refresh that
                    // follows rebinds every row with its new position.
                    repairVehicleItemList.remove(position);
                    notifyDataSetChanged();
                }


            });
        }
    }

    public void addList(List<Api.RepairCar> list) {
        repairVehicleItemList.addAll(list);
        notifyDataSetChanged();
    }

    public List<Api.RepairCar> getRepairVehicleItemList() {
        // Returns the live list, so changes made by the caller show up here too.
        return repairVehicleItemList;
    }

    public void setEmpty() {
        repairVehicleItemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Collects vehicle ids in display order: two cars with ids "7" and "9" give ["7","9"], and an
     * empty list gives an empty result.
     */
    public List<String> getIdList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < repairVehicleItemList.size(); i++) {
            list.add(repairVehicleItemList.get(i).getVehicle_id());
        }
        return list;
    }
}
