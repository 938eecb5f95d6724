// Stand-in for ImagePicker (com.lzy.imagepicker): the image loading the app plugs in
// (Util.GlideImagePickerLoader); ImageGridActivity uses it for its thumbnails.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
