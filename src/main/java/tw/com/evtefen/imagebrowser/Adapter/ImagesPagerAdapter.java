/*
 * Supplies a ViewPager with one page per image URL. The constructor copies the URLs into the
 * adapter's own list. instantiateItem inflates the item layout, attaches it to the container, and
 * passes its TouchImageView and the URL at that position to loadDetailImage, where Glide fetches
 * the image. The inflated view itself is the page key, so isViewFromObject compares by identity
 * and destroyItem removes that same view from the pager.
 */
package tw.com.evtefen.imagebrowser.Adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import tw.com.evtefen.imagebrowser.R;
import tw.com.evtefen.imagebrowser.TouchImageView;

public class ImagesPagerAdapter extends PagerAdapter implements ImageAdapter {
    /**
     * The adapter's own list: adding to or removing from the caller's list after construction does
     * not change the page count.
     */
    private ArrayList<String> images = new ArrayList<>();
    private LayoutInflater inflater;

    public ImagesPagerAdapter(LayoutInflater inflater, ArrayList<String> images) {
        this.inflater = inflater;
        this.images.clear();
        this.images.addAll(images);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.item_image_browser, container, false);
        // PagerAdapter leaves it to instantiateItem to add the page to the container; returning
        // the view without adding it would leave the page blank.
        container.addView(itemView);
        TouchImageView imageView = itemView.findViewById(R.id.img_detail_image);
        loadDetailImage(itemView.getContext(), imageView, images.get(position));
        // The view is returned as the key object, which is what lets isViewFromObject match pages
        // with ==.
        return itemView;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container instanceof ViewPager) {
            ((ViewPager) container).removeView((ConstraintLayout) object);
        }
    }

    /**
     * Use Glide to load detail image
     *
     * @param context  Context
     * @param imageView target imageView
     * @param url detail image url
     */
    @Override
    public void loadDetailImage(Context context, ImageView imageView, String url) {
        // centerInside shrinks an image larger than the view so it fits whole, and does not
        // enlarge a smaller one. Glide.with(context) ties the request to that context's lifecycle.
        RequestOptions options = new RequestOptions();
        options.centerInside();
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
