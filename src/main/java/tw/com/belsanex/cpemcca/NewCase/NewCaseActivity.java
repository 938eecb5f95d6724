/*
 * Runs a form screen that collects a new case's client, type, urgency option, description, repair
 * members, business member, vehicles and time window, and submits them through NewCaseModel. On
 * creation it binds the views, routes the form's buttons to onClick, asks the model for option
 * data and the client list, and sets up two three-column grids for chosen members and assigned
 * vehicles. setData and setMemberDialogData load that data into parallel name and id lists and the
 * client dialog. The pickers store indices into those lists, and addRepairMemberList and
 * addAssignedCarList take in selections made in the two list dialogs. defensive checks the
 * required fields in a fixed order and calls newCase only when all of them pass.
 */
package tw.com.belsanex.cpemcca.NewCase;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

/**
 * A single onClick handles both the form's buttons and the Select and Cancel buttons of the member
 * and vehicle dialogs, because those dialogs register this activity as their click listener.
 */
public class NewCaseActivity extends ToolbarActivity implements View.OnClickListener, NewCaseAdapter.NewCaseAdapterListener {
    Button buttonMember, buttonCaseType, buttonStatus, buttonRepairMember, buttonbusinessMember, buttonAssignCar, buttonTime, buttonTimeTo, buttonSend, buttonReset;
    EditText textOtherCar, textDemand, textDepiction;
    RecyclerView gridViewMember, gridViewassignCar;

    MethodTool methodTool;
    MemberNameDialog memberNameDialog;
    RepairDialogAdapter dialogAdapter;
    MemberNameAdapter memberNameAdapter;
    AssignCarAdapter assignedCarAdapter;
    AssignCarDialogAdapter assignCarAdapter;

    NewCaseAdapter newCaseAdapter;
    /**
     * Holds whichever of the two list dialogs was shown last, because both are built from the same
     * layout; Cancel and Select dismiss whatever it currently refers to.
     */
    AlertDialog repairDialog;
    NewCaseModel newCaseModel;

    /**
     * Each name and id pair is filled together in setData, so index i in a name list matches index
     * i in its id list. The pickers show the names, and defensive sends the id at the stored
     * index.
     */
    List<String> typeNameList = new ArrayList<String>();
    List<String> typeIdList = new ArrayList<String>();
    List<String> statusNameList = new ArrayList<String>();
    List<String> statusIdList = new ArrayList<String>();
    List<String> businessMemberNameList = new ArrayList<String>();
    List<String> businessMemberIdList = new ArrayList<String>();
    /**
     * This field is replaced by the list from the latest setData call, so it points at the data
     * object's list rather than holding its own copy.
     */
    List<Api.RepairCar> repairVehicleList = new ArrayList<Api.RepairCar>();

    /**
     * Set when a client row is clicked, cleared by Reset, and sent to newCase as the client id.
     */
    private String client_id = "";
    /**
     * Indices into the parallel name and id lists above. A selection is treated as missing when
     * the id at that index is empty, or the list has not loaded, so index 0 only counts as chosen
     * if its id is non-empty.
     */
    private int typeSeleter = 0, statusSeleter = 0, businessMemberSeleter = 0;
    /**
     * Records which list dialog is open: 1 for repair members, 2 for vehicles, and 0 for none.
     * Select reads it to decide which adapter receives sendSelection.
     */
    private int buttonSelecter = 0;
    /**
     * Created when the activity instance is built, so the time pickers cannot go earlier than that
     * moment.
     */
    Calendar startTimeCalendar = Calendar.getInstance();
    Calendar endTimeCalendar = Calendar.getInstance();



    /**
     * repairName and repairId are parallel lists indexed by member position. repairPosition holds
     * the positions still offered in the member dialog, and selectedPosition holds those already
     * chosen. repairPositionBackUp keeps the full 0..n-1 set for reset.
     */
    ArrayList<String> repairName = new ArrayList<>();
    ArrayList<String> repairId = new ArrayList<>();
    ArrayList<Integer> repairPosition = new ArrayList<>();
    ArrayList<Integer> repairPositionBackUp = new ArrayList<>();
    ArrayList<String> selectedName = new ArrayList<>();
    ArrayList<String> selectedId = new ArrayList<>();
    ArrayList<Integer> selectedPosition = new ArrayList<>();

