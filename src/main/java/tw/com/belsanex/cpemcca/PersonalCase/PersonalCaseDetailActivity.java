/*
 * Shows one of the member's cases. onCreate takes the case id from the intent and binds the views,
 * then each onResume asks PersonCaseDetailModel for the detail. The answer comes back through
 * setData, which fills the text fields and rebuilds the process, upload and punch lists. Punching
 * runs in steps: the punch button asks the model for a prompt, setPunchDialog shows it, and on
 * confirm punch sends the device's last known location. If location permission is missing, it is
 * asked for first and the punch waits in pendingPunch until the answer comes. Finishing goes
 * through a confirm dialog to the model, which can hide the action bar with invisibleBottomLayout.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaihuishou.expandablerecycleradapter.adapter.BaseExpandableAdapter;
import com.zaihuishou.expandablerecycleradapter.viewholder.AbstractAdapterItem;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.Api.ProcessChild;
import tw.com.belsanex.cpemcca.Api.ProcessGroup;
import tw.com.belsanex.cpemcca.Api.PunchChild;
import tw.com.belsanex.cpemcca.Api.PunchGroup;
import tw.com.belsanex.cpemcca.Api.UploadChild;
import tw.com.belsanex.cpemcca.Api.UploadGroup;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

/**
 * Detail screen of one of the user's own cases. It shows the same fields and record lists as
 * SearchCaseDetailActivity, plus a bottom bar to edit the case, upload to it, punch in or out on
 * site and finish it. The detail is fetched again each time the screen comes back to the front.
 */
