/*
 * Starts the replacement server on port 18080 with the seed file, finds the app's launcher
 * activity through the package manager, brings it up under Robolectric and prints each visible
 * text on its window, one line per view. The server stop sits in finally, so it runs even if the
 * activity fails to start.
 */
package tw.com.belsanex.cpemcca;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.ReplacementServer;

/**
 * The start command (README): runs the replacement server and launches the manifest's launcher
 * activity under Robolectric, the app's host here, then prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start(18080, new File("stubs/server/seed.json"));
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so its views
            // exist before they are printed.
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            System.out.println("Started " + cls.getName() + "; the screen shows:");
            print(activity.getWindow().getDecorView(), "  ");
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in parentheses. A TextView with neither text nor
            // hint gives "(null)", which is not printed.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            if (!shown.equals("(null)")) System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            // indent is passed on unchanged, so the tree prints flat, with every line under the
            // same prefix.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
