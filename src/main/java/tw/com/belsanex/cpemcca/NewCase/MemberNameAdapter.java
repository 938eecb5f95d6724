/*
 * Shows clients as a tappable list and reports the tapped client through OnItemClickListener. The
 * caller supplies the list and the listener. onChanged swaps in a new list, such as a search
 * result, and redraws all rows. Each row shows the client name, with the client code in
 * parentheses in front when one is present.
 */
package tw.com.belsanex.cpemcca.NewCase;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;

public class MemberNameAdapter  extends RecyclerView.Adapter<MemberNameAdapter.ViewHolder> {

    private List<Api.Client> memberList ;
    public void onChanged(List<Api.Client> memberList){
        // Keeps the given list itself, so later changes by the caller affect what is shown after
        // the next refresh.
        this.memberList = memberList;
        notifyDataSetChanged();
    }

    public MemberNameAdapter(List<Api.Client> memberList , MemberNameAdapter.OnItemClickListener listener){
        this.memberList = memberList;
        this.listener=listener;
    }


    @Override
    public MemberNameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_bank, parent, false);
        return new MemberNameAdapter.ViewHolder(view);
    }








    public interface OnItemClickListener{
        void onItemClick(Api.Client client);
    }

    private OnItemClickListener listener;



    @Override
    public void onBindViewHolder(MemberNameAdapter.ViewHolder holder, int position) {

        // Bind the data to the views defined in the ViewHolder class
        Api.Client member = memberList.get(position);

        // Rebinds the click each time, so a recycled row reports the client it now shows and not
        // the one it showed before.
        holder.bind(member, listener);
        // A code "A01" with name "Plant" gives "(A01)Plant", and an empty code shows only the
        // name.
        if(!member.getClient_code().equals(""))
            holder.memberName.setText("(" +member.getClient_code() + ")" + member.getClient_name());
        else
            holder.memberName.setText(member.getClient_name());
    }



    @Override
    public int getItemCount() {
        return memberList.size();
    }








    // Provide a direct reference to each of the views with data items
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView memberName ;

        public ViewHolder (View view) {
            super(view);
            // The name goes into the view with id bankName, which the list_bank layout provides.
            memberName = view.findViewById(R.id.bankName);
        }
        void bind(final Api.Client item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });

        }

    }

}
