/*
 * Shows a list of assignments for the current member and lets the member open one or delete
 * several. Three flags drive it: activityMode picks the status string and the detail screen,
 * switchMode picks the responsible or added filter, and showMode switches between browsing and
 * checking items. callApi asks UnfinishedAndSearchAssignModel for the list, and the model calls
 * back setRecyclerView and finishRefresh. onCreate sets activityMode before initialize creates the
 * model, so the callApi in onResume finds both ready. The list reloads on every resume,
 * pull-to-refresh, filter change and successful delete.
 */
package tw.com.belsanex.cpemcca.UnfinishedAndSearchAssign;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class UnfinishedAndSearchAssignActivity extends ToolbarActivity implements View.OnClickListener {
    Button buttonBack, buttonDelete;
    RadioButton radioButtonMeResponsible, radioButtonMeAdd;
    RecyclerView recyclerView;
    AssignAdapter assignAdapter;
    RefreshLayout refreshLayout;
    TextView textNoData;
    MethodTool methodTool;
    UnfinishedAndSearchAssignModel model;
    String activity = "";
    /**
     * True for an "Unfinished" or unknown extra and false for "Search". It picks the status string
     * in callApi and the detail activity that a tap opens.
     */
    boolean activityMode = true;
    /**
     * True means the "me responsible" filter, where the delete button stays hidden; false means
     * "me add", where deletion is offered.
     */
    boolean switchMode = true;
    /**
     * True while browsing, where taps open details; false while items are being checked for
     * deletion.
     */
    boolean showMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unfinished_and_search_assign);
        try {
            activity = getIntent().getStringExtra("activity");
        } catch (NullPointerException e) {
            Log.e("TAG", e.toString());
        }
        // Any extra other than "Search" falls back to the unfinished list and its title.
        switch (activity) {
            case "Unfinished":
                activityMode = true;
                setToolbar(getString(R.string.unfinishedAssignTitle), false, R.id.toolbar, R.id.toolbarText);
                break;
            case "Search":
                activityMode = false;
                setToolbar(getString(R.string.searchAssignTitle), false, R.id.toolbar, R.id.toolbarText);
                break;
            default:
                activityMode = true;
                setToolbar(getString(R.string.unfinishedAssignTitle), false, R.id.toolbar, R.id.toolbarText);
                break;
        }
        // Views, methodTool and model must exist before onResume runs callApi.
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the list after the member returns from a detail screen.
        callApi();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // In selection mode, back leaves selection and restores the delete button instead
                // of closing the screen.
                if (showMode) {
                    onBackPressed();
                } else {
                    showMode = true;
                    buttonDelete.setVisibility(View.VISIBLE);
                    assignAdapter.invisibleCheckBox();
                }
                break;
            case R.id.buttonDelete:
                // The first tap enters selection and hides delete until an item is checked; the
                // second tap asks for confirmation.
                if (showMode) {
                    assignAdapter.showCheckBox();
                    buttonDelete.setVisibility(View.INVISIBLE);
                    showMode = false;
                } else {
                    setDeleteDialog();
                }
                break;
            case R.id.radioButtonMeResponsible:
                switchMode = true;
                // Each filter change reloads the list with the new mode string and sets the delete
                // button for that filter.
                buttonDelete.setVisibility(View.INVISIBLE);
                callApi();
                break;
            case R.id.radioButtonMeAdd:
                switchMode = false;
                buttonDelete.setVisibility(View.VISIBLE);
                callApi();
                break;
        }
    }

    private void initialize() {
        buttonBack = findViewById(R.id.back);
        buttonBack.setOnClickListener(this);
        buttonDelete = findViewById(R.id.buttonDelete);
        buttonDelete.setOnClickListener(this);
        radioButtonMeResponsible = findViewById(R.id.radioButtonMeResponsible);
        radioButtonMeResponsible.setOnClickListener(this);
        // Checked at start to match the initial switchMode of true.
        radioButtonMeResponsible.setChecked(true);
        radioButtonMeAdd = findViewById(R.id.radioButtonMeAdd);
        radioButtonMeAdd.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        textNoData = findViewById(R.id.textNoData);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                callApi();
            }
        });
        // Only pull-to-refresh is used, so the whole list is fetched at once.
        refreshLayout.setEnableLoadMore(false);
        methodTool = new MethodTool(this);
        model = new UnfinishedAndSearchAssignModel(this);
    }

    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    public void setRecyclerView(final Api.AssignListObject assignListObject) {
        // Each new list starts in browse mode, so checks made before a reload are dropped, and the
        // delete button shows again where deletion is offered.
        showMode = true;
        buttonDelete.setVisibility(switchMode ? View.INVISIBLE : View.VISIBLE);
        // A new adapter replaces the old one on each load, so check marks kept in the adapter do
        // not carry over.
        assignAdapter = new AssignAdapter(this, assignListObject);
        assignAdapter.setOnItemClickListener(new AssignAdapter.ClickListener() {
            @Override
            public void onClick(int position, View v) {
                // position indexes the same assignments list the adapter was built from, so its
                // assignment_id is passed to the detail screen.
                if (showMode) {
                    Intent intent = new Intent();
                    if (activityMode) {
                        intent.setClass(UnfinishedAndSearchAssignActivity.this, UnfinishedDetailActivity.class);
                    } else {
                        intent.setClass(UnfinishedAndSearchAssignActivity.this, SearchDetailActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("assignment_id", assignListObject.getAssignments().get(position).getAssignment_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // After the item's check box is updated, delete shows only while checkDelete
                    // returns true.
                    assignAdapter.setCheckBox(position);
                    if (assignAdapter.checkDelete()) {
                        buttonDelete.setVisibility(View.VISIBLE);
                    } else {
                        buttonDelete.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        recyclerView.setAdapter(assignAdapter);
        // An empty result shows the no-data text over the empty list.
        if (assignAdapter.getItemCount() == 0) {
            textNoData.setVisibility(View.VISIBLE);
        } else {
            textNoData.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Confirmation dialog built from dialog_yes_no. Yes sends the adapter's checked ids to
     * deleteAssign; No only closes it.
     */
    public void setDeleteDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_yes_no, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alert = builder.create();

        ((TextView) dialogView.findViewById(R.id.textMessage)).setText(getString(R.string.pushMessageTip));
        dialogView.findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is not reloaded here; the model calls callApi once the server reports
                // success.
                model.deleteAssign(methodTool.getPlatformId(), methodTool.getMemberId(), assignAdapter.getCheckedAssignmentIds());
                alert.dismiss();
            }
        });
        dialogView.findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Four combinations map to two string pairs. For example, Search with the "me add" filter
     * sends assignMeAdd as the mode and assignFinished as the status; Unfinished with "me
     * responsible" sends assignMeResponsible and assignNotFinished.
     */
    public void callApi() {
        if (activityMode) {
            if (switchMode) {
                model.getAssignList(methodTool.getPlatformId(), methodTool.getMemberId(), getString(R.string.assignMeResponsible), getString(R.string.assignNotFinished));
            } else {
                model.getAssignList(methodTool.getPlatformId(), methodTool.getMemberId(), getString(R.string.assignMeAdd), getString(R.string.assignNotFinished));
            }
        } else {
            if (switchMode) {
                model.getAssignList(methodTool.getPlatformId(), methodTool.getMemberId(), getString(R.string.assignMeResponsible), getString(R.string.assignFinished));
            } else {
                model.getAssignList(methodTool.getPlatformId(), methodTool.getMemberId(), getString(R.string.assignMeAdd), getString(R.string.assignFinished));
            }
        }
    }
}
