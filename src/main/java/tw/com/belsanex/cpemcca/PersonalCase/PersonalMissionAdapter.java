/*
 * Binds each call case of a PersonalMissionObject to a row showing its urgency colour, id,
 * arranged time range, client and fault description. The activity swaps data in through setItem
 * and registers the tap handler through setOnItemClickListener. A ViewHolder forwards taps on its
 * row layout to that handler with the adapter position. The handler is held in a static field, so
 * every instance of this adapter shares it and the last one set applies.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;

public class PersonalMissionAdapter extends RecyclerView.Adapter<PersonalMissionAdapter.ViewHolder> {
    /**
     * Static, so ViewHolder, a static nested class, can reach it without an adapter reference.
     */
    private static PersonalMissionAdapter.ClickListener clickListener;
    private Activity activity;
    /**
     * May be null until setItem is called; getItemCount guards that case.
     */
    private Api.PersonalMissionObject object;


    public PersonalMissionAdapter(Activity activity, Api.PersonalMissionObject object) {
        this.activity = activity;
        this.object = object;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_case_recyclerview_item, parent, false);
        return new PersonalMissionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException
        // for one it cannot parse.
        holder.imageViewColor.setBackgroundColor((Color.parseColor(object.getCallcases().get(position).getCallcase_urgent_color())));
        holder.textNo.setText(object.getCallcases().get(position).getCallcase_id());
        holder.textTime.setText(object.getCallcases().get(position).getCallcase_arrange());
        holder.textTimeTo.setText(object.getCallcases().get(position).getCallcase_arrange_to());
        // A non-empty client code is put in parentheses before the name: code "A12" with name
        // "Store" shows "(A12)Store". An empty code shows only the name.
        if (!object.getCallcases().get(position).getClient_code().equals("")){
            holder.textName.setText("("+object.getCallcases().get(position).getClient_code()+")"+ object.getCallcases().get(position).getClient_name());
        }else {
            holder.textName.setText(object.getCallcases().get(position).getClient_name());
        }

        holder.textMemo.setText(object.getCallcases().get(position).getCallcase_fault_depiction());
    }


    @Override
    public int getItemCount() {
        // Returns 0 when object or its callcases list is null, as happens with the null data the
        // activity passes to the constructor.
        int size = 0;
        try {
            size = object.getCallcases().size();
        } catch (NullPointerException e) {

        }
        return size;
    }


    /**
     * Uses the same lookup as the activity's tap handler, so it returns the id shown in that row.
     */
    public String getCallcase_id(int position){
        return object.getCallcases().get(position).getCallcase_id();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout recycleItemLayout;
        private ImageView imageViewColor;
        private TextView textNo, textTime, textTimeTo, textName,textMemo;


        public ViewHolder(View view) {
            super(view);
            recycleItemLayout = view.findViewById(R.id.recycleItemLayout);
            // Only the row layout is clickable, and the holder itself handles the click.
            recycleItemLayout.setOnClickListener(this);
            imageViewColor = view.findViewById(R.id.color);
            textNo = view.findViewById(R.id.textNo);
            textTime = view.findViewById(R.id.textTime);
            textTimeTo = view.findViewById(R.id.textTimeTo);
            textName = view.findViewById(R.id.textName);
            textMemo = view.findViewById(R.id.textMemo);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.recycleItemLayout:
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has
                    // no current position, for example while the list is rebound; the tap is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        clickListener.onClick(getAdapterPosition(), v);
                    }
            }
        }
    }

    /**
     * Replaces the whole response, so every visible row is rebound.
     */
    public void setItem(Api.PersonalMissionObject object) {
        this.object = object;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(PersonalMissionAdapter.ClickListener clickListener) {
        PersonalMissionAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onClick(int position, View v);
    }


}
