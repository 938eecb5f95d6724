/*
 * Builds a new repair assignment: it loads the selectable repair members from the server, lets the
 * user pick some in a dialog, shows them in a grid and submits them with a memo. initialize wires
 * up the views and starts NewAssignModel.getData, whose reply arrives in setData and fills
 * repairMembers. Each time the dialog opens, its adapter is rebuilt from that list and the grid's
 * current list, and the picks come back through addAssignedMemberList. The send button runs
 * defensive, which calls NewAssignModel.newAssign only after its checks pass.
 */
package tw.com.belsanex.cpemcca.NewAssign;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class NewAssignActivity extends ToolbarActivity implements View.OnClickListener {
    NewAssignDialogAdapter dialogAdapter;
    AssignMemberAdapter assignedMemberAdapter;
    TextView assignMember, textMemo;
    Button buttonRepair, buttonSend, buttonReset;
    RecyclerView gridViewMember;
    List<Api.RepairMember> repairMembers = new ArrayList<>();
    AlertDialog repairDialog;
    NewAssignModel newAssignModel;
    MethodTool methodTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_assign);
        setToolbar(getString(R.string.newAssignTitle), true, R.id.toolbar, R.id.toolbarText);
        initialize();
    }

    @Override
    public void onClick(View v) {
        // The activity listens to its own buttons and to the dialog's select and cancel buttons,
        // so one switch on view ids serves both layouts.
        switch (v.getId()) {
            // Select hands the ticked members to the grid and then closes the dialog; cancel only
            // closes it.
            case R.id.buttonSelect: {
                dialogAdapter.sendSelection();
                repairDialog.dismiss();
                break;
            }
            case R.id.buttonCancel: {
                repairDialog.dismiss();
                break;
            }
            case R.id.buttonRepair: {
                showAssignMemberDialog();
                break;
            }
            case R.id.buttonSend: {
                defensive();
                break;
            }
            case R.id.buttonReset: {
                // Reset clears only the chosen members and the memo. The loaded member list stays,
                // so the next dialog offers every member again.
                assignedMemberAdapter.setEmpty();
                textMemo.setText("");
                break;
            }
        }
    }

    private void initialize() {
        assignMember = findViewById(R.id.assignMember);
        buttonRepair = findViewById(R.id.buttonRepair);
        buttonRepair.setOnClickListener(this);
        textMemo = findViewById(R.id.textMemo);
        buttonSend = findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);
        buttonReset = findViewById(R.id.buttonReset);
        buttonReset.setOnClickListener(this);
        assignedMemberAdapter = new AssignMemberAdapter(this);
        gridViewMember = findViewById(R.id.reecyclerViewRepair);
        gridViewMember.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        gridViewMember.setAdapter(assignedMemberAdapter);
        methodTool = new MethodTool(this);
        newAssignModel = new NewAssignModel(this);
        newAssignModel.getData(methodTool.getPlatformId(), methodTool.getMemberId());
    }


    /**
     * Replaces the selectable members with the server's list. If the dialog is opened before this
     * reply arrives, it finds repairMembers still empty and lists no one.
     */
    public void setData(Api.CaseSelectObject caseSelectObject) {
        assignMember.setText(caseSelectObject.getMember_info_name());
        repairMembers.clear();
        repairMembers = caseSelectObject.getCallcase_repair_member();
    }

    private void showAssignMemberDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View customView = getLayoutInflater().inflate(R.layout.dialog_repair_member, null);
        dialogBuilder.setView(customView);
        ((TextView) customView.findViewById(R.id.textViewTitle)).setText(getString(R.string.assign_choose));
        customView.findViewById(R.id.buttonSelect).setOnClickListener(this);
        customView.findViewById(R.id.buttonCancel).setOnClickListener(this);
        RecyclerView recyclerView = customView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The adapter copies repairMembers and removes the already chosen members from its copy,
        // so the activity's list stays whole across openings.
        dialogAdapter = new NewAssignDialogAdapter(this, repairMembers, assignedMemberAdapter.getRepairMemberItemList());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(dialogAdapter);
        repairDialog = dialogBuilder.create();
        repairDialog.show();
    }

    public void addAssignedMemberList(List<Api.RepairMember> memberList) {
        assignedMemberAdapter.addList(memberList);
    }

    /**
     * The checks run in order: with no members one tip is shown, with an empty memo another, and
     * only then is the request sent. A memo of only spaces is not equal to the empty string, so it
     * passes.
     */
    public void defensive(){
        if (assignedMemberAdapter.getItemCount() == 0 ) {
            Toast.makeText(this, getString(R.string.newAssignTipsRepairMember), Toast.LENGTH_SHORT).show();
        } else if (textMemo.getText().toString().equals("")){
            Toast.makeText(this, getString(R.string.newAssignTipsMemo), Toast.LENGTH_SHORT).show();
        } else {
            newAssignModel.newAssign(methodTool.getPlatformId(), methodTool.getMemberId(), assignedMemberAdapter.getIdList(), textMemo.getText().toString());
        }
    }


}
