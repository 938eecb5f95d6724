/*
 * Binds a list of clients to rows of the search result list and forwards row taps to a listener.
 * The adapter keeps its own copy of the list it was built with. It fills each row's four text
 * views from the client at that position, and each ViewHolder reports a tap on its row layout
 * along with the row's adapter position.
 */
package tw.com.belsanex.cpemcca.SearchEditUser;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    /**
     * The constructor clears this list and adds every element of the caller's list, so later adds
     * or removes on the caller's list don't change the rows.
     */
    private List<Api.Client> clientList = new ArrayList<>();
    private Activity activity;
    /**
     * Because this field is static, all SearchResultAdapter instances share one listener, and each
     * setOnItemClickListener call replaces it for all of them. The static nested ViewHolder
     * reaches it without an adapter reference.
     */
    private static ClickListener clickListener;

    SearchResultAdapter(Activity activity, List<Api.Client> clientList) {
        this.activity = activity;
        this.clientList.clear();
        this.clientList.addAll(clientList);
    }

    @Override
    public SearchResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.search_user_recyclerview_item, parent, false);

        return new SearchResultAdapter.ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(SearchResultAdapter.ViewHolder holder, int position) {
        // Each row shows code, name, type name and address, all read from the client at this
        // position.
        holder.textNo.setText(clientList.get(position).getClient_code());
        holder.textCompany.setText(clientList.get(position).getClient_name());
        holder.textType.setText(clientList.get(position).getClient_type_name());
        holder.textAddress.setText(clientList.get(position).getClient_address());
    }

    @Override
    public int getItemCount() {

        int count = 0;
        try {
            count = clientList.size();
        } catch (NullPointerException ignored) {

        }
        return count;
    }

    public interface ClickListener {
        void onClick(int position, View v);
    }

    void setOnItemClickListener(ClickListener clickListener) {
        SearchResultAdapter.clickListener = clickListener;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout recycleItemLayout;
        private TextView textNo;
        private TextView textCompany;
        private TextView textType;
        private TextView textAddress;

        ViewHolder(View itemView) {
            super(itemView);

            recycleItemLayout = itemView.findViewById(R.id.recycleItemLayout);
            // Only the row layout registers this holder as its click listener, so taps on the
            // inner text views reach onClick through the layout, not on their own.
            recycleItemLayout.setOnClickListener(this);


            textNo = itemView.findViewById(R.id.textNo);
            textCompany = itemView.findViewById(R.id.textCompany);
            textType = itemView.findViewById(R.id.textType);
            textAddress = itemView.findViewById(R.id.textAddress);

        }

        @Override
        public void onClick(View v) {
            // The id check matches row-layout taps. getAdapterPosition gives the row's current
            // index into the adapter's list.
            switch (v.getId()) {
                case R.id.recycleItemLayout:
                    clickListener.onClick(getAdapterPosition(), v);
                    break;
            }
        }
    }
}
