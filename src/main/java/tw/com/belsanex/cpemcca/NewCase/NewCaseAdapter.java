/*
 * Shows a list of chosen members whose rows are indices into a name list and an id list. Row r
 * displays nameList.get(positionList.get(r)), and getIdList maps the current rows back to ids in
 * row order. changeList and addList replace or extend the rows, then rebuild a sorted copy of
 * them. A tap on a row's delete icon looks up that row's name, id, index and rank in the sorted
 * copy, and hands all of them to the listener.
 */
package tw.com.belsanex.cpemcca.NewCase;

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

public class NewCaseAdapter extends RecyclerView.Adapter<NewCaseAdapter.ViewHolder> {

    public interface NewCaseAdapterListener {
        Context getContext();

        void onMemberDeleted(String name, String id, int originalPosition, int position, int sortPosition);
    }

    private NewCaseAdapterListener listener;
    private Context context;
    private Activity activity;
    private List<String> nameList = new ArrayList<>();
    private List<String> idList = new ArrayList<>();
    /**
     * Each entry is an index into nameList and idList. Its size is the item count, and the same
     * index may appear more than once.
     */
    private List<Integer> positionList = new ArrayList<>();
    /**
     * Ascending copy of positionList, used only to give a deleted entry its rank. For example,
     * rows [4, 1, 7] sort to [1, 4, 7], so deleting row 0 (index 4) reports sortPosition 1.
     */
    private List<Integer> sortList = new ArrayList<>();

    /**
     * Copies all three lists into the adapter's own lists, so later changes to the caller's lists
     * do not show here. The context comes from the listener, so listener must be non-null.
     * sortList stays empty until changeList or addList runs, and until then every delete reports
     * sortPosition 0.
     */
    public NewCaseAdapter(Activity activity, NewCaseAdapterListener listener, List<String> nameList, List<String> idList, List<Integer> positionList) {
        this.listener = listener;
        this.context = listener.getContext();
        this.activity = activity;
        this.nameList.clear();
        this.idList.clear();
        this.positionList.clear();
        this.nameList.addAll(nameList);
        this.idList.addAll(idList);
        this.positionList.addAll(positionList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view_member_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.text.setText(nameList.get(positionList.get(position)));

        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return positionList.size();
    }

    public void setSortList() {
        this.sortList.clear();
        this.sortList.addAll(positionList);
        Collections.sort(sortList);
    }

    public void changeList(List<Integer> list) {
        positionList.clear();
        positionList.addAll(list);
        setSortList();
        notifyDataSetChanged();
    }

    public void addList(List<Integer> list) {
        positionList.addAll(list);
        setSortList();
        notifyDataSetChanged();
    }

    /**
     * Replaces names and ids but keeps positionList, so each existing row now shows whatever sits
     * at its index in the new lists.
     */
    public void setList(List<String> nameList, List<String> idList) {
        this.nameList.clear();
        this.idList.clear();
        this.nameList.addAll(nameList);
        this.idList.addAll(idList);
        notifyDataSetChanged();
    }

    public void clearList() {
        positionList.clear();
        notifyDataSetChanged();
    }

    /**
     * Example: idList [a, b, c] with rows [2, 0] gives [c, a].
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
            this.text = itemView.findViewById(R.id.text);
            this.delete = itemView.findViewById(R.id.delete);
        }

        public void bind(final int position) {
            this.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the row position captured when this holder was last bound.
                    int realPosition = positionList.get(position);
                    String name = nameList.get(realPosition);
                    String id = idList.get(realPosition);
                    // index of this entry within the sorted copy of the positions
                    int sortPosition = 0;
                    // The loop runs to the end, so if an index appears twice in sortList the last
                    // match wins.
                    for (int i = 0; i < sortList.size(); i++) {
                        if (realPosition == sortList.get(i)) {
                            sortPosition = i;
                        }
                    }
                    // Sends the index, the row and the sorted rank, in that order, as
                    // originalPosition, position and sortPosition.
                    listener.onMemberDeleted(name, id, realPosition, position, sortPosition);
                }
            });
        }
    }
}
