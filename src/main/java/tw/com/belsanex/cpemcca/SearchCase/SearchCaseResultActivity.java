/*
 * Shows the cases returned by a search whose filters arrive as Intent extras. onCreate reads the
 * extras into fields, then initialize sets up the pull-to-refresh layout and asks
 * SearchCaseResultModel to run the search. The model calls back into setRecyclerView with the
 * results and into finishRefresh to stop the refresh indicator. A pull repeats the same request
 * with the same stored filters. Tapping a row opens SearchCaseDetailActivity for that row's case
 * id.
 */
package tw.com.belsanex.cpemcca.SearchCase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.PersonalCase.PersonalMissionAdapter;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class SearchCaseResultActivity extends ToolbarActivity {

    //Widget
    TextView textNoData;
    RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    PersonalMissionAdapter adapter;
    //Tool
    MethodTool methodTool;
    SearchCaseResultModel model;
    //Bundle
    String client_id;
    String statusId;
    String typeId;
    String depiction;
    String repair_member;
    String businessMember;
    String record_type_id;
    String record_memo;
    /**
     * Sent to the server under the callcase_arrange key, not under a key named time.
     */
    String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_case_result);
        setToolbar(getString(R.string.searchCaseTitle), true, R.id.toolbar, R.id.toolbarText);
        // getBundle must run before initialize, because initialize sends the first request using
        // these fields.
        getBundle();
        initialize();
    }

    /**
     * Each extra is read in its own try, so one failure cannot skip the rest. A caught
     * NullPointerException leaves only that filter as an empty string.
     */
    private void getBundle() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            try {
                client_id = bundle.getString("client_id");
            } catch (NullPointerException e) {
                client_id = "";
            }
            try {
                statusId = bundle.getString("callcase_progress");
            } catch (NullPointerException e) {
                statusId = "";
            }
            try {
                typeId = bundle.getString("callcase_type_id");
            } catch (NullPointerException e) {
                typeId = "";
            }
            try {
                depiction = bundle.getString("callcase_fault_depiction");
            } catch (NullPointerException e) {
                depiction = "";
            }
            try {
                repair_member = bundle.getString("callcase_repair_member");
            } catch (NullPointerException e) {
                repair_member = "";
            }
            try {
                businessMember = bundle.getString("businessMember");
            } catch (NullPointerException e) {
                businessMember = "";
            }
            try {
                record_type_id = bundle.getString("callcase_upload_record_type_id");
            } catch (NullPointerException e) {
                record_type_id = "";
            }
            try {
                record_memo = bundle.getString("callcase_upload_record_memo");
            } catch (NullPointerException e) {
                record_memo = "";
            }
            try {
                time = bundle.getString("time");
            } catch (NullPointerException e) {
                time = "";
            }
        }
    }

    private void initialize() {
        textNoData = findViewById(R.id.textNoData);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        // The listener reads model and methodTool when a pull happens, not when it is registered,
        // so they only need to be assigned later in this method.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                model.getPersonalMission(
                        methodTool.getPlatformId(),
                        methodTool.getMemberId(),
                        client_id,
                        statusId,
                        typeId,
                        depiction,
                        repair_member,
                        businessMember,
                        time,
                        record_type_id,
                        record_memo);
            }
        });
        // Only pull-down refresh is used; setRecyclerView shows the whole response at once.
        refreshLayout.setEnableLoadMore(false);

        methodTool = new MethodTool(this);
        model = new SearchCaseResultModel(this);
        // The argument order must match the model's parameters: time goes into the
        // callcase_arrange slot, before the two record filters.
        model.getPersonalMission(
                methodTool.getPlatformId(),
                methodTool.getMemberId(),
                client_id,
                statusId,
                typeId,
                depiction,
                repair_member,
                businessMember,
                time,
                record_type_id,
                record_memo);
    }

    /**
     * The model calls this on every outcome, including errors and failures, so each pull is always
     * ended.
     */
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    /**
     * Builds a new adapter on each response, so a refresh replaces the list rather than adding to
     * it. The click handler captures this response object, and pos indexes its getCallcases list
     * to pick the case id passed to the detail screen.
     */
    public void setRecyclerView(final Api.PersonalMissionObject object) {
        adapter = new PersonalMissionAdapter(this, object);
        adapter.setOnItemClickListener(new PersonalMissionAdapter.ClickListener() {
            @Override
            public void onClick(int pos, View aView) {
                Intent intent = new Intent();
                intent.setClass(SearchCaseResultActivity.this, SearchCaseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("callcase_id", object.getCallcases().get(pos).getCallcase_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // When the adapter reports zero items, the no-data text is made visible. Otherwise it is
        // hidden again, so a later non-empty refresh clears it.
        if (adapter.getItemCount() == 0) {
            textNoData.setVisibility(View.VISIBLE);
        } else {
            textNoData.setVisibility(View.INVISIBLE);
        }
    }
}
