package tw.com.belsanex.cpemcca.Util;

import android.app.Activity;
import android.view.View;

/**
 * Shows and hides a loading overlay of the activity's layout: a view (gone by default) that holds
 * a progress indicator. The views are looked up on each call, so the util may be created before
 * setContentView.
 */
public class LoadingUtil {

    private Activity activity;
    private int layoutId;
    private int indicatorId;

    public LoadingUtil(Activity activity, int layoutId, int indicatorId) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.indicatorId = indicatorId;
    }

    public void startLoading() {
        View layout = activity.findViewById(layoutId);
        // Clickable, so taps on the overlay do not reach the views underneath.
        layout.setClickable(true);
        layout.setVisibility(View.VISIBLE);
        activity.findViewById(indicatorId).setVisibility(View.VISIBLE);
    }

    /**
     * Hiding an overlay that is already hidden changes nothing, so this may run at any time.
     */
    public void endLoading() {
        activity.findViewById(layoutId).setVisibility(View.GONE);
    }
}