    /**
     * clientsBackup keeps the full client list from the last load, and clients is rebuilt from it
     * on every search query.
     */
    List<Api.Client> clients = new ArrayList<>();
    List<Api.Client> clientsBackup = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_case);
        setToolbar(getString(R.string.newCaseTitle),true,R.id.toolbar,R.id.toolbarText);
        initialize();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.buttonMember:
                memberNameDialog.show();
                break;
            case R.id.buttonCaseType:
                openTypePickerView();
                break;
            case R.id.buttonStatus:
                openStatusPickerView();
                break;
            case R.id.buttonRepairMember:
                // The flag has to be set before the dialog opens, because the dialog's Select
                // button only reaches onClick and has no other way to know which adapter it
                // belongs to.
                buttonSelecter = 1;
                showRepairDialog();
                break;
            case R.id.buttonbusinessMember:
                openBusinessMemberPicker();
                break;
            case R.id.buttonAssignCar:
                buttonSelecter = 2;
                showAssignCarDialog();
                break;
            case R.id.buttonTime:
                openTimePicker();
                break;
            case R.id.buttonTimeTo:
                openTimeToPicker();
                break;
            case R.id.buttonSend:
                defensive();
                break;
            case R.id.buttonReset:
                // Reset clears the texts and sets the three picker indices back to 0. After a
                // reset, the type, status and business member checks in defensive pass only when
                // index 0 has a non-empty id.
                buttonMember.setText("");
                client_id = "";
                buttonCaseType.setText("");
                typeSeleter = 0;
                textDepiction.setText("");
                textDemand.setText("");
                buttonStatus.setText("");
                statusSeleter = 0;
                buttonSelecter = 0;

                businessMemberSeleter = 0;
                buttonbusinessMember.setText("");
                // Both grids are emptied, so the member dialog has to offer every member again.
                // That is why repairPosition is refilled from the full 0..n-1 backup below.
                assignedCarAdapter.setEmpty();
                textOtherCar.setText("");
                buttonTime.setText("");
                buttonTimeTo.setText("");
                newCaseAdapter.clearList();
                selectedPosition.clear();

                repairPosition.clear();
                repairPosition.addAll(repairPositionBackUp);
                break;
            // buttonCancel and buttonSelect live in the dialog layout and are wired to this
            // activity in showRepairDialog and showAssignCarDialog. They never appear on the form
            // itself.
            case R.id.buttonCancel:
                repairDialog.dismiss();
                break;
            case R.id.buttonSelect:
                // After either branch the flag goes back to 0, so a stray Select with no dialog
                // open does nothing except dismiss.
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
                }
                repairDialog.dismiss();
                break;
        }
    }

    private void initialize(){
        // The end bound is one year after now: 86400 * 1000 * 365 = 31,536,000,000 ms. That is
        // more than an int can hold, so the cast to long has to come first to keep the product
        // from overflowing.
        endTimeCalendar.setTime(new Date(System.currentTimeMillis() + (long)86400 * 1000 * 365));
        buttonMember = findViewById(R.id.buttonMember);
        buttonCaseType = findViewById(R.id.buttonCaseType);
        textDepiction = findViewById(R.id.textDepiction);
        buttonStatus = findViewById(R.id.buttonStatus);
        buttonRepairMember = findViewById(R.id.buttonRepairMember);
        buttonbusinessMember = findViewById(R.id.buttonbusinessMember);
        buttonAssignCar = findViewById(R.id.buttonAssignCar);
        textOtherCar = findViewById(R.id.textOtherCar);
        textDemand = findViewById(R.id.textDemand);
        buttonTime = findViewById(R.id.buttonTime);
        buttonTimeTo = findViewById(R.id.buttonTimeTo);
        buttonSend = findViewById(R.id.buttonSend);
        buttonReset = findViewById(R.id.buttonReset);

        buttonMember.setOnClickListener(this);
        buttonCaseType.setOnClickListener(this);
        buttonStatus.setOnClickListener(this);
        buttonRepairMember.setOnClickListener(this);
        buttonbusinessMember.setOnClickListener(this);
        buttonAssignCar.setOnClickListener(this);
        buttonTime.setOnClickListener(this);
        buttonTimeTo.setOnClickListener(this);
        buttonSend.setOnClickListener(this);
        buttonReset.setOnClickListener(this);

        methodTool = new MethodTool(this);
        memberNameDialog = new MemberNameDialog(this);
        newCaseModel = new NewCaseModel(this);
        // These two requests supply the data that setData and setMemberDialogData expect. setData
        // uses newCaseAdapter, which is only created a few lines further down.
        newCaseModel.getSelecterData(methodTool.getPlatformId(),methodTool.getMemberId());
        newCaseModel.getMemberNameData(methodTool.getPlatformId(),methodTool.getMemberId());
        // The adapter receives the activity's own selected lists, and onMemberDeleted keeps
        // selectedPosition updated.
        newCaseAdapter = new NewCaseAdapter(this,this,selectedName,selectedId,selectedPosition);
        gridViewMember = findViewById(R.id.recyclerViewPhoto);
        gridViewMember .setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        gridViewMember.setAdapter(newCaseAdapter);
        assignedCarAdapter = new AssignCarAdapter(this);
        gridViewassignCar = findViewById(R.id.recyclerViewAssignedCar);
        gridViewassignCar.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        gridViewassignCar.setAdapter(assignedCarAdapter);
    }

    /**
     * Fills the type, urgency and business member lists, sets the default urgency, then rebuilds
     * the repair member and vehicle data. Each list is cleared first, so calling it again replaces
     * the data rather than appending to it.
     */
    public void setData(Api.CaseSelectObject data){
        // The default urgency is the option at index 2, which requires at least three urgency
        // options. Otherwise get(2) throws IndexOutOfBoundsException.
        buttonStatus.setText(data.getCallcase_urgents_option().get(2).getName());
        statusSeleter = 2;

        typeNameList.clear();
        typeIdList.clear();
        for(int i = 0; i < data.getCallcase_types_option().size();i++){
            typeNameList.add(data.getCallcase_types_option().get(i).getName());
            typeIdList.add(data.getCallcase_types_option().get(i).getId());
        }

        statusNameList.clear();
        statusIdList.clear();
        for(int i = 0; i < data.getCallcase_urgents_option().size();i++){
            statusNameList.add(data.getCallcase_urgents_option().get(i).getName());
            statusIdList.add(data.getCallcase_urgents_option().get(i).getId());
        }

        businessMemberNameList.clear();
        businessMemberIdList.clear();
        for(int i = 0; i < data.getBusiness_members_option().size();i++){
            businessMemberNameList.add(data.getBusiness_members_option().get(i).getName());
            businessMemberIdList.add(data.getBusiness_members_option().get(i).getId());
        }

        setRepairDialogList(data);
    }



    /**
     * clientsBackup gets its own copy of the clients for filtering, while the adapter starts from
     * the list inside data itself.
     */
    public void setMemberDialogData(Api.ClientArrayObject data){
        clientsBackup.clear();
        clientsBackup.addAll(data.getClients());
        memberNameAdapter = new MemberNameAdapter(data.getClients(), new MemberNameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Api.Client item) {
                // A client with code "A01" and name "Smith" is shown as "(A01)Smith". An empty
                // code shows just the name.
                if(!item.getClient_code().equals(""))
                    buttonMember.setText("(" + item.getClient_code() + ")" +item.getClient_name() );
                else
                    buttonMember.setText(item.getClient_name());
                // Validation in defensive looks at the button text, but the id stored here is the
                // value that actually gets sent.
                client_id = item.getClient_id();
                memberNameDialog.dismiss();
            }
        });
        memberNameDialog.setAdapter(memberNameAdapter);
        // Typing and submitting both refilter the list. Returning false leaves the SearchView's
        // default handling in place.
        memberNameDialog.setListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterClients(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterClients(newText);
                return false;
            }
        });
    }


    /**
     * Keeps clients whose code or name contains the query. The match is case-sensitive, and an
     * empty query keeps every client, because contains("") is true. This method needs
     * setMemberDialogData to have run first, since it uses memberNameAdapter.
     */
    public void filterClients(String name) {
        clients.clear();
        for(Api.Client item:clientsBackup){
            if(item.getClient_code().contains(name) || item.getClient_name().contains(name)){
                clients.add(item);
            }
        }
        memberNameAdapter.onChanged(clients);
    }


    ///////////////picker////////////////////////////////
    private void openTypePickerView(){
        // options1 is the index of the chosen row in typeNameList. Only the index is stored, and
        // defensive later maps it to the id.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                buttonCaseType.setText(typeNameList.get(options1));
                typeSeleter = options1;
            }
        })
                .setCancelText(getString(R.string.pickerCancel))
                .setSubmitText(getString(R.string.pickerFinish))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.newCaseTipsType))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        // Only one column is supplied, so the picker starts on the first type.
        pvOptions.setNPicker(typeNameList,null,null);
        pvOptions.setSelectOptions(0, 1, 1);
        pvOptions.show();
    }

    private void openStatusPickerView(){
        // Works like the type picker, except that it stores an index into statusNameList and
        // statusIdList, which hold the urgency options.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                buttonStatus.setText(statusNameList.get(options1));
                statusSeleter = options1;
            }
        })
                .setCancelText(getString(R.string.pickerCancel))
                .setSubmitText(getString(R.string.pickerFinish))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.newCaseTipsStatus))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        pvOptions.setNPicker(statusNameList,null,null);
        pvOptions.setSelectOptions(0, 1, 1);
        pvOptions.show();
    }

    private void openBusinessMemberPicker(){


        // Works like the type picker, using the business member name and id lists.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                buttonbusinessMember.setText(businessMemberNameList.get(options1));
                businessMemberSeleter = options1;
            }
        })
                .setCancelText(getString(R.string.pickerCancel))
                .setSubmitText(getString(R.string.pickerFinish))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.newCaseTipsBusinessMember))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        pvOptions.setNPicker(businessMemberNameList,null,null);
        pvOptions.setSelectOptions(0, 1, 1);
        pvOptions.show();
    }

    private void openTimePicker(){
        // The type array shows year, month, day, hour and minute and hides seconds. Choices are
        // limited to the range from activity creation to one year ahead.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // This pattern produces text such as four-digit year, month, day, hour and minute.
                // The text is both what the user sees and the exact string sent by newCase.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                buttonTime.setText(time);
            }
        })
                .setType(new boolean[]{true, true, true,true,true,false})
                .setCancelText(getString(R.string.pickerCancel))
                .setSubmitText(getString(R.string.pickerFinish))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.newCaseTipsTime))
                .setOutSideCancelable(true)
                .setRangDate(startTimeCalendar,endTimeCalendar)
                .setLabel("年","月","日","時","分","秒")
                .isCenterLabel(false)
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }

    private void openTimeToPicker(){
        // The end-time picker has the same range and format as the start picker, but its text goes
        // to buttonTimeTo.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                buttonTimeTo.setText(time);
            }
        })
                .setType(new boolean[]{true, true, true,true,true,false})
                .setCancelText(getString(R.string.pickerCancel))
                .setSubmitText(getString(R.string.pickerFinish))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.newCaseTipsTimeTo))
                .setOutSideCancelable(true)
                .setRangDate(startTimeCalendar,endTimeCalendar)
                .setLabel("年","月","日","時","分","秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        pvTime.show();
    }

    ////////////////////////////////////////////////
    private void setRepairDialogList(Api.CaseSelectObject data){
        repairName.clear();
        repairId.clear();
        repairPosition.clear();
        repairPositionBackUp.clear();
        for(int i = 0; i < data.getCallcase_repair_member().size();i++){
            repairName.add(data.getCallcase_repair_member().get(i).getMember_info_name());
            repairId.add(data.getCallcase_repair_member().get(i).getMember_info_id());
            // At load time every position 0..n-1 is offered, and the backup keeps the same set for
            // Reset.
            repairPosition.add(i);
            repairPositionBackUp.add(i);
        }
        newCaseAdapter.setList(repairName,repairId);
            // Clearing before reassigning also empties the previous list object, which other
            // holders may still be using.
            repairVehicleList.clear();
            repairVehicleList = data.getCallcase_repair_vehicle();

    }

    private void showRepairDialog(){
        //create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Member and vehicle dialogs share this layout, so its Select and Cancel ids are the ones
        // handled in onClick.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_repair_member,null);
        builder.setView(dialogView);
        TextView title = dialogView.findViewById(R.id.textViewTitle);
        title.setText(getString(R.string.dialogTitleMember));

        Button buttonSelect = dialogView.findViewById(R.id.buttonSelect);
        buttonSelect.setOnClickListener(this);
        Button buttonCancel = dialogView.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);

        //repair List
        RecyclerView mRecyclerView = dialogView.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        // The adapter gets repairPosition, so the dialog lists only the positions not yet moved
        // into the grid.
        dialogAdapter = new RepairDialogAdapter(this,repairName,repairId,repairPosition);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(dialogAdapter);



        // A new dialog is built on every open, and the field is overwritten so Select and Cancel
        // dismiss this one.
        repairDialog =  builder.create();
        repairDialog.show();
    }
    private void showAssignCarDialog(){
        //create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_repair_member,null);
        builder.setView(dialogView);

        TextView title = dialogView.findViewById(R.id.textViewTitle);
        title.setText(getString(R.string.dialogTitleCar));

        Button buttonSelect = dialogView.findViewById(R.id.buttonSelect);
        buttonSelect.setOnClickListener(this);
        Button buttonCancel = dialogView.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);

        //repair List
        RecyclerView mRecyclerView = dialogView.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        // The dialog adapter gets every vehicle along with the list already assigned in the grid.
        assignCarAdapter = new AssignCarDialogAdapter(this,repairVehicleList,assignedCarAdapter.getRepairVehicleItemList());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(assignCarAdapter);



        repairDialog =  builder.create();
        repairDialog.show();
    }

    /**
     * Moves the chosen positions out of the dialog's pool and into the grid. For example, with
     * repairPosition [0,1,2,3,4] and list [1,3], the pool becomes [0,2,4] and selectedPosition
     * gains 1 and 3.
     */
    public void addRepairMemberList(List<Integer> list){
        for(int i = list.size(); i > 0; i--){
            // list.get returns an Integer, so this calls remove(Object) and removes by value, not
            // by index. trimToSize below changes only capacity, not contents.
            repairPosition.remove(list.get(i-1));
        }
        repairPosition.trimToSize();
        selectedPosition.addAll(list);
        newCaseAdapter.addList(list);
    }

    public void addAssignedCarList(List<Api.RepairCar> list){
        assignedCarAdapter.addList(list);
    }

    @Override
    public void onMemberDeleted(String name, String id, int originalPosition, int position, int sortPosition) {
        // The value originalPosition is inserted back at index originalPosition - sortPosition.
        // For example, originalPosition 5 with sortPosition 2 goes in at index 3. That index must
        // lie between 0 and the list's current size.
        repairPosition.add(originalPosition - sortPosition, originalPosition);
        // Because the argument is the int parameter, this calls remove(int) and removes by index,
        // not by value. This differs from addRepairMemberList, which removes by value.
        selectedPosition.remove(position);
        selectedPosition.trimToSize();
        // The adapter is refreshed from selectedPosition after the removal, so the grid shows the
        // remaining choices.
        newCaseAdapter.changeList(selectedPosition);
    }

    @Override
    public Context getContext() {
        return null;
    }

    /**
     * Checks the required fields in order and shows the message for only the first one that fails.
     * Extra demand, other vehicle text, repair members and assigned vehicles are not checked. The
     * client check reads the button text, and each picker check fails when its list is still empty
     * or the id at the stored index is empty.
     */
    public void defensive(){
        if(buttonMember.getText().toString().equals("")){
            Toast.makeText(this,getString(R.string.newCaseTipsName),Toast.LENGTH_SHORT).show();
        }
        else if(typeIdList.isEmpty() || typeIdList.get(typeSeleter).equals("")){
            Toast.makeText(this,getString(R.string.newCaseTipsType),Toast.LENGTH_SHORT).show();
        }
        else if(textDepiction.getText().toString().equals("")){
            Toast.makeText(this,getString(R.string.newCaseTipsMemo),Toast.LENGTH_SHORT).show();
        }
        else if(statusIdList.isEmpty() || statusIdList.get(statusSeleter).equals("")){
            Toast.makeText(this,getString(R.string.newCaseTipsStatus),Toast.LENGTH_SHORT).show();
        }
        else if(businessMemberIdList.isEmpty() || businessMemberIdList.get(businessMemberSeleter).equals("")){
            Toast.makeText(this,getString(R.string.newCaseTipsBusinessMember),Toast.LENGTH_SHORT).show();
        }
        else if(buttonTime.getText().toString().equals("")){
            Toast.makeText(this,getString(R.string.newCaseTipsTime),Toast.LENGTH_SHORT).show();
        }
        else if(buttonTimeTo.getText().toString().equals("")){
            Toast.makeText(this,getString(R.string.newCaseTipsTimeTo),Toast.LENGTH_SHORT).show();
        }
        else {
            // All checks have passed here, so each stored index refers to a loaded, non-empty id.
            // Times are sent as the formatted button text.
            newCaseModel.newCase(methodTool.getPlatformId(),methodTool.getMemberId(),client_id,typeIdList.get(typeSeleter),
                    statusIdList.get(statusSeleter),newCaseAdapter.getIdList(), businessMemberIdList.get(businessMemberSeleter),
                    assignedCarAdapter.getIdList(),textOtherCar.getText().toString(),textDepiction.getText().toString(),textDemand.getText().toString(),
                    buttonTime.getText().toString(),buttonTimeTo.getText().toString());
        }
    }
}
