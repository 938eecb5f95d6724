/*
 * Shows the punch records for one case, grouped by date. onCreate reads the callcase_id extra, and
 * initialize passes it to PunchDataModel with the platform and member ids. The model fetches the
 * data asynchronously and later calls back setSectionView with the response. setSectionView then
 * builds one section per punch date and attaches them to the RecyclerView.
 */
package tw.com.belsanex.cpemcca.SearchCase;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class PunchDataActivity extends ToolbarActivity {
    MethodTool methodTool;
    PunchDataModel punchDataModel;
    SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Starts empty, so the request still carries a case id when the intent has no extras.
     */
    String callcase_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_data);

        setToolbar(getString(R.string.punchTitle), true, R.id.toolbar, R.id.toolbarText);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                callcase_id = bundle.getString("callcase_id");
            } catch (NullPointerException e) {
                callcase_id = "";
            }
        }

        initialize();
    }

    public void initialize() {
        methodTool = new MethodTool(this);
        punchDataModel = new PunchDataModel(this);

        // This returns at once; the list is filled only when the model calls setSectionView after
        // a successful response.
        punchDataModel.getPunchData(methodTool.getPlatformId(),methodTool.getMemberId(),callcase_id);
    }

    /**
     * The model calls this only on a "200" status. Each call builds a new adapter, which replaces
     * any previous one.
     */
    public void setSectionView(Api.PunchDetailObject punchDetailObject){
        sectionAdapter = new SectionedRecyclerViewAdapter();

        Log.e("TAG",punchDetailObject.getCallcase_punchs().size()+"...");
        // Each punch entry becomes its own section, headed by its arrival punch date. For example,
        // three entries give three headers, each followed by that entry's members.
        for (int i = 0; i < punchDetailObject.getCallcase_punchs().size(); i++) {

            sectionAdapter.addSection(new PunchDataSection(punchDetailObject.getCallcase_punchs().get(i).getMember_infos(),punchDetailObject.getCallcase_punchs().get(i).getArrive_callcase_punch_date(),this));

        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(sectionAdapter);
    }
}
