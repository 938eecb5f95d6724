/*
 * Presents a form of case-search filters and, on send, passes the chosen values as extras to
 * SearchCaseResultActivity. The form is wired up on creation, and a SearchCaseModel is asked for
 * client names and option data. setData fills parallel name and id lists for each option picker,
 * and setMemberDialogData sets up the client dialog and its text filter. Each picker stores the
 * chosen position in a shared index field, and the send branch reads the id at that position from
 * the matching id list. Reset restores the same defaults that the fields start with.
 */
package tw.com.belsanex.cpemcca.SearchCase;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.NewCase.MemberNameAdapter;
import tw.com.belsanex.cpemcca.NewCase.MemberNameDialog;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

/**
 * A single onClick handler serves every button and tells them apart by view id.
 */
public class SearchCaseActivity extends ToolbarActivity implements View.OnClickListener {

    Button buttonCompany;
    Button buttonStatus;
    Button buttonType;
    EditText editTextDescription;
    Button buttonMember;
    Button buttonBusinessMember;
    Button buttonUploadType;
    EditText editTextMemo;
    Button buttonTime;
    Button buttonReset;
    Button buttonSend;

    /**
     * The lists come in name/id pairs that setData fills together, so position i in a name list
     * and position i in its id list describe the same option. Pickers show only the names, and the
     * send branch looks up the id at the same position.
     */
    List<String> typeNameList = new ArrayList<>();
    List<String> typeIdList = new ArrayList<>();
    List<String> statusNameList = new ArrayList<>();
    List<String> statusIdList = new ArrayList<>();
    List<String> repairNameList = new ArrayList<>();
    List<String> repairIdList = new ArrayList<>();
    List<String> businessMemberNameList = new ArrayList<>();
    List<String> businessMemberIdList = new ArrayList<>();
    List<String> uploadNameList = new ArrayList<>();
    List<String> uploadIdList = new ArrayList<>();

    /**
     * These fields hold the position chosen in the matching picker and start at 0, the first
     * option.
     */
    int typeSeleter = 0;
    int statusSeleter = 0;
    /**
     * -1 means no repair member has been picked, so send adds an empty repair filter. This field
     * alone uses -1 as its unset value.
     */
    int repairSeleter = -1;
    int businessMemberSeleter = 0;
    int uploadSeleter = 0;
    /**
     * Set only when a client is tapped in the dialog, and cleared by reset, so an empty value
     * means no client filter.
     */
    private String client_id = "";

