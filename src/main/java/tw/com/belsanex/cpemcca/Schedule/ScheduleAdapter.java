/*
 * Feeds the call cases of one day into the schedule RecyclerView. The adapter keeps its own list,
 * filled by copying at construction and replaced wholesale by changeItem. ScheduleActivity calls
 * changeItem after a "200" reply, and ScheduleModel calls it with an empty list after a "204"
 * reply. Each row inflates schedule_callcases_recyclerview_item and shows five text fields of one
 * case.
 */
package tw.com.belsanex.cpemcca.Schedule;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {
    private List<Api.ScheduleCallcasesObject.callcases> callcases = new ArrayList<>();
    private static ClickListener clickListener;
    private ScheduleActivity activity;

    /**
     * The given list is copied, so later changes to the caller's list do not reach the adapter;
     * new data must come through changeItem.
     */
    ScheduleAdapter(ScheduleActivity activity, List<Api.ScheduleCallcasesObject.callcases> callcases) {
        this.activity = activity;
        this.callcases.clear();
        this.callcases.addAll(callcases);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private TextView textViewClientName,textViewArrange,textViewArrangeTo,textViewRepairMember,textViewCallcaseId;

        ViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.layout);
            textViewClientName = v.findViewById(R.id.textViewClientName);
            textViewArrange = v.findViewById(R.id.textViewArrange);
            textViewArrangeTo = v.findViewById(R.id.textViewArrangeTo);
            textViewRepairMember = v.findViewById(R.id.textViewRepairMember);
            textViewCallcaseId = v.findViewById(R.id.textViewCallcaseId);
        }
    }

    @Override
    public ScheduleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_callcases_recyclerview_item, parent, false);
        return new ScheduleAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ScheduleAdapter.ViewHolder holder, final int position) {
        holder.textViewClientName.setText(callcases.get(position).getClient_name());
        holder.textViewArrange.setText(callcases.get(position).getCallcase_arrange());
        holder.textViewArrangeTo.setText(callcases.get(position).getCallcase_arrange_to());
        holder.textViewRepairMember.setText(callcases.get(position).getCallcase_repair_member_info_name());
        holder.textViewCallcaseId.setText(callcases.get(position).getCallcase_id());
    }

    /**
     * Clears before adding so that a new day's cases replace the previous ones rather than piling
     * onto them, then redraws every row.
     */
    public void changeItem(List<Api.ScheduleCallcasesObject.callcases> callcases){
        Log.i("Tobin", "changeItem");
        this.callcases.clear();
        this.callcases.addAll(callcases);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int ItemCount = 0;
        try {
            ItemCount = callcases.size();
        } catch (NullPointerException e) {
        }

        Log.e("TAG/getItemCount", ItemCount + "...");
        return ItemCount;
    }


    public interface ClickListener {
        void onClick(int position, View v);
    }

}
