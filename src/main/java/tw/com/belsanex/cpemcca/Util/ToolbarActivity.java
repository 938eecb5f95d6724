package tw.com.belsanex.cpemcca.Util;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * Base activity for screens whose layout has a Toolbar with a title TextView inside it.
 */
public class ToolbarActivity extends AppCompatActivity {

    /**
     * Call after setContentView. The title goes into the TextView, not the action bar title. With
     * showBack the toolbar shows a back arrow that acts like the back key.
     */
    public void setToolbar(String title, boolean showBack, int toolbarId, int toolbarTextId) {
        Toolbar toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(showBack);
        ((TextView) findViewById(toolbarTextId)).setText(title);
        if (showBack) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }
}
