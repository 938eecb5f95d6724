/*
 * Shows photos in a grid from a list of image paths or URLs, where an empty string marks a slot
 * with no photo. Non-empty entries load through Glide, with the default image used while loading,
 * on error and for null. Tapping a loaded photo opens ImageBrowserActivity at that position over
 * the full list. changeList, addList and clearList edit the adapter's own copy of the list and
 * refresh the whole grid.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.cpemcca.R;
import tw.com.evtefen.imagebrowser.ImageBrowserActivity;

public class GridPhotoAdapter extends RecyclerView.Adapter<GridPhotoAdapter.ViewHolder> {

    /**
     * Static, so all instances share the listener last set through setOnItemClickListener.
     */
    private static ClickListener clickListener;

    /**
     * The adapter's own list; the constructor copies entries in, so later changes to the caller's
     * list are not seen here.
     */
    private ArrayList<String> photoList = new ArrayList<>();

    private Activity activity;

    GridPhotoAdapter(Activity activity, ArrayList<String> photoList) {
        this.activity = activity;
        this.photoList.clear();
        this.photoList.addAll(photoList);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView photo;

        ViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);

            photo.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.photo) {
                clickListener.onClick(getAdapterPosition(), v);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gridview_photo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // An empty path shows the default image directly and never goes through Glide.
        if(photoList.get(position).equals("")){
            viewHolder.photo.setImageResource(R.mipmap.image);
        }else{
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.image)           //error picture
                    .placeholder(R.mipmap.image)     //loading picture
                    .fallback(R.mipmap.image);
            Glide.with(activity)
                    .load(photoList.get(position))
                    .apply(options)
                    .into(viewHolder.photo);

            // This replaces the click listener set in the ViewHolder, so tapping a loaded photo
            // opens the browser.
            viewHolder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageBrowser(photoList, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int amount = 0;
        try {
            amount = photoList.size();
        }catch (NullPointerException e){
        }
        return amount;
    }

    /**
     * Passes the whole list, empty paths included, so the position matches the tapped grid cell.
     * The colors are sent resolved, as the browser reads them.
     */
    public void openImageBrowser(ArrayList<String> list, int position) {
        Intent intent = new Intent();
        intent.setClass(activity, ImageBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ImageBrowserActivity.BUNDLE_FIELD_STATUS_BAR_COLOR, ContextCompat.getColor(activity, R.color.colorRed));
        bundle.putInt(ImageBrowserActivity.BUNDLE_FIELD_TOP_BAR_COLOR, ContextCompat.getColor(activity, R.color.color_LightBlue));
        bundle.putInt(ImageBrowserActivity.BUNDLE_FIELD_POSITION, position);
        bundle.putStringArrayList(ImageBrowserActivity.BUNDLE_FIELD_DATA_LIST, list);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Replaces all entries; the incoming list is copied, so the caller may keep changing its own
     * list.
     */
    public void changeList(List<String> list){
        this.photoList.clear();
        this.photoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing entries, so the grid positions of photos already shown stay the
     * same.
     */
    public void addList(List<String> list){
        this.photoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy; changes made through it do not call
     * notifyDataSetChanged.
     */
    public List<String> getPhotoList(){
        return photoList;
    }

    public void clearList(){
        photoList.clear();
        notifyDataSetChanged();
    }

    void setOnItemClickListener(ClickListener clickListener) {
        GridPhotoAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onClick(int position, View v);
    }
}
