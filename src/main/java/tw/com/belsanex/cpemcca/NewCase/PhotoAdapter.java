/*
 * Displays picked images from the image picker as rows, each with a delete button. The adapter
 * stores the ArrayList it is given rather than a copy, so changeList, addList, clearList and row
 * deletion all change the caller's list, and getPhotoList returns that same object. Binding loads
 * the item's path with Glide, or clears the image when there is no path. Tapping an image calls
 * toShowImgs with its row, and deleting removes the item, redraws every row and calls
 * updateImageListUI.
 */
package tw.com.belsanex.cpemcca.NewCase;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.cpemcca.R;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    public interface PhotoAdapterListener {
        Context getContext();

        void toShowImgs(int position);

        void updateImageListUI();
    }

    private PhotoAdapterListener listener;
    private Context context;
    /**
     * The very list object passed to the constructor, shared with the caller and with every
     * holder.
     */
    private List<ImageItem> photoList;
    private Activity activity;

    public PhotoAdapter(Activity activity, PhotoAdapterListener listener, ArrayList<ImageItem> photoList) {
        this.listener = listener;
        context = listener.getContext();
        this.photoList = photoList;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        ImageItem imageItem = photoList.get(position);
        // A null or empty path clears the image, so a recycled holder does not keep showing the
        // previous picture.
        if (imageItem.path != null && !imageItem.path.equals("")) {
            // Both callbacks return false, so Glide still sets the resource or error state on the
            // target itself.
            Glide.with(activity).load(imageItem.path).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(viewHolder.imgv_image);
        } else {
            viewHolder.imgv_image.setImageBitmap(null);
        }
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    /**
     * If list is photoList itself, clear empties it first, and the result is an empty list.
     */
    public void changeList(List<ImageItem> list) {
        photoList.clear();
        photoList.addAll(list);
        notifyDataSetChanged();
    }

    public void addList(List<ImageItem> list) {
        photoList.addAll(list);
        notifyDataSetChanged();
    }

    public List<ImageItem> getPhotoList() {
        return photoList;
    }

    public void clearList() {
        photoList.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgv_image;
        private ImageButton imgbtn_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imgv_image = itemView.findViewById(R.id.imgv_image);
            this.imgbtn_delete = itemView.findViewById(R.id.imgbtn_delete);
        }

        public void bind(final int position) {
            ImageItem imageItem = photoList.get(position);

            // Only items with a path get an image click. Otherwise the listener is removed, so a
            // recycled holder does not keep an old click.
            if (imageItem.path != null && !imageItem.path.equals("")) {
                imgv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.toShowImgs(position);
                    }
                });
            } else {
                imgv_image.setOnClickListener(null);
            }

            imgbtn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time. notifyDataSetChanged then
                    // rebinds every row, so each captured position matches the shortened list
                    // again. For example, deleting row 1 of 3 rebinds the remaining two rows as 0
                    // and 1.
                    photoList.remove(position);
                    notifyDataSetChanged();
                    listener.updateImageListUI();
                }
            });
        }
    }
}
