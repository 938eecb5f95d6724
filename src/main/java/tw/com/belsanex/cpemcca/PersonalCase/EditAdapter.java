/*
 * Shows the selected repair members as a three-column grid with a delete icon on each.
 * positionList holds indices into nameList and idList in display order. sortList is a sorted copy
 * used to tell the listener how many selected indices lie below a deleted one. A delete tap only
 * reports the member and its positions to the listener, which removes it and hands the new
 * positions back through changeList. The lists passed to the constructor are copied, so later
 * changes reach the adapter only through its setter methods.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tw.com.belsanex.cpemcca.R;

public class EditAdapter extends RecyclerView.Adapter<EditAdapter.ViewHolder> {

    private List<String> nameList = new ArrayList<>(), idList = new ArrayList<>();
    /**
     * sortList is rebuilt only by changeList and addList, from the positions as they stand after
     * the change.
     */
    private List<Integer> positionList = new ArrayList<>(), sortList = new ArrayList<>();
    private EditAdapter.EditAdapterListener listener;
    private Context context;
    private Activity activity;

    public EditAdapter(Activity activity, EditAdapter.EditAdapterListener listener, List<String> nameList, List<String> idList, List<Integer> positionList) {
        this.listener = listener;
        context = listener.getContext();
        this.activity = activity;
        this.nameList.clear();
        this.idList.clear();
        this.positionList.clear();
        this.nameList.addAll(nameList);
        this.idList.addAll(idList);
        this.positionList.addAll(positionList);
    }

    @Override
    public EditAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view_member_item, parent, false);
        return new EditAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EditAdapter.ViewHolder holder, int position) {
        // Each slot shows the name at its stored index, so every value in positionList must be a
        // valid index into nameList.
        holder.text.setText(nameList.get(positionList.get(position)));
        // bind captures this slot's adapter position. Every list change calls
        // notifyDataSetChanged, which rebinds the slots with their current positions.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return positionList.size();
    }

    public void setSortList() {
        sortList.clear();
        sortList.addAll(positionList);
        Collections.sort(sortList);
    }

    public void changeList(List<Integer> newList) {
        positionList.clear();
        positionList.addAll(newList);
        setSortList();
        notifyDataSetChanged();
    }

    public void addList(List<Integer> newList) {
        positionList.addAll(newList);
        setSortList();
        notifyDataSetChanged();
    }

    /**
     * Only the lookup tables change and the shown positions stay, so the new lists must still
     * cover every stored index.
     */
    public void setList(List<String> nList, List<String> idList) {
        nameList.clear();
        this.idList.clear();
        nameList.addAll(nList);
        this.idList.addAll(idList);
        notifyDataSetChanged();
    }

    public void clearList() {
        positionList.clear();
        notifyDataSetChanged();
    }

    /**
     * Ids come out in display order, one per shown slot.
     */
    public List<String> getIdList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < positionList.size(); i++) {
            list.add(idList.get(positionList.get(i)));
        }
        return list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            delete = itemView.findViewById(R.id.delete);
        }

        public void bind(final int position) {
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int originalPosition = positionList.get(position);
                    String name = nameList.get(originalPosition);
                    String id = idList.get(originalPosition);
                    // sortPosition is the rank of originalPosition in sortList and stays 0 if it
                    // is absent. Example: positionList [3, 1] gives sortList [1, 3], so deleting
                    // the first slot reports originalPosition 3, position 0 and sortPosition 1.
                    int sortPosition = 0;
                    for (int i = 0; i < sortList.size(); i++) {
                        if (originalPosition == sortList.get(i)) {
                            sortPosition = i;
                        }
                    }
                    listener.onMemberDeleted(name, id, originalPosition, position, sortPosition);
                }
            });
        }
    }

    /**
     * The adapter never removes an item itself. The listener must call changeList after
     * onMemberDeleted.
     */
    public interface EditAdapterListener {
        void onMemberDeleted(String name, String id, int originalPosition, int position, int sortPosition);

        Context getContext();
    }
}
