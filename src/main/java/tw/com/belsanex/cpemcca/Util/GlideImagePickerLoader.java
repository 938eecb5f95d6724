package tw.com.belsanex.cpemcca.Util;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * Loads the image picker's pictures, which are files on the device, with Glide.
 */
public class GlideImagePickerLoader implements ImageLoader {

    /**
     * Grid thumbnails, cropped to fill their cell. Glide decodes at the view's own size, so the
     * size arguments are not needed.
     */
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .apply(new RequestOptions().centerCrop())
                .into(imageView);
    }

    /**
     * Preview: the whole picture, fitted into the view.
     */
    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .apply(new RequestOptions().fitCenter())
                .into(imageView);
    }

    /**
     * Glide manages its memory cache per app and trims it itself, so there is nothing to clear.
     */
    @Override
    public void clearMemoryCache() {
    }
}
