/*
 * One block of the sectioned list: a header showing a date title, then one row per member with
 * arrival, leave and total times. The adapter asks getContentItemsTotal for the row count. It then
 * inflates the two layouts named in the constructor and binds them through the holder classes
 * below. Each section holds only the list and title it was given, so the activity creates one
 * instance per punch date.
 */
package tw.com.belsanex.cpemcca.SearchCase;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;

public class PunchDataSection extends StatelessSection {

    /**
     * May be null; getContentItemsTotal then reports zero rows, so only the header is drawn.
     */
    private List<Api.PunchDetailObject.member_infos> member_infos;
    /**
     * Static, so it is shared by every section; the last call to setOnItemClickListener applies to
     * all of them.
     */
    private static ClickListener clickListener;
    private String title = "";
    private Activity activity;

    PunchDataSection(List<Api.PunchDetailObject.member_infos> member_infos,String title,Activity activity) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.punch_recyclerview_item_view)
                .headerResourceId(R.layout.punch_recyclerview_item_header)
                .build());
        this.member_infos = member_infos;
        this.title = title;
        this.activity = activity;
    }

    @Override
    public int getContentItemsTotal() {
        // A null member list is caught here and leaves the count at 0, rather than stopping the
        // list from drawing.
        int itemNumber = 0;
        try{
            itemNumber = member_infos.size();
        }catch (NullPointerException e){

        }
        return itemNumber;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because getItemViewHolder only ever creates ItemViewHolder. The position
        // is relative to this section: for example, the second row of any section gets 1 and
        // indexes this section's own member list.
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        itemHolder.textMember.setText(member_infos.get(position).getMember_info_name());
        itemHolder.textStartTime.setText(member_infos.get(position).getArrive_callcase_punch_time());
        itemHolder.textEndTime.setText(member_infos.get(position).getLeave_callcase_punch_time());
        // The total is shown as the server sent it; it is not computed from the start and end
        // times.
        itemHolder.textTotal.setText(member_infos.get(position).getTotaltime());
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // The title is the arrival punch date that the activity passed in for this section.
        headerHolder.textViewDate.setText(title);
    }


    void setOnItemClickListener(ClickListener clickListener) {
        PunchDataSection.clickListener = clickListener;
    }

    public interface ClickListener {
        void onClick(int position, View view);
    }

    /**
     * Looks up the four row text views once, when a row layout is inflated, so binding only sets
     * their text.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView textMember;
        private final TextView textStartTime;
        private final TextView textEndTime;
        private final TextView textTotal;

        ItemViewHolder(View itemView) {
            super(itemView);
            textMember = itemView.findViewById(R.id.textMember);
            textStartTime = itemView.findViewById(R.id.textStartTime);
            textEndTime = itemView.findViewById(R.id.textEndTime);
            textTotal = itemView.findViewById(R.id.textTotal);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Holds the header's date view, looked up once per inflated header.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView textViewDate;

        HeaderViewHolder(View view) {
            super(view);
            textViewDate = view.findViewById(R.id.textViewDate);

        }
    }
}
