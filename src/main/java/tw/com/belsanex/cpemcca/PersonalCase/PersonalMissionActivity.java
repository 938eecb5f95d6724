/*
 * Shows a pull-to-refresh list of call cases for the member and platform ids that MethodTool
 * supplies, with two tabs: cases the member is responsible for (mode "1") and cases the member
 * added (mode "2"). Every load goes through PersonalMissionModel, whether it comes from resume, a
 * tab click or a pull. The model calls back setRecyclerView with a successful result, and
 * finishRefresh after every response or failure. initialize must run before onResume, because it
 * creates the model, the adapter and the MethodTool that the load needs. Tapping a row opens
 * PersonalCaseDetailActivity with that case's id.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class PersonalMissionActivity extends ToolbarActivity implements View.OnClickListener {
    PersonalMissionModel model;
    /**
     * Never assigned in this class, so the adapter is built with null data and shows no rows until
     * setRecyclerView hands it a response.
     */
    Api.PersonalMissionObject personalMissionObject;
    PersonalMissionAdapter adapter;
    TextView textNoData;
    RecyclerView recyclerView;
    RadioButton radioButtonMeResponsible;
    RadioButton radioButtonMeAdd;
    RefreshLayout refreshLayout;
    MethodTool methodTool;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_mission);
        setToolbar(getString(R.string.personalCaseTitle), true, R.id.toolbar, R.id.toolbarText);
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fresh after returning from the detail screen.
        // It asks for the mode of the selected tab.
        model.getPersonalMission(methodTool.getPlatformId(), methodTool.getMemberId(), radioButtonMeAdd.isChecked() ? "2" : "1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radioButtonMeResponsible:
                // A tab click reloads at once with the tapped tab's mode; the rows already shown
                // stay until a "200" response replaces them.
                model.getPersonalMission(methodTool.getPlatformId(), methodTool.getMemberId(), "1");
                break;
            case R.id.radioButtonMeAdd:
                model.getPersonalMission(methodTool.getPlatformId(), methodTool.getMemberId(), "2");
                break;
        }
    }


    public void initialize() {
        textNoData = findViewById(R.id.textNoData);
        recyclerView = findViewById(R.id.recyclerView);
        radioButtonMeResponsible = findViewById(R.id.radioButtonMeResponsible);
        radioButtonMeResponsible.setOnClickListener(this);
        // Checking this tab first makes the first onResume request mode "1".
        radioButtonMeResponsible.setChecked(true);
        radioButtonMeAdd = findViewById(R.id.radioButtonMeAdd);
        radioButtonMeAdd.setOnClickListener(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull reloads the selected tab, using the same mode choice as onResume.
                model.getPersonalMission(methodTool.getPlatformId(), methodTool.getMemberId(), radioButtonMeAdd.isChecked() ? "2" : "1");
            }
        });
        // Only pull-down refresh is offered; each response carries the whole list, so there is
        // nothing further to load.
        refreshLayout.setEnableLoadMore(false);



        // The adapter reports zero items for null data, so the list starts empty instead of
        // failing.
        adapter = new PersonalMissionAdapter(PersonalMissionActivity.this, personalMissionObject);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(PersonalMissionActivity.this));
        recyclerView.setAdapter(adapter);


        // Created after the refresh listener is set, which is fine because the listener reads
        // methodTool only when a refresh fires, after initialize has finished.
        methodTool = new MethodTool(this);
        model = new PersonalMissionModel(PersonalMissionActivity.this);

    }


    /**
     * Stops the pull-to-refresh indicator; the model calls this on every outcome, including loads
     * that were not started by a pull.
     */
    public void finishRefresh(){
        refreshLayout.finishRefresh();
    }


    /**
     * Swaps the response into the adapter, then re-registers the tap handler so that it reads case
     * ids from this same response. For example, 3 cases give 3 rows and textNoData hidden, while 0
     * cases show textNoData.
     */
    public void setRecyclerView(Api.PersonalMissionObject object) {
        adapter.setItem(object);
        adapter.setOnItemClickListener(new PersonalMissionAdapter.ClickListener() {
            @Override
            public void onClick(int position, View v) {
                Intent intent = new Intent();
                intent.setClass(PersonalMissionActivity.this, PersonalCaseDetailActivity.class);
                Bundle bundle = new Bundle();
                // The position indexes the same callcases list that the adapter binds, so row i
                // opens case i.
                bundle.putString("callcase_id", (object.getCallcases().get(position).getCallcase_id()));

                intent.putExtras(bundle);
                startActivity(intent);


            }
        });
        // Reads the adapter's count, which is 0 both for an empty list and for a null callcases
        // list.
        if (adapter.getItemCount() == 0) {
            textNoData.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the message's layout space reserved.
            textNoData.setVisibility(View.INVISIBLE);
        }

    }


}