    SearchCaseModel model;
    MethodTool methodTool;
    /**
     * Formats the picked date as four-digit year, two-digit month and two-digit day joined by
     * dashes. That text is shown on buttonTime and sent as the "time" extra.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    MemberNameDialog memberNameDialog;
    MemberNameAdapter memberNameAdapter;
    /**
     * clientsBackup keeps the full client list from the last setMemberDialogData call, and clients
     * holds the subset that matches the current search text.
     */
    List<Api.Client> clients = new ArrayList<>();
    List<Api.Client> clientsBackup = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_case);
        setToolbar(getString(R.string.searchCaseTitle), true, R.id.toolbar, R.id.toolbarText);

        // Must come after setContentView, because initialize looks up views in the layout that has
        // just been inflated.
        initialize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonCompany:
                // The dialog's list and search listener are added by setMemberDialogData. Before
                // that call it only shows whatever MemberNameDialog's constructor sets up.
                memberNameDialog.show();
                break;
            case R.id.buttonStatus:
                openStatusPickerView();
                break;
            case R.id.buttonType:
                openTypePickerView();
                break;
            case R.id.buttonMember:
                openRepairPickerView();
                break;
            case R.id.buttonBusinessMember:
                openBusinessMemberPickerView();
                break;
            case R.id.buttonUploadType:
                openUploadTypePickerView();
                break;
            case R.id.buttonTime:
                openTimePickerView();
                break;
            case R.id.buttonReset:
                // Clears the visible text and puts every selection field back to its initial
                // value, so the next send carries empty filters.
                buttonCompany.setText("");
                buttonStatus.setText("");
                buttonType.setText("");
                editTextDescription.setText("");
                buttonMember.setText("");
                buttonBusinessMember.setText("");
                buttonUploadType.setText("");
                editTextMemo.setText("");
                buttonTime.setText("");
                client_id = "";
                typeSeleter = 0;
                statusSeleter = 0;
                // Goes back to -1 rather than 0, in line with the repair field's "nothing picked"
                // value.
                repairSeleter = -1;
                businessMemberSeleter = 0;
                uploadSeleter = 0;
                break;
            case R.id.buttonSend:
                // Every filter goes into the Bundle as a string, and an empty string marks a
                // filter that is not set.
                Intent intent = new Intent();
                intent.setClass(SearchCaseActivity.this, SearchCaseResultActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("client_id", client_id);

                // For status, type and upload type, the filter is empty when the chosen option's
                // own id is empty, or when the options have not loaded. The index is used
                // directly, so a loaded id list must have an entry at that index.
                if (statusIdList.isEmpty() || statusIdList.get(statusSeleter).equals("")){
                    bundle.putString("callcase_progress", "");
                }else {
                    bundle.putString("callcase_progress", statusIdList.get(statusSeleter));
                }

                if (typeIdList.isEmpty() || typeIdList.get(typeSeleter).equals("")){
                    bundle.putString("callcase_type_id", "");
                }else {
                    bundle.putString("callcase_type_id", typeIdList.get(typeSeleter));
                }
                bundle.putString("callcase_fault_depiction", editTextDescription.getText().toString());

                // The id is looked up only after a repair member has been picked, so the list is
                // non-empty by then.
                if (repairSeleter == -1){
                    bundle.putString("callcase_repair_member", "");
                }else {
                    bundle.putString("callcase_repair_member", repairIdList.get(repairSeleter));
                }

                // Position 0 counts as "no filter" here, so even when the first business member
                // was picked on purpose, an empty value is sent. Any other position sends the id
                // at that position.
                if (businessMemberSeleter == 0){
                    bundle.putString("businessMember", "");
                }else {
                    bundle.putString("businessMember", businessMemberIdList.get(businessMemberSeleter));
                }

                if (uploadIdList.isEmpty() || uploadIdList.get(uploadSeleter).equals("")){
                    bundle.putString("callcase_upload_record_type_id", "");
                }else {
                    bundle.putString("callcase_upload_record_type_id", uploadIdList.get(uploadSeleter));
                }
                
                bundle.putString("callcase_upload_record_memo", editTextMemo.getText().toString());
                // Taken straight from the button text, so it is empty until a date is picked and
                // again after reset.
                bundle.putString("time", buttonTime.getText().toString());

                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Looks up each view and sets this activity as its click listener. The two text fields get no
     * listener because they are edited directly. It then creates the helpers and starts the data
     * requests.
     */
    private void initialize() {
        buttonCompany = findViewById(R.id.buttonCompany);
        buttonCompany.setOnClickListener(this);
        buttonStatus = findViewById(R.id.buttonStatus);
        buttonStatus.setOnClickListener(this);
        buttonType = findViewById(R.id.buttonType);
        buttonType.setOnClickListener(this);
        editTextDescription = findViewById(R.id.editTextDescription);
        buttonMember = findViewById(R.id.buttonMember);
        buttonMember.setOnClickListener(this);
        buttonBusinessMember = findViewById(R.id.buttonBusinessMember);
        buttonBusinessMember.setOnClickListener(this);
        buttonUploadType = findViewById(R.id.buttonUploadType);
        buttonUploadType.setOnClickListener(this);
        editTextMemo = findViewById(R.id.editTextMemo);
        buttonTime = findViewById(R.id.buttonTime);
        buttonTime.setOnClickListener(this);
        buttonSend = findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);
        buttonReset = findViewById(R.id.buttonReset);
        buttonReset.setOnClickListener(this);

        methodTool = new MethodTool(this);
        memberNameDialog = new MemberNameDialog(this);

        // The model gets this activity so that setData and setMemberDialogData can be called on it
        // with the results. Both requests use the platform and member ids from MethodTool.
        model = new SearchCaseModel(this);
        model.getMemberNameData(methodTool.getPlatformId(), methodTool.getMemberId());
        model.getSelecterData(methodTool.getPlatformId(), methodTool.getMemberId());
    }

    /**
     * Fills the option lists from the server response. Each list is cleared first, so calling it
     * again replaces the options rather than adding duplicates. Names and ids are added in the
     * same loop, which keeps each pair aligned by position. Repair members take their name and id
     * from getMember_info_name and getMember_info_id, while the other groups use getName and
     * getId.
     */
    public void setData(Api.CaseSelectObject caseSelectObject){

        statusNameList.clear();
        statusIdList.clear();
        typeNameList.clear();
        typeIdList.clear();
        repairNameList.clear();
        repairIdList.clear();
        businessMemberNameList.clear();
        businessMemberIdList.clear();
        uploadNameList.clear();
        uploadIdList.clear();

        // Example: a response with three progress options leaves three entries in both
        // statusNameList and statusIdList, at positions 0 to 2.
        for (int i = 0; i < caseSelectObject.getCallcase_progress_option().size(); i++){
            statusNameList.add(caseSelectObject.getCallcase_progress_option().get(i).getName());
            statusIdList.add(caseSelectObject.getCallcase_progress_option().get(i).getId());
        }

        for (int i = 0; i < caseSelectObject.getCallcase_types_option().size(); i++){
            typeNameList.add(caseSelectObject.getCallcase_types_option().get(i).getName());
            typeIdList.add(caseSelectObject.getCallcase_types_option().get(i).getId());
        }

        for (int i = 0; i < caseSelectObject.getCallcase_repair_member().size(); i++){
            repairNameList.add(caseSelectObject.getCallcase_repair_member().get(i).getMember_info_name());
            repairIdList.add(caseSelectObject.getCallcase_repair_member().get(i).getMember_info_id());
        }

        for (int i = 0; i < caseSelectObject.getBusiness_members_option().size(); i++){
            businessMemberNameList.add(caseSelectObject.getBusiness_members_option().get(i).getName());
            businessMemberIdList.add(caseSelectObject.getBusiness_members_option().get(i).getId());
        }

        for (int i = 0; i < caseSelectObject.getCallcase_upload_record_types_option().size(); i++){
            uploadNameList.add(caseSelectObject.getCallcase_upload_record_types_option().get(i).getName());
            uploadIdList.add(caseSelectObject.getCallcase_upload_record_types_option().get(i).getId());
        }
    }

    /**
     * Builds a one-wheel picker over statusNameList. On confirm it shows the chosen name on the
     * button and stores the position, which the send branch uses to read statusIdList. The type,
     * repair, business member and upload pickers below follow the same pattern with their own
     * lists and fields.
     */
    private void openStatusPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                buttonStatus.setText(statusNameList.get(options1));
                // Only the position is kept, not the id, so the id list must still have the same
                // order when send runs.
                statusSeleter = options1;
            }
        })
                .setCancelText(getString(R.string.pickerCancel))
                .setSubmitText(getString(R.string.pickerFinish))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.searchPickerStatus))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();

        // Passing null for the second and third lists leaves a single wheel of names.
        pvOptions.setNPicker(statusNameList, null, null);
        // The wheel always opens on the first entry, not on the stored selection.
        pvOptions.setSelectOptions(0, 1, 1);
        pvOptions.show();
    }

    /**
     * Same pattern as the status picker, over typeNameList, with the result stored in typeSeleter.
     */
    private void openTypePickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                buttonType.setText(typeNameList.get(options1));
                typeSeleter = options1;
            }
        })
                .setCancelText(getString(R.string.pickerCancel))
                .setSubmitText(getString(R.string.pickerFinish))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.searchPickerType))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();

        pvOptions.setNPicker(typeNameList, null, null);
        pvOptions.setSelectOptions(0, 1, 1);
        pvOptions.show();
    }

    /**
     * Picking here replaces the -1 "none" value in repairSeleter with a real position.
     */
    private void openRepairPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                buttonMember.setText(repairNameList.get(options1));
                repairSeleter = options1;
            }
        })
                .setCancelText(getString(R.string.pickerCancel))
                .setSubmitText(getString(R.string.pickerFinish))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.searchPickerMember))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();

        pvOptions.setNPicker(repairNameList, null, null);
        pvOptions.setSelectOptions(0, 1, 1);
        pvOptions.show();
    }

    /**
     * If position 0 is chosen, the button shows that name but send still treats it as no filter.
     */
    private void openBusinessMemberPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                buttonBusinessMember.setText(businessMemberNameList.get(options1));
                businessMemberSeleter = options1;
            }
        })
                .setCancelText(getString(R.string.pickerCancel))
                .setSubmitText(getString(R.string.pickerFinish))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.searchPickerBusinessMember))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();

        pvOptions.setNPicker(businessMemberNameList, null, null);
        pvOptions.setSelectOptions(0, 1, 1);
        pvOptions.show();
    }

    /**
     * Same pattern, over uploadNameList, with the result stored in uploadSeleter.
     */
    private void openUploadTypePickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                buttonUploadType.setText(uploadNameList.get(options1));
                uploadSeleter = options1;
            }
        })
                .setCancelText(getString(R.string.pickerCancel))
                .setSubmitText(getString(R.string.pickerFinish))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.searchPickerUpload))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();

        pvOptions.setNPicker(uploadNameList, null, null);
        pvOptions.setSelectOptions(0, 1, 1);
        pvOptions.show();
    }

    /**
     * Opens a date-only picker whose result is stored only as button text.
     */
    private void openTimePickerView() {
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The selected Date is turned into text with dateFormat, and that text is what
                // send later reads.
                buttonTime.setText(dateFormat.format(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.pickerCancel))
                .setSubmitText(getString(R.string.pickerFinish))
                .setTitleText(getString(R.string.searchPickerTime))
                .setOutSideCancelable(false)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setLabel("年", "月", "日", "時", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        // The setType flags show only the year, month and day wheels, so the hour, minute and
        // second labels have no visible wheel. setOutSideCancelable(false) stops a tap outside the
        // picker from closing it.
        pvTime.show();
    }

    /**
     * Sets up the client dialog from the response. A full copy is kept in clientsBackup for
     * filtering, while the adapter starts with the response's own list.
     */
    public void setMemberDialogData(Api.ClientArrayObject clientArrayObject){

        // Cleared before the copy, so a repeated call replaces the backup rather than adding to
        // it.
        clientsBackup.clear();
        clientsBackup.addAll(clientArrayObject.getClients());
        memberNameAdapter = new MemberNameAdapter(clientArrayObject.getClients(), new MemberNameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Api.Client item) {

                // When a client has a code, it is shown in parentheses before the name. For
                // example, code "A01" with name "Alpha" becomes "(A01)Alpha", and a client with an
                // empty code shows just the name.
                if (!item.getClient_code().equals("")){
                    buttonCompany.setText("(" + item.getClient_code() + ")" + item.getClient_name());
                }else {
                    buttonCompany.setText(item.getClient_name());
                }
                // The id is stored for the send branch, and the dialog is closed because this
                // completes the pick.
                client_id = item.getClient_id();
                memberNameDialog.dismiss();
            }
        });
        memberNameDialog.setAdapter(memberNameAdapter);
        // Both submit and every text change run the same filter, so the list updates as the user
        // types. Returning false leaves SearchView's own handling of the event in place.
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
     * Rebuilds clients from the full backup each time, so narrowing and widening the search both
     * work without losing entries. It must not run before setMemberDialogData, because
     * memberNameAdapter is created there.
     */
    public void filterClients(String nameStr){
        clients.clear();

        for (Api.Client item : clientsBackup){
            // Matching is a case-sensitive substring test on either the client code or the name.
            // For example, "01" matches a client with code "A01" whatever its name.
            if (item.getClient_code().contains(nameStr) || item.getClient_name().contains(nameStr)) {
                clients.add(item);
            }
        }

        // The adapter receives the filtered list that this activity owns.
        memberNameAdapter.onChanged(clients);
    }
}
