/*
 * Full-screen image browser that pages through a list of image URLs passed in the starting Intent.
 * onCreate requests content transitions before setContentView, then runs initView, initValue and
 * initAdapter in that order. The views must exist before initValue colors the top bar, and
 * initValue must fill images and initPosition before initAdapter builds the ImagesPagerAdapter and
 * moves to the starting page. The activity is its own back-button listener and page-change
 * listener, and uses page scroll events to keep a "current / total" counter.
 */
package tw.com.evtefen.imagebrowser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.evtefen.imagebrowser.Adapter.ImagesPagerAdapter;

public class ImageBrowserActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "ImageBrowserActivity";
    /**
     * Extra keys a caller uses when starting this activity: a start index, two color ints, and a
     * string list of image URLs.
     */
    public static final String BUNDLE_FIELD_POSITION = "BUNDLE_FIELD_POSITION";
    public static final String BUNDLE_FIELD_TOP_BAR_COLOR = "BUNDLE_FIELD_TOP_BAR_COLOR";
    public static final String BUNDLE_FIELD_STATUS_BAR_COLOR = "BUNDLE_FIELD_STATUS_BAR_COLOR";
    public static final String BUNDLE_FIELD_DATA_LIST = "BUNDLE_FIELD_DATA_LIST";

    private ViewPager vpDetailPager;
    private ImageButton btnDetailBack;
    private TextView imagesCount;
    private LinearLayout topBar;

    private ArrayList<String> images = new ArrayList<>();
    private ImagesPagerAdapter imageAdapter;
    private int initPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A window feature must be requested before setContentView, or the framework throws.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        setContentView(R.layout.activity_image_browser);
        initView();
        initValue();
        initAdapter();
    }

    private void initView() {
        topBar = findViewById(R.id.top_bar);
        imagesCount = findViewById(R.id.imagesCount);
        vpDetailPager = findViewById(R.id.vp_detail_pager);
        btnDetailBack = findViewById(R.id.btn_detail_back);
        btnDetailBack.setOnClickListener(this);
    }

    private void initValue() {
        Intent intent = getIntent();
        // Without an Intent or its extras there is no image list, so the activity closes itself.
        if (intent == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        // When the caller leaves these out, the defaults are a black status bar, a transparent top
        // bar and start page 0.
        setStatusBarColor(this, intent.getIntExtra(BUNDLE_FIELD_STATUS_BAR_COLOR, Color.BLACK));
        topBar.setBackgroundColor(intent.getIntExtra(BUNDLE_FIELD_TOP_BAR_COLOR, Color.TRANSPARENT));
        initPosition = intent.getIntExtra(BUNDLE_FIELD_POSITION, 0);
        images = bundle.getStringArrayList(BUNDLE_FIELD_DATA_LIST);
    }

    private void initAdapter() {
        imageAdapter = new ImagesPagerAdapter(getLayoutInflater(), images);
        vpDetailPager.setAdapter(imageAdapter);
        // ViewPager clamps the index to the adapter's range, so initPosition 7 with 5 images opens
        // page index 4.
        vpDetailPager.setCurrentItem(initPosition);
        vpDetailPager.addOnPageChangeListener(this);
    }

    public void setStatusBarColor(Activity activity, int statusBarColor) {
        // A color of exactly 0x7fffffff returns early, leaving the window's status bar as it was.
        if (statusBarColor == 0x7fffffff) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent-status flag is not set, so both flags are adjusted first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
    }

    private void setImagesCountText(int position) {
        // Callers pass a 1-based number, so position 3 with 10 images shows "3 / 10".
        String countText = position + " / " + imageAdapter.getCount();
        imagesCount.setText(countText);
    }

    @Override
    public void onBackPressed() {
        // The default back handling is replaced with a plain finish.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this listener, and the id check keeps any other view from
        // closing the screen.
        if (view.getId() == R.id.btn_detail_back) {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is 0-based, so 1 is added. This is the only place the counter is written.
        setImagesCountText(position + 1);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
