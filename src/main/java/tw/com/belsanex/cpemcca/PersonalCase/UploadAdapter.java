/*
 * Drives an expandable list of uploaded cases: each group row shows a title with a plus or minus
 * icon, and its children show one upload each with name, time, type, memo, a photo grid and an
 * optional voice link. Group and child rows are separate item classes from the expandable-adapter
 * library, and each one binds its views once in onBindViews and refreshes them in onUpdateViews.
 * Rows are reused, so every update sets all visibility and icon state again rather than relying on
 * the previous bind. The host Activity is kept so child rows can build photo grids and start the
 * external audio player.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaihuishou.expandablerecycleradapter.adapter.BaseExpandableAdapter;
import com.zaihuishou.expandablerecycleradapter.viewholder.AbstractAdapterItem;
import com.zaihuishou.expandablerecycleradapter.viewholder.AbstractExpandableAdapterItem;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.UploadChild;
import tw.com.belsanex.cpemcca.Api.UploadGroup;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.RecordUtil;

public class UploadAdapter extends BaseExpandableAdapter implements RecordUtil.RecordUtilLisener {
    private static ClickListener clickListener;
    private List title = new ArrayList<>();
    private boolean mStartPlaying = true;
    private Activity activity;





    public UploadAdapter(List groupDataList,Activity activity) {
        super(groupDataList);
        // title refers to the same list object passed to the base adapter, not a copy.
        title = groupDataList;
        this.activity = activity;
    }


    @Override
    public AbstractAdapterItem<Object> getItemView(Object type) {
        return null;
    }

    @Override
    public void recoderPlayDone() {
        mStartPlaying = true;

    }

    public interface ClickListener{
        void onCheckBoxClick(int position);
    }

    void  setOnItemClickListener(ClickListener onItemClickListener) {
        this.clickListener =  onItemClickListener;
    }


    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
        public abstract int getType();

    }


    public class UploadGroupViewHolder extends AbstractExpandableAdapterItem {
        private TextView textView;
        private UploadGroup group;
        private ImageView imageView;
        @Override
        public void  onExpansionToggled(boolean expanded) {
            // A minus icon marks an expanded group and a plus icon a collapsed one.
            if( expanded ) {
                imageView.setImageResource(R.mipmap.minus);

            } else {
                imageView.setImageResource(R.mipmap.plus);
            }
        }
        @Override
        public void onBindViews(View view) {
            textView = view.findViewById(R.id.textView);
            imageView = view.findViewById(R.id.imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the header row expands or collapses its children.
                    doExpandOrUnexpand(); // 點擊展開子項
                }
            });
        }

        @Override
        public int getLayoutResId() {
            return R.layout.upload_item_header;
        }

        @Override
        public void onSetViews() {
            imageView.setImageResource(R.mipmap.plus);

        }

        @Override
        public void onUpdateViews(Object model, int position) {
            super.onUpdateViews(model, position);
            // The icon is first reset to plus and then set from the real expansion state, so a
            // reused row never keeps another group's icon.
            onSetViews();
            onExpansionToggled(getExpandableListItem().isExpanded());
            group = (UploadGroup)model;
            textView.setText(group.getTitle());
            // A group with no children hides its icon; INVISIBLE keeps its space, so titles stay
            // aligned with the other rows.
            if (group.getChildItemList().size() == 0){
                imageView.setVisibility(View.INVISIBLE);
            }else {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }


    public class UploadChildViewHolder extends AbstractAdapterItem {

        private TextView name;
        private TextView time;
        private TextView type;
        private TextView memo;
        private TextView textVoice;
        private Button buttonVoice;
        private GridPhotoAdapter photoAdapter;
        private RecyclerView recyclerView;
        private LinearLayout layoutPictures;

        @Override
        public int getLayoutResId() {
            return R.layout.upload_child_item;
        }

        @Override
        public void onBindViews(View view) {
            name = view.findViewById(R.id.textName);
            time = view.findViewById(R.id.textTime);
            type = view.findViewById(R.id.textType);
            memo = view.findViewById(R.id.textMemo);
            recyclerView = view.findViewById(R.id.recyclerViewPictures);
            // Each child row gets its own grid adapter, created once per holder and refilled on
            // every update.
            photoAdapter = new GridPhotoAdapter(activity,new ArrayList<>());
            layoutPictures = view.findViewById(R.id.layoutPictures);
            textVoice = view.findViewById(R.id.textVoice);
            buttonVoice = view.findViewById(R.id.buttonVoice);

        }

        @Override
        public void onSetViews() {

        }

        @Override
        public void onUpdateViews(Object model, int position) {
            // Any model that is not an UploadChild leaves the row's previous contents in place.
            if (model instanceof  UploadChild) {
                UploadChild child = (UploadChild) model;
                name.setText(child.getName());
                time.setText(child.getTime());
                type.setText(child.getType());
                memo.setText(child.getMemo());
                // The picture block is hidden when there are no pictures, so a reused row does not
                // show another upload's photos.
                if (child.getPictures().size() == 0){
                    layoutPictures.setVisibility(View.GONE);
                }else{
                    layoutPictures.setVisibility(View.VISIBLE);
                    setGridView(child.getPictures());
                }
                // An empty voice URL means the upload has no recording; getVoiceUrl is called
                // directly, so a null value would throw here.
                if (child.getVoiceUrl().equals("")){
                    textVoice.setVisibility(View.GONE);
                    buttonVoice.setVisibility(View.GONE);
                }else{
                    textVoice.setVisibility(View.VISIBLE);
                    buttonVoice.setVisibility(View.VISIBLE);
                    //call intent
                    buttonVoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            // The URL is passed as-is to an external app through ACTION_VIEW with
                            // an audio type; nothing is downloaded here.
                            intent.setDataAndType(Uri.parse(child.getVoiceUrl()),"audio/*");
                            activity.startActivity(intent);

                        }
                    });
                }
            }
        }

        private void setGridView(List<String> stringList){
            // Sets a 3-column vertical grid, then gives the row's adapter the new picture list
            // before attaching it.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3, LinearLayoutManager.VERTICAL, false));
            photoAdapter.changeList(stringList);
            recyclerView.setAdapter(photoAdapter);

        }
    }

}
