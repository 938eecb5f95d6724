/*
 * Binds push notification records to list rows and keeps a tick state per row for multi-select
 * deletion. boxSelecter runs parallel to notify_logs with one flag per record, and seleter counts
 * the true flags. changeItem and invisibleCheckBox reset both, and setCheckBox toggles one. Row
 * and checkbox taps both go to a single static ClickListener, which the activity uses to open
 * details or toggle ticks.
 */
package tw.com.belsanex.cpemcca.PushMessage;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api.PushMessageObject;
import tw.com.belsanex.cpemcca.R;

/**
 * 調用PushMessage Api的回傳結果根據畫面需求做資料處理
 */
public class PushMessageAdapter extends RecyclerView.Adapter<PushMessageAdapter.ViewHolder> {

    /**
     * List owned by the adapter: the items passed in are copied into it, so adding to or removing
     * from the caller's list has no effect until changeItem.
     */
    private List<PushMessageObject.notify_logs> notify_logs = new ArrayList<>();
    private PushMessageActivity activity;
    /**
     * Static, so one listener is shared by every instance, and setOnItemClickListener replaces it
     * for all of them.
     */
    private static ClickListener clickListener;
    private List<Boolean> boxSelecter = new ArrayList<>();
    private boolean boxVisible = false;
    /**
     * Number of ticked rows, kept in step with boxSelecter by setCheckBox, changeItem and
     * invisibleCheckBox.
     */
    private int seleter = 0;

    PushMessageAdapter(PushMessageActivity activity, List<PushMessageObject.notify_logs> items) {
        this.activity = activity;
        this.notify_logs.clear();
        this.notify_logs.addAll(items);
        this.boxSelecter.clear();
        for (int i = 0; i < items.size(); i++) {
            boxSelecter.add(false);
        }
        Log.e("TEST", boxSelecter.size() + "0");
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout layout;
        private CheckBox checkBox;
        private TextView textViewType;
        private TextView textViewTime;
        private TextView textViewMemo;
        private ImageView read;

        ViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout);
            layout.setOnClickListener(this);
            checkBox = itemView.findViewById(R.id.checkBox);
            checkBox.setOnClickListener(this);
            textViewType = itemView.findViewById(R.id.textViewType);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            textViewMemo = itemView.findViewById(R.id.textViewMemo);
            read = itemView.findViewById(R.id.imageViewNew);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout:
                    // The row and its checkbox both report the holder's current adapter position,
                    // so the activity handles either tap the same way.
                    clickListener.onClick(getAdapterPosition(), v);
                    break;
                case R.id.checkBox:
                    clickListener.onClick(getAdapterPosition(), v);
                    break;
            }
        }
    }

    @Override
    public PushMessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_message_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PushMessageAdapter.ViewHolder holder, final int position) {
        // A read flag of "1" hides the new-message marker; any other value shows it.
        if (notify_logs.get(position).getNotify_log_read().equals("1")) {
            holder.read.setVisibility(View.INVISIBLE);
        } else {
            holder.read.setVisibility(View.VISIBLE);
        }
        if (boxVisible) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so hidden boxes take no room in the row.
            holder.checkBox.setVisibility(View.GONE);
        }
        // The checked state is set from boxSelecter on every bind, so a recycled holder cannot
        // keep another row's tick, and after a checkbox tap the rebind from notifyItemChanged
        // makes the box match the stored flag.
        if (boxSelecter.get(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.textViewType.setText(notify_logs.get(position).getNotify_type_name());
        holder.textViewTime.setText(notify_logs.get(position).getNotify_log_created());
        holder.textViewMemo.setText(notify_logs.get(position).getNotify_log_title());
    }

    public void setCheckBox(int position) {
        // Flips the flag and adjusts the count: ticking rows 0 and 2 gives 2, then unticking row 0
        // gives 1.
        if (boxSelecter.get(position)) {
            boxSelecter.set(position, false);
            seleter--;
        } else {
            boxSelecter.set(position, true);
            seleter++;
        }
        Log.e("TEST", boxSelecter.size() + "1");
        notifyItemChanged(position);
    }

    public void changeItem(List<PushMessageObject.notify_logs> items) {
        notify_logs.clear();
        notify_logs.addAll(items);
        // New data starts with every row unticked; boxVisible is left as it is, so the caller
        // resets the mode.
        boxSelecter.clear();
        for (int i = 0; i < items.size(); i++) {
            boxSelecter.add(false);
        }
        seleter = 0;
        notifyDataSetChanged();
    }

    void invisibleCheckBox() {
        // Clears the ticks and hides the boxes; the records themselves are kept.
        for (int i = 0; i < boxSelecter.size(); i++) {
            boxSelecter.set(i, false);
        }
        seleter = 0;
        boxVisible = false;
        notifyDataSetChanged();
    }

    public void showCheckBox() {
        boxVisible = true;
        notifyDataSetChanged();
    }

    /**
     * True when at least one row is ticked.
     */
    Boolean checkDelete() {
        if (seleter <= 0)
            return false;
        else
            return true;
    }

    List<String> getNotify_log_ids() {
        List<String> selectedNotify_log_ids = new ArrayList<>();
        // Ids come out in list order; with nothing ticked the result is empty.
        for (int i = 0; i < notify_logs.size(); i++) {
            if (boxSelecter.get(i))
                selectedNotify_log_ids.add(notify_logs.get(i).getNotify_log_id());
        }
        return selectedNotify_log_ids;
    }

    @Override
    public int getItemCount() {
        int i = 0;
        try {
            i = notify_logs.size();
        } catch (NullPointerException ignored) {
        }
        Log.e("TAG/getItemCount", i + "...");
        return i;
    }

    void setOnItemClickListener(ClickListener clickListener) {
        PushMessageAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onClick(int position, View v);
    }

}
