/*
 * Checks the image browser's double-tap zoom. The activity is started with one path, a bitmap is
 * put on its TouchImageView, and the image matrix's x scale is read after layout and after each
 * double tap.
 */
package tw.com.evtefen.imagebrowser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserTest {

    private static float scaleX(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static void doubleTap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs at one point, 100 ms apart with 20 ms presses. The 80 ms gap between
        // the first up and the second down falls within the platform's double-tap window, so
        // GestureDetector reports a double tap.
        for (long at : new long[]{t, t + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void doubleTapZoomsThePhotoAndAgainFitsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class)
                .putStringArrayListExtra(ImageBrowserActivity.BUNDLE_FIELD_DATA_LIST, new ArrayList<>(Arrays.asList("/nowhere/a.jpg")));
        ImageBrowserActivity activity = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        TouchImageView image = activity.findViewById(R.id.img_detail_image);
        // Rather than relying on the listed path, the test puts a 200 by 100 bitmap on the view
        // itself.
        image.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        image.layout(0, 0, 400, 400);
        // Fitting 200 by 100 into 400 by 400 takes the smaller ratio, min(400/200, 400/100) = 2.
        assertEquals(2f, scaleX(image), 0.01f);

        doubleTap(image, 200, 200);
        // The first double tap zooms to 5, two and a half times the fit, and the second returns to
        // the fitted 2.
        assertEquals(5f, scaleX(image), 0.01f);
        doubleTap(image, 200, 200);
        assertEquals(2f, scaleX(image), 0.01f);
    }
}