public class PersonalCaseDetailActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Bound once in initialize; setData rewrites their text on every reload.
     */
    TextView personalDetailName, personalDetailContact, personalDetailTel, personalDetailPhone,
            personalDetailAddress, personalDetailDate, personalDetailCaseId, personalDetailCaseType,
            personalDetailCaseStatus, personalDetailCaseMemo, personalDetailAssignCar,
            personalDetailOtherCar, personalDetailCreateMember, personalDetailEndMember,
            personalDetailRepairMember, personalDetailBusinessMember;
    /**
     * Holds the four action buttons, so invisibleBottomLayout removes all of them at once.
     */
    LinearLayout bottomLayout;
    Button buttonEdit, buttonUpload, buttonPunch, buttonFinish;
    RecyclerView recyclerViewProcess, recyclerViewUpload, recyclerViewPunch;
    /**
     * Supplies the platform id and member id sent with every model request; its getters fall back
     * to a default string instead of null.
     */
    MethodTool methodTool;

    /**
     * Taken from the launching intent and null if the extra is missing. It is passed unchanged to
     * every request and to the edit and upload screens.
     */
    String callcase_id;
    PersonCaseDetailModel model;

    /**
     * Matched in onRequestPermissionsResult; results for any other request code are ignored there.
     */
    private final int REQUEST_LOCATION = 2529;
    // Record list item types, shared by the three lists
    private final int ITEM_TYPE_DATA_HEADER = 2525, ITEM_TYPE_DATA_ITEM = 2526;
    /**
     * Punch confirmed while the location permission was being asked. onRequestPermissionsResult
     * sends it whatever the answer.
     */
    private Api.PunchObject pendingPunch;

    /**
     * The same list objects are reused across reloads and handed to each new adapter, which is why
     * the setRecyclerView methods clear them first.
     */
    List processList = new ArrayList();
    List uploadList = new ArrayList();
    List punchList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_case_detail);
        // setToolbar looks the toolbar views up by id, so it must come after setContentView.
        setToolbar(getString(R.string.personalDetail), true, R.id.toolbar, R.id.toolbarText);
        callcase_id = getIntent().getStringExtra("callcase_id");
        // The model is created in initialize and used by onResume right after onCreate, so this
        // call cannot move later.
        initialize();
    }

    /**
     * Also runs on first start, so edits and uploads made on other screens show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the front sends a new detail request; setData rebuilds every list from
        // scratch, so repeated loads do not pile up rows.
        reLoad();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonEdit:
                // No result is awaited; when this screen returns, the reload in onResume picks up
                // any change.
                startActivity(new Intent(this, EditActivity.class).putExtra("callcase_id", callcase_id));
                break;
            case R.id.buttonUpload:
                startActivity(new Intent(this, UploadActivity.class).putExtra("callcase_id", callcase_id));
                break;
            case R.id.buttonPunch:
                // This only asks for the prompt. Nothing is punched until the user confirms the
                // dialog that setPunchDialog shows with the answer.
                model.getPunchTips(methodTool.getPlatformId(), methodTool.getMemberId(), callcase_id);
                break;
            case R.id.buttonFinish:
                // Finishing needs a confirm. The negative button has no listener, so choosing no
                // only closes the dialog.
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.personalCaseDetailFinishTips))
                        .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                model.finishCase(methodTool.getPlatformId(), methodTool.getMemberId(), callcase_id);
                            }
                        })
                        .setNegativeButton(R.string.dialog_no, null)
                        .show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The null check means a result with no waiting punch sends nothing.
        if (requestCode == REQUEST_LOCATION && pendingPunch != null) {
            // Denied, the punch still goes out, only without a location.
            punch(pendingPunch);
            // Cleared after sending, so a later permission result cannot send the same punch
            // again.
            pendingPunch = null;
        }
    }

    /**
     * Every button routes its clicks to onClick above. The model and MethodTool are created here,
     * before the first request goes out from onResume.
     */
    private void initialize() {
        personalDetailName = findViewById(R.id.personalDetailName);
        personalDetailContact = findViewById(R.id.personalDetailContact);
        personalDetailTel = findViewById(R.id.personalDetailTel);
        personalDetailPhone = findViewById(R.id.personalDetailPhone);
        personalDetailAddress = findViewById(R.id.personalDetailAddress);
        personalDetailDate = findViewById(R.id.personalDetailDate);
        personalDetailCaseId = findViewById(R.id.personalDetailCaseId);
        personalDetailCaseType = findViewById(R.id.personalDetailCaseType);
        personalDetailCaseStatus = findViewById(R.id.personalDetailCaseStatus);
        personalDetailCaseMemo = findViewById(R.id.personalDetailCaseMemo);
        personalDetailAssignCar = findViewById(R.id.personalDetailAssignCar);
        personalDetailOtherCar = findViewById(R.id.personalDetailOtherCar);
        personalDetailCreateMember = findViewById(R.id.personalDetailCreateMember);
        personalDetailEndMember = findViewById(R.id.personalDetailEndMember);
        personalDetailRepairMember = findViewById(R.id.personalDetailRepairMember);
        personalDetailBusinessMember = findViewById(R.id.personalDetailBusinessMember);

        bottomLayout = findViewById(R.id.bottomLayout);
        buttonEdit = findViewById(R.id.buttonEdit);
        buttonEdit.setOnClickListener(this);
        buttonUpload = findViewById(R.id.buttonUpload);
        buttonUpload.setOnClickListener(this);
        buttonPunch = findViewById(R.id.buttonPunch);
        buttonPunch.setOnClickListener(this);
        buttonFinish = findViewById(R.id.buttonFinish);
        buttonFinish.setOnClickListener(this);

        recyclerViewProcess = findViewById(R.id.recyclerViewProcessRecord);
        recyclerViewUpload = findViewById(R.id.recyclerViewUploadRecord);
        recyclerViewPunch = findViewById(R.id.recyclerViewPunch);

        // The model is given this activity and calls back into it, so every view it touches must
        // already be bound above.
        methodTool = new MethodTool(this);
        model = new PersonCaseDetailModel(this);
    }

    /**
     * Called by PersonCaseDetailModel when c05 answers "200".
     */
    public void setData(Api.CaseDetailObject bodyData) {
        // The detail is read without a null check, so the answer must carry the callcase object.
        Api.CaseDetailObject.CaseDetail callcase = bodyData.getCallcase();
        // A non-empty client code is put in front of the name, e.g. code 07 and name X give
        // "(07)X". Because equals is called on the code, it must not be null.
        if (!callcase.getClient_code().equals("")) {
            personalDetailName.setText("(" + callcase.getClient_code() + ")" + callcase.getClient_name());
        } else {
            personalDetailName.setText(callcase.getClient_name());
        }
        // TextView.setText shows null as empty text, so a missing value leaves that row blank.
        personalDetailContact.setText(callcase.getClient_contact());
        personalDetailTel.setText(callcase.getClient_contact_tel());
        personalDetailPhone.setText(callcase.getClient_contact_phone());
        personalDetailAddress.setText(callcase.getClient_address());
        personalDetailDate.setText(callcase.getCallcase_arrange());
        personalDetailCaseId.setText(callcase.getCallcase_id());
        personalDetailCaseType.setText(callcase.getCallcase_type_name());
        personalDetailCaseStatus.setText(callcase.getCallcase_progress_name());
        personalDetailCaseMemo.setText(callcase.getCallcase_fault_depiction());
        personalDetailAssignCar.setText(callcase.getCallcase_repair_vehicle_name());
        personalDetailOtherCar.setText(callcase.getCallcase_other_vehicle());
        personalDetailCreateMember.setText(callcase.getCreate_member_info_name());
        personalDetailEndMember.setText(callcase.getEnd_member_info_name());
        personalDetailRepairMember.setText(callcase.getCallcase_repair_member_info_name());
        personalDetailBusinessMember.setText(callcase.getCallcase_business_member_name());
        // Each list is rebuilt on every call, each from its own record array of the same answer.
        setRecyclerViewProcess(bodyData);
        setRecyclerViewUpload(bodyData);
        setRecyclerViewPunch(bodyData);
    }

    /**
     * Called by PersonCaseDetailModel with the c13 answer, whose message is the prompt for the
     * member's next punch (arrival or leaving). On confirm the punch is sent with the device's
     * location.
     */
    public void setPunchDialog(final Api.PunchObject punchObject) {
        // The message is shown exactly as received. Confirming punches at once when location is
        // allowed; otherwise the punch waits while the system asks for permission.
        new AlertDialog.Builder(this)
                .setMessage(punchObject.getMessage())
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked on each confirm, so a permission granted or revoked since the
                        // screen opened is taken into account.
                        if (ContextCompat.checkSelfPermission(PersonalCaseDetailActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            punch(punchObject);
                        } else {
                            // Only one punch can wait; a second confirm before the answer replaces
                            // the first.
                            pendingPunch = punchObject;
                            ActivityCompat.requestPermissions(PersonalCaseDetailActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_no, null)
                .show();
    }

    /**
     * Called by PersonCaseDetailModel once the case is finished: nothing is left to do on it.
     */
    public void invisibleBottomLayout() {
        // GONE also frees the bar's space, unlike INVISIBLE.
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * The answer arrives later through setData, not as a return value.
     */
    public void reLoad() {
        model.getCaseDetail(methodTool.getPlatformId(), methodTool.getMemberId(), callcase_id);
    }

    /**
     * Sends c14 with the last known location, or "" for both coordinates when there is none.
     */
    private void punch(Api.PunchObject punchObject) {
        // Both coordinates are filled together or both stay "", so one is never sent without the
        // other.
        String lng = "", lat = "";
        Location location = getLastLocation();
        if (location != null) {
            // Longitude comes first, matching the order in which setPunch below takes them.
            lng = String.valueOf(location.getLongitude());
            lat = String.valueOf(location.getLatitude());
        }
        // The punch id and type come from the confirmed prompt answer, which ties this punch to
        // that prompt.
        model.setPunch(methodTool.getPlatformId(), methodTool.getMemberId(), callcase_id,
                punchObject.getCallcase_punch_f_id(), punchObject.getCallcase_punch_type(), lng, lat);
    }

    /**
     * GPS first, then the network provider. null without the permission or without a fix.
     */
    private Location getLastLocation() {
        // The check is needed before getLastKnownLocation, which throws SecurityException without
        // the permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only cached fixes are read and no new fix is requested, so a device that has not been
        // located recently yields null.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * Builds one group holding all the process records and gives the view a new adapter each time.
     */
    private void setRecyclerViewProcess(Api.CaseDetailObject bodyData) {
        // Without this, every reload would add another group to the reused list.
        processList.clear();
        // A single group means the list shows one header, with every record as its child.
        ProcessGroup main = new ProcessGroup();
        main.setTitle(getString(R.string.personalDetailProcessRecord));
        // The record array must not be null; an empty one leaves the group with no children.
        for (Api.CaseDetailObject.ProcessRecords record : bodyData.getCallcase_process_records()) {
            ProcessChild child = new ProcessChild();
            child.setName(record.getMember_info_name());
            child.setTime(record.getCallcase_process_record_created());
            child.setDescription(record.getCallcase_process_record_description());
            child.setRepairMember(record.getCallcase_process_record_repair_member_info_name());
            child.setRepairCar(record.getCallcase_process_record_vehicle_name());
            child.setOtherCar(record.getCallcase_process_record_other_vehicle());
            main.addChild(child);
        }
        processList.add(main);
        // The anonymous subclass maps the two item type codes to their view holders.
        showList(recyclerViewProcess, new ProcessAdapter(processList) {
            @Override
            public AbstractAdapterItem<Object> getItemView(Object type) {
                // The cast relies on the type being one of the two int codes returned by
                // getItemViewType below.
                return (int) type == ITEM_TYPE_DATA_HEADER ? new ProcessGroupViewHolder() : new ProcessChildViewHolder();
            }

            @Override
            public Object getItemViewType(Object t) {
                // Only the group gets the header code; each ProcessChild gets the item code.
                return t instanceof ProcessGroup ? ITEM_TYPE_DATA_HEADER : ITEM_TYPE_DATA_ITEM;
            }
        });
    }

    /**
     * Same steps as the process list, except that the type, pictures and recording are normalised
     * on the way in.
     */
    private void setRecyclerViewUpload(Api.CaseDetailObject bodyData) {
        uploadList.clear();
        UploadGroup main = new UploadGroup();
        main.setTitle(getString(R.string.personalDetailUploadRecord));
        for (Api.CaseDetailObject.UploadRecords record : bodyData.getCallcase_upload_records()) {
            UploadChild child = new UploadChild();
            child.setName(record.getMember_info_name());
            child.setTime(record.getCallcase_upload_record_created());
            // A null type name becomes "" here, because UploadChild normalises only its pictures
            // and voice URL.
            child.setType(record.getCallcase_upload_record_type_name() != null
                    ? record.getCallcase_upload_record_type_name() : "");
            child.setMemo(record.getCallcase_upload_record_memo());
            child.addPictures(record.getCallcase_upload_record_pics_ary());
            child.setVoiceUrl(record.getCallcase_upload_record_rec_url());
            main.addChild(child);
        }
        uploadList.add(main);
        // Unlike the process adapter, this adapter is also given the activity.
        showList(recyclerViewUpload, new UploadAdapter(uploadList, this) {
            @Override
            public AbstractAdapterItem<Object> getItemView(Object type) {
                return (int) type == ITEM_TYPE_DATA_HEADER ? new UploadGroupViewHolder() : new UploadChildViewHolder();
            }

            @Override
            public Object getItemViewType(Object t) {
                return t instanceof UploadGroup ? ITEM_TYPE_DATA_HEADER : ITEM_TYPE_DATA_ITEM;
            }
        });
    }

    /**
     * Same steps as the process list, with one text line per punch.
     */
    private void setRecyclerViewPunch(Api.CaseDetailObject bodyData) {
        // Cleared for the same reason as the other lists, so rows do not repeat on reload.
        punchList.clear();
        PunchGroup main = new PunchGroup();
        main.setTitle(getString(R.string.personalDetailPunchRecord));
        for (Api.CaseDetailObject.PunchsRecords record : bodyData.getCallcase_punchs()) {
            PunchChild child = new PunchChild();
            child.setName(record.getMember_info_name());
            // Creation time and punch type share the time field, as on the search detail screen.
            child.setTime(record.getCallcase_punch_created() + "  " + record.getCallcase_punch_type_name());
            main.addChild(child);
        }
        punchList.add(main);
        showList(recyclerViewPunch, new PunchAdapter(punchList, this) {
            @Override
            public AbstractAdapterItem<Object> getItemView(Object type) {
                return (int) type == ITEM_TYPE_DATA_HEADER ? new PunchGroupViewHolder() : new PunchChildViewHolder();
            }

            @Override
            public Object getItemViewType(Object t) {
                return t instanceof PunchGroup ? ITEM_TYPE_DATA_HEADER : ITEM_TYPE_DATA_ITEM;
            }
        });
    }

    /**
     * Shared by all three lists. The expand and collapse callbacks do nothing, so toggling a group
     * triggers no extra work here.
     */
    private void showList(RecyclerView recyclerView, BaseExpandableAdapter adapter) {
        adapter.setExpandCollapseListener(new BaseExpandableAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
            }

            @Override
            public void onListItemCollapsed(int position) {
            }
        });
        // Without an item animator, expanding, collapsing and reloading change the rows with no
        // animation.
        recyclerView.setItemAnimator(null);
        // Vertical and not reversed, so the header sits on top with its records below it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }
}
