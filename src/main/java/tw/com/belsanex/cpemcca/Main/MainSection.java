/*
 * Supplies one titled group of a sectioned RecyclerView: a header showing the title, then one item
 * per label, each shown as text plus an icon button. Labels and icon resource ids come in as two
 * parallel lists copied at construction. The icon id, not the label, decides which activity a tap
 * opens. The notification icon also carries a count badge drawn by this section's single
 * QBadgeView. setPushMessageBadge can change that badge only after the notification item has been
 * bound.
 */
package tw.com.belsanex.cpemcca.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

import tw.com.belsanex.cpemcca.NewAssign.NewAssignActivity;
import tw.com.belsanex.cpemcca.NewCase.NewCaseActivity;
import tw.com.belsanex.cpemcca.NewUser.NewUserActivity;
import tw.com.belsanex.cpemcca.PersonalCase.PersonalMissionActivity;
import tw.com.belsanex.cpemcca.PushMessage.PushMessageActivity;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Schedule.ScheduleActivity;
import tw.com.belsanex.cpemcca.SearchCase.SearchCaseActivity;
import tw.com.belsanex.cpemcca.SearchEditUser.UnFinishedActivity;
import tw.com.belsanex.cpemcca.UnfinishedAndSearchAssign.UnfinishedAndSearchAssignActivity;

public class MainSection extends StatelessSection {

    private String title;
    /**
     * Labels and icon ids at the same index describe one item. resIdArray must be at least as long
     * as stringArray, because the item count comes from stringArray alone.
     */
    private List<String> stringArray = new ArrayList<>();
    private List<Integer> resIdArray = new ArrayList<>();
    /**
     * Static, so setting a listener through any section replaces it for every section.
     */
    private static ClickListener clickListener;
    /**
     * The button now showing the notification item, or null. Whenever it is non-null, qBadgeView
     * has already been created, and setPushMessageBadge relies on that.
     */
    private View pushMessageView;
    /**
     * The count given at construction. It is applied again each time the notification item is
     * bound, so a value set later through setPushMessageBadge lasts only until the next rebind.
     */
    private int badge;
    private QBadgeView qBadgeView;
    private Activity activity;

