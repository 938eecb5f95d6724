package tw.com.evtefen.imagebrowser.Adapter;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one detail image from a URL into the given ImageView.
 */
public interface ImageAdapter {
    /**
     *
     * @param context  Context
     * @param imageView target imageView
     * @param url detail image url
     */
    void loadDetailImage(Context context, ImageView imageView, String url);
}
