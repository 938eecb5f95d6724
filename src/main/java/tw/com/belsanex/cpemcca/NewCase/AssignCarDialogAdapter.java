/*
 * Lets the user pick more vehicles from a list of candidates, leaving out those already assigned,
 * and hands the picks back to NewCaseActivity. The constructor copies the candidates, drops every
 * car whose id matches one in the current list, and sets one false flag per remaining row in
 * seleter. Tapping a row flips its check mark and its flag together. sendSelection then gathers
 * the flagged cars in list order and passes them to addAssignedCarList. The flags and the shown
 * list share the same indexes, so they are rebuilt together.
 */
package tw.com.belsanex.cpemcca.NewCase;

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

public class AssignCarDialogAdapter extends RecyclerView.Adapter<AssignCarDialogAdapter.ViewHolder> {
    /**
     * This field is static, so calling setOnItemClickListener on any instance replaces the
     * listener for all instances.
     */
    private static ClickListener clickListener;
    private NewCaseActivity activity;
    /**
     * Holds one flag per row of repairVehicleItemList at the same index, and true means the row is
     * checked.
     */
    private List<Boolean> seleter = new ArrayList<>();

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private LinearLayout layoutItem;
        private ImageView imageView;

        ViewHolder(View view) {
            super(view);
            layoutItem = view.findViewById(R.id.layoutItem);
            layoutItem.setOnClickListener(this);
            textView = view.findViewById(R.id.textView);
            imageView = view.findViewById(R.id.imageView);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layoutItem)
                clickListener.onClick(getAdapterPosition(), v);
        }
    }

    public AssignCarDialogAdapter(NewCaseActivity activity, List<Api.RepairCar> original, List<Api.RepairCar> current) {
        this.activity = activity;
        // Works on a private copy, so the filtering below removes cars from that copy and not from
        // the caller's list.
        this.repairVehicleOriginalList.clear();
        this.repairVehicleOriginalList.addAll(original);
        newRepairVehicleItemList(repairVehicleOriginalList, current);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.repair_recyclerview_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.textView.setText(repairVehicleItemList.get(position).getVehicle_no());
        // Recycled holders must show the selection state of their current position
        viewHolder.imageView.setVisibility(seleter.get(position) ? View.VISIBLE : View.GONE);
        // Toggles the check mark and its flag together, so sendSelection reads what the user sees.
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

    /**
     * These field initializers run before the constructor body, so both lists already exist when
     * the constructor uses them.
     */
    private List<Api.RepairCar> repairVehicleOriginalList = new ArrayList<>();
    private List<Api.RepairCar> repairVehicleItemList = new ArrayList<>();

    @Override
    public int getItemCount() {
        try {
            return repairVehicleItemList.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }
    private void newRepairVehicleItemList(List<Api.RepairCar> original, List<Api.RepairCar> current) {
        repairVehicleItemList.clear();
        // With nothing assigned yet, every candidate is offered.
        if (current.size() == 0) {
            repairVehicleItemList.addAll(original);
        } else {
            // Drops a candidate when any car in current has the same id. For example, candidates
            // A, B and C with current B leave A and C, and seleter becomes two false flags.
            Iterator<Api.RepairCar> iterator = original.iterator();
            while (iterator.hasNext()) {
                Api.RepairCar repairCar = iterator.next();
                String item = repairCar.getVehicle_id();
                for (Api.RepairCar car : current) {
                    if (item.equals(car.getVehicle_id())) {
                        iterator.remove();
                    }
                }
            }
            repairVehicleItemList.addAll(original);
        }
        notifyDataSetChanged();
        // Resets the flags to one unchecked entry per shown row, so sendSelection and
        // onBindViewHolder find a flag for every index.
        seleter.clear();
        for (int i =0 ; i< repairVehicleItemList.size(); i++){
            seleter.add(false);
        }
    }

    public interface ClickListener {
        void onClick(int position, View v);
    }

    void setOnItemClickListener(ClickListener clickListener) {
        AssignCarDialogAdapter.clickListener = clickListener;
    }

    public void sendSelection(){
        List<Api.RepairCar> list = new ArrayList<>();
        // Keeps list order, and if nothing is checked an empty list is still passed to the
        // activity.
        for (int i =0 ;i<repairVehicleItemList.size();i++){
            if (seleter.get(i)){ list.add(repairVehicleItemList.get(i));}
        }
        activity.addAssignedCarList(list);
    }
}
