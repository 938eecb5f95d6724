package tw.com.belsanex.cpemcca.Util;

import android.content.Context;

/**
 * Holds the context of the screen that created it. MapsActivity only constructs it.
 */
public class NetUtil {

    private Context context;

    public NetUtil(Context context) {
        this.context = context;
    }
}
