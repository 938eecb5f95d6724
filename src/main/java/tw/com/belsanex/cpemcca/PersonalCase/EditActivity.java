/*
 * Lets a user edit an existing call case named by the callcase_id extra: pick repair members and
 * assigned cars from pop-up lists, set a start and end time, edit the notes, then send or reset.
 * On creation it asks EditModel for the case data, and setEditCaseData fills the member lists,
 * text fields and car list, marking the members already on the case as selected. Members are
 * tracked by index into repairName and repairId. Each index moves between repairPosition and
 * selectedPosition as it is picked in the dialog or deleted from EditAdapter's grid. Sending
 * passes the selected ids and the fields back to EditModel.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.NewCase.AssignCarAdapter;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class EditActivity extends ToolbarActivity implements View.OnClickListener, EditAdapter.EditAdapterListener {

    EditText editMemo, textDemand, textOtherCar;
    Button buttonRepair, buttonAssignCar, buttonTime, buttonTimeTo, buttonSend, buttonReset;
    String callcase_id = "";
    /**
     * Records which dialog is open: 1 for members, 2 for cars, 0 for none. Both dialogs share one
     * layout and use this activity as click listener, so buttonSelect needs this value to know
     * which adapter to commit.
     */
    int buttonSelecter = 0;
    RecyclerView reecyclerViewRepair;
    EditAdapter editAdapter;
    EditDialogAdapter dialogAdapter;
    AssignCarAdapter assignedCarAdapter;
    RecyclerView gridViewassignCar;
    EditAssignCarDialogAdapter assignCarAdapter;
    AlertDialog repairDialog;
    MethodTool methodTool;
    EditModel editModel;
    /**
     * Captured when the activity is built, so the pickers accept no time earlier than that moment.
     * endTimeCalendar is moved forward in initialize.
     */
    Calendar startTimeCalendar = Calendar.getInstance();
    Calendar endTimeCalendar = Calendar.getInstance();
    ArrayList<String> repairName = new ArrayList<>(), repairId = new ArrayList<>(), selectedName = new ArrayList<>(), selectedId = new ArrayList<>();
    /**
     * repairPosition holds member indices still offered in the repair dialog, in ascending order.
     * selectedPosition holds selected indices in display order. Together they cover each index from 0
     * to n-1 once. repairPositionBackUp keeps the full 0..n-1 list for reset.
     */
    ArrayList<Integer> repairPosition = new ArrayList<>(), repairPositionBackUp = new ArrayList<>(), selectedPosition = new ArrayList<>();
    /**
     * Cars offered in the car dialog. setEditCaseData replaces this reference with the server's
     * list.
     */
    List<Api.RepairCar> repairVehicleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        setToolbar(getString(R.string.editTitle), true, R.id.toolbar, R.id.toolbarText);
        try {
            // If the extra is absent, getStringExtra returns null, so callcase_id becomes null
            // instead of the empty default and is passed as such to every EditModel request.
            callcase_id = getIntent().getStringExtra("callcase_id");
        } catch (NullPointerException e) {
            Log.e("TAG", e.toString());
        }
        initialize();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSend:
                // Both times must be set before sending. The text is whatever the server or a
                // picker wrote, in the picker's case in "yyyy-MM-dd HH:mm" form.
                if (buttonTime.getText().toString().equals("")) {
                    Toast.makeText(this, getString(R.string.editTime), Toast.LENGTH_SHORT).show();
                } else if (buttonTimeTo.getText().toString().equals("")) {
                    Toast.makeText(this, getString(R.string.editTimeTo), Toast.LENGTH_SHORT).show();
                } else {
                    // Member ids are sent in grid display order as EditAdapter holds them, and car
                    // ids come from the assigned-car grid rather than from the dialog.
                    editModel.editCase(
                            methodTool.getPlatformId(),
                            methodTool.getMemberId(),
                            editAdapter.getIdList(),
                            assignedCarAdapter.getIdList(),
                            textOtherCar.getText().toString(),
                            editMemo.getText().toString(),
                            textDemand.getText().toString(),
                            buttonTime.getText().toString(),
                            buttonTimeTo.getText().toString(),
                            callcase_id
                    );
                }
                break;
            case R.id.buttonTime:
                openTimePicker();
                break;
            case R.id.buttonTimeTo:
                openTimeToPicker();
                break;
            case R.id.buttonRepair:
                buttonSelecter = 1;
                showRepairDialog();
                break;
            case R.id.buttonAssignCar:
                buttonSelecter = 2;
                showAssignCarDialog();
                break;
            // The chosen adapter commits its selection before the dialog closes, and
            // buttonSelecter returns to 0 in every branch.
            case R.id.buttonSelect:
                switch (buttonSelecter) {
                    case 1:
                        dialogAdapter.sendSelection();
                        buttonSelecter = 0;
                        break;
                    case 2:
                        assignCarAdapter.sendSelection();
                        buttonSelecter = 0;
                        break;
                    default:
                        buttonSelecter = 0;
                        break;
                }
                // repairDialog is whichever dialog was shown last, since each show method
                // overwrites it.
                repairDialog.dismiss();
                break;
            case R.id.buttonCancel:
                repairDialog.dismiss();
                break;
            // Reset puts every member back on offer and empties both grids, so the lists agree
            // while the request below is pending. When the data returns, setEditCaseData rebuilds
            // everything from the server copy, including the members and cars first on the case.
            case R.id.buttonReset:
                editMemo.setText("");
                textDemand.setText("");
                textOtherCar.setText("");
                repairPosition.clear();
                repairPosition.addAll(repairPositionBackUp);
                editAdapter.clearList();
                selectedPosition.clear();
                buttonSelecter = 0;
                assignedCarAdapter.setEmpty();
                editModel.getEditCaseData(methodTool.getPlatformId(), methodTool.getMemberId(), callcase_id);
                break;
        }
    }

    private void initialize() {
        // picker range ends one year from now
        endTimeCalendar.setTime(new Date(System.currentTimeMillis() + 31536000000L));
        editMemo = findViewById(R.id.editMemo);
        textDemand = findViewById(R.id.textDemand);
        buttonRepair = findViewById(R.id.buttonRepair);
        buttonRepair.setOnClickListener(this);
        buttonAssignCar = findViewById(R.id.buttonAssignCar);
        buttonAssignCar.setOnClickListener(this);
        buttonTime = findViewById(R.id.buttonTime);
        buttonTime.setOnClickListener(this);
        buttonTimeTo = findViewById(R.id.buttonTimeTo);
        buttonTimeTo.setOnClickListener(this);
        textOtherCar = findViewById(R.id.textOtherCar);
        buttonSend = findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);
        buttonReset = findViewById(R.id.buttonReset);
        buttonReset.setOnClickListener(this);
        // The adapter receives the still-empty selection lists and copies them, so later changes
        // must reach it through setList, addList, changeList or clearList.
        editAdapter = new EditAdapter(this, this, selectedName, selectedId, selectedPosition);
        reecyclerViewRepair = findViewById(R.id.reecyclerViewRepair);
        reecyclerViewRepair.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        reecyclerViewRepair.setAdapter(editAdapter);
        assignedCarAdapter = new AssignCarAdapter(this);
        gridViewassignCar = findViewById(R.id.recyclerViewAssignedCar);
        gridViewassignCar.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        gridViewassignCar.setAdapter(assignedCarAdapter);
        methodTool = new MethodTool(this);
        editModel = new EditModel(this);

        editModel.getEditCaseData(methodTool.getPlatformId(), methodTool.getMemberId(), callcase_id);
    }

    private void showRepairDialog() {
        @SuppressLint("InflateParams") AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_repair_member, null);
        builder.setView(dialogView);
        TextView textViewTitle = dialogView.findViewById(R.id.textViewTitle);
        textViewTitle.setText(getString(R.string.dialogTitleMember));
        Button buttonSelect = dialogView.findViewById(R.id.buttonSelect);
        buttonSelect.setOnClickListener(this);
        Button buttonCancel = dialogView.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // A fresh dialog adapter is built on each open from the current repairPosition, so members
        // already selected are not offered again.
        dialogAdapter = new EditDialogAdapter(this, repairName, repairId, repairPosition);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(dialogAdapter);
        repairDialog = builder.create();
        repairDialog.show();
    }

    private void showAssignCarDialog() {
        @SuppressLint("InflateParams") AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_repair_member, null);
        builder.setView(dialogView);
        TextView textViewTitle = dialogView.findViewById(R.id.textViewTitle);
        textViewTitle.setText(getString(R.string.dialogTitleCar));
        Button buttonSelect = dialogView.findViewById(R.id.buttonSelect);
        buttonSelect.setOnClickListener(this);
        Button buttonCancel = dialogView.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The car dialog gets both the full vehicle list and the cars already in the assigned
        // grid.
        assignCarAdapter = new EditAssignCarDialogAdapter(this, repairVehicleList, assignedCarAdapter.getRepairVehicleItemList());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(assignCarAdapter);
        repairDialog = builder.create();
        repairDialog.show();
    }

    private void openTimePicker() {
        TimePickerView tpv = new TimePickerBuilder(EditActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The six setType flags show year through minute and hide seconds, so this
                // minute-precision format keeps everything the user can choose.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String sDate = format.format(date);
                buttonTime.setText(sDate);
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText(getString(R.string.pickerCancel)).setSubmitText(getString(R.string.pickerFinish))
                .setSubmitColor(Color.WHITE).setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE).setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.newCaseTipsTime))
                .setOutSideCancelable(true).setRangDate(startTimeCalendar, endTimeCalendar)
                .setLabel("年", "月", "日", "時", "分", "秒")
                .isCenterLabel(false).isDialog(false).build();
        tpv.show();
    }

    /**
     * Mirrors openTimePicker with its own title, writes to buttonTimeTo, and uses the same start
     * and end limits.
     */
    private void openTimeToPicker() {
        TimePickerView tpv = new TimePickerBuilder(EditActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String sDate = format.format(date);
                buttonTimeTo.setText(sDate);
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText(getString(R.string.pickerCancel)).setSubmitText(getString(R.string.pickerFinish))
                .setSubmitColor(Color.WHITE).setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE).setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.newCaseTipsTimeTo))
                .setOutSideCancelable(true).setRangDate(startTimeCalendar, endTimeCalendar)
                .setLabel("年", "月", "日", "時", "分", "秒")
                .isCenterLabel(false).isDialog(false).build();
        tpv.show();
    }

    @Override
    public void onMemberDeleted(String name, String id, int originalPosition, int position, int sortPosition) {
        // Inserting at originalPosition - sortPosition keeps repairPosition ascending.
        // sortPosition counts the selected indices below originalPosition, so the difference is
        // the number of offered indices below it. Example: five members, selected [3, 1], offered
        // [0, 2, 4]; deleting 3 gives sortPosition 1, so 3 goes in at index 2, giving [0, 2, 3,
        // 4].
        repairPosition.add(originalPosition - sortPosition, originalPosition);
        // position is the grid slot, which is also the index into selectedPosition.
        selectedPosition.remove(position);
        selectedPosition.trimToSize();
        // changeList also rebuilds the adapter's sorted copy, which the next delete uses for its
        // sortPosition.
        editAdapter.changeList(selectedPosition);
    }

    public void addRepairMemberList(List<Integer> list) {
        // remove receives an Integer, so the Object overload removes the matching value rather
        // than the element at that index.
        for (int i = list.size(); i > 0; i--) {
            repairPosition.remove(list.get(i - 1));
        }
        repairPosition.trimToSize();
        // The activity's selectedPosition and the adapter's own copy must both be updated. The
        // adapter copied the lists in its constructor and does not see later changes to them.
        selectedPosition.addAll(list);
        editAdapter.addList(list);
    }

    public void addAssignedCarList(List<Api.RepairCar> list) {
        assignedCarAdapter.addList(list);
    }

    public void setEditCaseData(Api.EditCaseObject object) {
        // Every list is cleared first so a refetch replaces rather than appends. The adapter's own
        // positions are cleared separately, by clearList in reset.
        repairName.clear();
        repairId.clear();
        repairPosition.clear();
        repairPositionBackUp.clear();
        selectedName.clear();
        selectedId.clear();
        selectedPosition.clear();
        for (int i = 0; i < object.getCallcase_repair_member().size(); i++) {
            repairName.add(object.getCallcase_repair_member().get(i).getMember_info_name());
            repairId.add(object.getCallcase_repair_member().get(i).getMember_info_id());
            repairPosition.add(i);
            repairPositionBackUp.add(i);
        }
        // Names and ids reach the adapter before any positions are added, since binding looks
        // names up by those positions.
        editAdapter.setList(repairName, repairId);
        textOtherCar.setText(object.getCallcase_other_vehicle());
        textDemand.setText(object.getCallcase_demand());
        buttonTime.setText(object.getCallcase_arrange());
        buttonTimeTo.setText(object.getCallcase_arrange_to());
        List<Integer> list = new ArrayList<>();
        // Each member already on the case is matched by id against the offered indices, which at
        // this point are all of them. The result follows the order of the initial list: members
        // [A, B, C] with initial [C, A] give [2, 0].
        for (int i = 0; i < object.getCallcase_repair_member_init().size(); i++) {
            for (int j = 0; j < repairPosition.size(); j++) {
                if (object.getCallcase_repair_member_init().get(i).getMember_info_id().equals(repairId.get(repairPosition.get(j)))) {
                    list.add(repairPosition.get(j));
                }
            }
        }
        addRepairMemberList(list);
        repairVehicleList.clear();
        // The car dialog reads this list when it is next opened.
        repairVehicleList = object.getCallcase_repair_vehicle();
        addAssignedCarList(object.getCallcase_repair_vehicle_init());
    }

    @Override
    public Context getContext() {
        return null;
    }
}
