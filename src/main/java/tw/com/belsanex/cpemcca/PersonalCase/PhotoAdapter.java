/*
 * Shows a row per picked image, each with a delete button; Glide loads the item's path into the
 * row. Rows whose path is null or empty show no image and ignore taps. The adapter edits the list
 * it was given in place: changeList, addList, clearList and delete all mutate photoList and then
 * rebind every row. Taps and deletions are reported to a PhotoAdapterListener, which also supplies
 * the Context.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

/**
 * 圖片瀏覽模式專用
 */
public class PhotoAdapter
        extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    /**
     * Receives image taps and deletion notices; it must be non-null because the constructor calls
     * getContext on it.
     */
    private PhotoAdapterListener listener;
    // 圖片的集合
    private List<ImageItem> photoList;
    // 所在活動
    private Context context;
    private Activity activity;

    /**
     * The list is kept by reference, so the caller's ArrayList and this adapter operate on the
     * same object and see each other's changes.
     */
    public PhotoAdapter(Activity activity, PhotoAdapterListener listener, ArrayList<ImageItem> photoList) {
        this.listener = listener;
        this.context = listener.getContext();
        this.photoList = photoList;
        this.activity = activity;
    }

    // 創建 Item 要呈現的佈局並傳入 ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo, parent,
                false);
        return new ViewHolder(view);
    }

    // 綁定資料
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageItem image = photoList.get(position);
        // A null or empty path clears the image (and cancels an earlier load) instead of loading
        // it, and bind then leaves the image unclickable.
        if (image.path == null || image.path.equals("")) {
            Log.e("TAG", "\u5803\u5fae\u5c0fGG");
            // A recycled row may still be loading its earlier item's image.
            Glide.with(activity).clear(holder.imgv_image);
            holder.imgv_image.setImageBitmap(null);
        } else {
            // Both callbacks return false, so Glide still handles the result itself: it sets the
            // image on success and shows any error drawable on failure.
            Glide.with(activity).load(image.path).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

            }).into(holder.imgv_image);
        }

        // The click handlers are attached only after the image state is decided, so they match the
        // path check above.
        holder.bind(position);
    }

    // 設定需要呈現的資料數量
    @Override
    public int getItemCount() {
        return photoList.size();
    }

    /**
     * If list is photoList itself, clear empties it and nothing is added back.
     */
    public void changeList(List<ImageItem> list) {
        photoList.clear();
        photoList.addAll(list); // 注意 不能直接 =，否則会出现没有效果的问题，只能先clear，然后addAll。
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing items and rebinds every row.
     */
    public void addList(List<ImageItem> list) {
        photoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made through it skip notifyDataSetChanged.
     */
    public List<ImageItem> getPhotoList() {
        return photoList;
    }

    public void clearList() {
        photoList.clear();
        notifyDataSetChanged();
    }

    /**
     * Gives one entry per item in list order, copying null paths as null.
     */
    public ArrayList<String> getPathList() {
        ArrayList<String> mArrayList = new ArrayList<>();
        for (int i = 0; i < photoList.size(); i++) {
            mArrayList.add(photoList.get(i).path);
        }
        return mArrayList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView imgv_image;
        private ImageButton imgbtn_delete;

        public ViewHolder(View itemView) {
            super(itemView);

            imgv_image = itemView.findViewById(R.id.imgv_image);
            imgbtn_delete = itemView.findViewById(R.id.imgbtn_delete);
        }

        /**
         * Both handlers capture this bind-time position rather than reading it again when clicked.
         */
        public void bind(int position) {
            final ImageItem image = photoList.get(position);

            // 點擊圖片 呼叫此事件實作
            if (image.path == null || image.path.equals("")) {
                // Holders are recycled, so the listener is cleared here; otherwise a row without a
                // path would keep the previous item's tap handler.
                imgv_image.setOnClickListener(null);
            } else {
                imgv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 傳出照片
                        listener.toShowImgs(position);
                    }
                });
            }

            // 刪除圖片 呼叫此事件
            imgbtn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 按刪除鈕 移除清單中資料
                    photoList.remove(position);
                    // The full rebind rebuilds every row's handlers with fresh positions. For
                    // example, deleting item 1 of 3 moves the old item 2 to position 1, and its
                    // handlers are rebuilt with 1.
                    notifyDataSetChanged();

                    // 通知外部更新圖片陣列
                    listener.updateImageListUI();
                }
            });
        }
    }

    // 自定義介面
    public interface PhotoAdapterListener {
        // 接收所在的 Activity 參數
        Context getContext();

        // 傳出照片
        void toShowImgs(int position);

        // 更新外部圖片陣列
        void updateImageListUI();
    }
}