    /**
     * Starts with a zero badge. The given lists are copied, so later changes to the caller's lists
     * do not reach this section.
     */
    MainSection(String title, List<String> stringList, List<Integer> resIdList, Activity activity) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.main_recyclerview_item_view)
                .headerResourceId(R.layout.main_recyclerview_item_header)
                .build());

        this.title = title;
        this.activity = activity;
        stringArray.clear();
        stringArray.addAll(stringList);
        resIdArray.clear();
        resIdArray.addAll(resIdList);
        this.badge = 0;
    }

    /**
     * Same as the other constructor, except the notification item shows this badge count once it
     * is bound.
     */
    MainSection(String title, List<String> stringList, List<Integer> resIdList, Activity activity, int badge) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.main_recyclerview_item_view)
                .headerResourceId(R.layout.main_recyclerview_item_header)
                .build());

        this.title = title;
        this.activity = activity;
        stringArray.clear();
        stringArray.addAll(stringList);
        resIdArray.clear();
        resIdArray.addAll(resIdList);
        this.badge = badge;
    }

    @Override
    public int getContentItemsTotal() {
        return stringArray.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        Log.e("TAG", stringArray.get(position) + "...");
        itemHolder.tvItem.setText(stringArray.get(position));
        // The icon is set as the button background, and the same id drives both the badge test and
        // the click switch below.
        itemHolder.button.setBackgroundResource(resIdArray.get(position));
        // Only the notification icon gets a badge. The section's one QBadgeView is bound on every
        // bind, and its view is remembered for setPushMessageBadge. A holder reused for another
        // item loses the badge.
        if (resIdArray.get(position) == R.mipmap.notification3x) {
            pushMessageView = itemHolder.button;
            if (qBadgeView == null) {
                qBadgeView = new QBadgeView(activity);
            }
            qBadgeView.bindTarget(pushMessageView);
            setPushMessageBadge(badge);
        } else if (itemHolder.button == pushMessageView) {
            qBadgeView.setBadgeNumber(0);
            pushMessageView = null;
        }
        // A new listener is set on each bind so that it captures this bind's position, replacing
        // any listener already on the button.
        itemHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Dispatch is on the icon resource id. Two items with the same icon open the same
                // screen, and an icon with no case does nothing. For example, an item whose icon
                // is R.mipmap.unfinished opens UnfinishedAndSearchAssignActivity with the extra
                // activity set to Unfinished.
                switch (resIdArray.get(position)) {
                    case R.mipmap.case_add3x:
                        intent.setClass(activity, NewCaseActivity.class);
                        activity.startActivity(intent);
                        break;
                    case R.mipmap.case_inquiry3x :
                        intent.setClass(activity, SearchCaseActivity.class);
                        activity.startActivity(intent);
                        break;
                    case R.mipmap.personal_case3x:
                        intent.setClass(activity, PersonalMissionActivity.class);
                        activity.startActivity(intent);
                        break;
                    case R.mipmap.notification3x:
                        // Marking the tapped button again keeps setPushMessageBadge aimed at the
                        // button last tapped.
                        pushMessageView = itemHolder.button;
                        intent.setClass(activity, PushMessageActivity.class);
                        activity.startActivity(intent);
                        break;
                    case R.mipmap.assignment_add:
                        intent.setClass(activity, NewAssignActivity.class);
                        activity.startActivity(intent);
                        break;
                    case R.mipmap.assignment:
                        intent.setClass(activity, UnfinishedAndSearchAssignActivity.class);
                        // Both assignment icons open the same activity; only the activity extra,
                        // Search or Unfinished, tells them apart. The client icons below use the
                        // same key, set through putExtra directly.
                        Bundle bundle = new Bundle();
                        bundle.putString("activity", "Search");
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        break;
                    case R.mipmap.unfinished:
                        intent.setClass(activity, UnfinishedAndSearchAssignActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("activity", "Unfinished");
                        intent.putExtras(bundle2);
                        activity.startActivity(intent);
                        break;
                    case R.mipmap.schedule:
                        intent.setClass(activity, ScheduleActivity.class);
                        activity.startActivity(intent);
                        break;
                    case R.mipmap.client_add:
                        intent.setClass(activity, NewUserActivity.class);
                        activity.startActivity(intent);
                        break;
                    case R.mipmap.client_edit:
                        intent.setClass(activity, UnFinishedActivity.class);
                        intent.putExtra("activity", "EditUserActivity");
                        activity.startActivity(intent);
                        break;
                    case R.mipmap.client_search:
                        intent.setClass(activity, UnFinishedActivity.class);
                        intent.putExtra("activity", "SearchUserActivity");
                        activity.startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // The header shows only the title and has no click handling.
        headerHolder.textHeader.setText(title);
    }

    void setOnItemClickListener(ClickListener clickListener) {
        MainSection.clickListener = clickListener;
    }

    public interface ClickListener {
        void onClick(int position, View view);
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView textHeader;

        HeaderViewHolder(View view) {
            super(view);

            textHeader = view.findViewById(R.id.textHeader);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageButton button;
        private final TextView tvItem;
        private final LinearLayout layout;

        ItemViewHolder(View view) {
            super(view);
            tvItem = view.findViewById(R.id.tvItem);
            button = view.findViewById(R.id.button);
            button.setOnClickListener(this);
            layout = view.findViewById(R.id.layout);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.button) {
                clickListener.onClick(getAdapterPosition(), view);
            }
        }
    }

    /**
     * Lets code outside the adapter change the notification count. The call is ignored until the
     * notification item has been bound or tapped. The value is not kept, so it must be passed
     * again after a rebind.
     */
    public void setPushMessageBadge(int badge) {
        if (pushMessageView != null) {
            qBadgeView.setBadgeNumber(badge);
        }
    }
}
