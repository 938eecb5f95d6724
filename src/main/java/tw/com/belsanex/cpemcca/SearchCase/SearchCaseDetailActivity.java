/*
 * Shows the details of one call case. onCreate reads the case id from the launching intent, and
 * initialize binds the views and asks SearchCaseDetailModel to fetch that case. When the server
 * answers, the model calls setData, which fills the text views and rebuilds three expandable
 * lists: process, upload and punch records. Tapping a phone field cleans the number with
 * checkPhone and passes it to call, which asks for confirmation and dials, requesting CALL_PHONE
 * first if needed; the number waits in textCall until onRequestPermissionsResult can use it.
 * Tapping the address opens a directions URL in the maps app, and the punch button opens
 * PunchDataActivity for the same case.
 */
package tw.com.belsanex.cpemcca.SearchCase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaihuishou.expandablerecycleradapter.adapter.BaseExpandableAdapter;
import com.zaihuishou.expandablerecycleradapter.viewholder.AbstractAdapterItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.Api.ProcessChild;
import tw.com.belsanex.cpemcca.Api.ProcessGroup;
import tw.com.belsanex.cpemcca.Api.PunchChild;
import tw.com.belsanex.cpemcca.Api.PunchGroup;
import tw.com.belsanex.cpemcca.Api.UploadChild;
import tw.com.belsanex.cpemcca.Api.UploadGroup;
import tw.com.belsanex.cpemcca.PersonalCase.ProcessAdapter;
import tw.com.belsanex.cpemcca.PersonalCase.PunchAdapter;
import tw.com.belsanex.cpemcca.PersonalCase.UploadAdapter;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

/**
 * Acts as the click listener for the tel, phone and address views and for the punch button, so
 * onClick tells them apart by view id.
 */
public class SearchCaseDetailActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * setData fills these from the case object; tel, phone and address are also click targets, and
     * their shown text is what gets dialed or mapped.
     */
    TextView personalDetailName, personalDetailContact, personalDetailTel, personalDetailPhone,
            personalDetailAddress, personalDetailDate, personalDetailCaseId, personalDetailCaseType,
            personalDetailCaseStatus, personalDetailCaseMemo, personalDetailAssignCar,
            personalDetailOtherCar, personalDetailCreateMember, personalDetailEndMember,
            personalDetailRepairMember, personalDetailBusinessMember;
    Button buttonPunch;
    RecyclerView recyclerViewProcess, recyclerViewUpload, recyclerViewPunch;
    MethodTool methodTool;

    /**
     * callcase_id is set once in onCreate and used both for the fetch and for the punch screen; it
     * stays null when the intent has no extras. textCall keeps the last number given to call so
     * the permission callback can dial it later.
     */
    String callcase_id, textCall;
    SearchCaseDetailModel model;

    /**
     * Request code passed to requestPermissions in call and matched again in
     * onRequestPermissionsResult; the two must stay equal.
     */
    private final int REQUEST_CALL_PHONE = 2524;
    // Record list item types
    private final int ITEM_TYPE_DATA_HEADER = 2525, ITEM_TYPE_DATA_PROCESS_ITEM = 2526,
            ITEM_TYPE_DATA_UPLOAD_ITEM = 2527, ITEM_TYPE_DATA_PUNCH_ITEM = 2528;

    /**
     * Each record list holds exactly one group object after setData; it is cleared and refilled,
     * and a new adapter is built on every setData call.
     */
    ProcessAdapter adapterProcess;
    List processList = new ArrayList();

    UploadAdapter adapterUpload;
    List uploadList = new ArrayList();

    PunchAdapter adapterPunch;
    List punchList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_case_detail);
        setToolbar(getString(R.string.personalDetail), true, R.id.toolbar, R.id.toolbarText);

        // getExtras returns null when the intent carries no extras, and in that case callcase_id
        // is left null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                callcase_id = bundle.getString("callcase_id");
            } catch (NullPointerException nullPointer) {
                callcase_id = "";
            }
        }

        // Must run after setContentView, because it looks up views and then starts the network
        // fetch that later calls setData.
        initialize();
    }

    @Override
    public void onClick(View v) {
        // The three text-view cases act only when the view shows some text; the punch button
        // always opens the punch screen.
        switch (v.getId()) {
            case R.id.personalDetailTel:
                if (!personalDetailTel.getText().equals("")) {
                    // checkPhone removes spaces and dashes and turns '#' into ','. For example
                    // "02-1234 5678#12" becomes "0212345678,12" before the confirm dialog shows
                    // it.
                    call(checkPhone(personalDetailTel.getText().toString()));
                }
                break;
            case R.id.personalDetailPhone:
                if (!personalDetailPhone.getText().equals("")) {
                    call(checkPhone(personalDetailPhone.getText().toString()));
                }
                break;
            case R.id.personalDetailAddress:
                if (!personalDetailAddress.getText().equals("")) {
                    try {
                        String strDestAddr = personalDetailAddress.getText().toString();
                        // The address is URL-encoded as UTF-8 so spaces and non-ASCII characters
                        // survive in the daddr query value; UTF-8 is a required charset, so the
                        // catch is only there to satisfy the checked exception.
                        String strUtf8 = URLEncoder.encode(strDestAddr, "UTF-8");
                        String maps = "https://maps.google.com/maps?f=d&daddr=" + strUtf8 + "&hl=tw";
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(maps));
                        // Pins the intent to the maps app's activity instead of letting the system
                        // pick any handler for the URL.
                        mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(mapIntent);
                    } catch (UnsupportedEncodingException e) {
                        Log.e("TAG/MAP", "" + e.toString());
                    }
                }
                break;
            case R.id.buttonPunch:
                Intent intent = new Intent();
                intent.setClass(SearchCaseDetailActivity.this, PunchDataActivity.class);

                // Passes the case id under the same "callcase_id" key that onCreate reads, so the
                // punch screen gets the same case.
                Bundle bundle = new Bundle();
                bundle.putString("callcase_id", callcase_id);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the call-phone request is handled here; on a grant it dials the textCall value
        // stored by the call that asked for the permission.
        switch (requestCode) {
            case REQUEST_CALL_PHONE:
                // grantResults can be empty when the request is cancelled, so the length is
                // checked before index 0 is read; a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + textCall));
                        startActivity(intent);
                    } catch (SecurityException e) {
                        Log.e("TAG", "" + e.toString());
                    }
                }
                break;
        }
    }

    /**
     * Binds every view and registers this activity as the listener for the four clickable ones,
     * then builds the model and starts the request; the fields are filled later and
     * asynchronously, through setData.
     */
    private void initialize() {
        personalDetailName = findViewById(R.id.personalDetailName);
        personalDetailContact = findViewById(R.id.personalDetailContact);
        personalDetailTel = findViewById(R.id.personalDetailTel);
        personalDetailTel.setOnClickListener(this);
        personalDetailPhone = findViewById(R.id.personalDetailPhone);
        personalDetailPhone.setOnClickListener(this);
        personalDetailAddress = findViewById(R.id.personalDetailAddress);
        personalDetailAddress.setOnClickListener(this);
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

        buttonPunch = findViewById(R.id.buttonPunch);
        buttonPunch.setOnClickListener(this);

        // RecyclerView Process
        recyclerViewProcess = findViewById(R.id.recyclerViewProcessRecord);
        // RecyclerView Upload
        recyclerViewUpload = findViewById(R.id.recyclerViewUploadRecord);
        // RecyclerView Punch
        recyclerViewPunch = findViewById(R.id.recyclerViewPunch);

        methodTool = new MethodTool(SearchCaseDetailActivity.this);
        model = new SearchCaseDetailModel(SearchCaseDetailActivity.this);
        // Platform and member ids come from MethodTool; callcase_id is sent as it is, even when it
        // is null or empty.
        model.getCaseDetail(methodTool.getPlatformId(), methodTool.getMemberId(), callcase_id);
    }

    /**
     * Called by SearchCaseDetailModel only when the response status is "200"; every field comes
     * from the body's callcase object, and the three lists come from its record arrays.
     */
    public void setData(Api.CaseDetailObject bodyData) {
        // When a client code is present the name shows as "(code)name", for example code "A01" and
        // name "Shop" give "(A01)Shop"; with an empty code only the name is shown.
        if (!bodyData.getCallcase().getClient_code().equals("")) {
            personalDetailName.setText("(" + bodyData.getCallcase().getClient_code() + ")" +
                    bodyData.getCallcase().getClient_name());
        } else {
            personalDetailName.setText(bodyData.getCallcase().getClient_name());
        }

        personalDetailContact.setText(bodyData.getCallcase().getClient_contact());
        personalDetailTel.setText(bodyData.getCallcase().getClient_contact_tel());
        personalDetailPhone.setText(bodyData.getCallcase().getClient_contact_phone());
        personalDetailAddress.setText(bodyData.getCallcase().getClient_address());
        personalDetailDate.setText(bodyData.getCallcase().getCallcase_arrange());
        personalDetailCaseId.setText(bodyData.getCallcase().getCallcase_id());
        personalDetailCaseType.setText(bodyData.getCallcase().getCallcase_type_name());
        personalDetailCaseStatus.setText(bodyData.getCallcase().getCallcase_progress_name());
        personalDetailCaseMemo.setText(bodyData.getCallcase().getCallcase_fault_depiction());
        personalDetailAssignCar.setText(bodyData.getCallcase().getCallcase_repair_vehicle_name());
        personalDetailOtherCar.setText(bodyData.getCallcase().getCallcase_other_vehicle());
        personalDetailCreateMember.setText(bodyData.getCallcase().getCreate_member_info_name());
        personalDetailEndMember.setText(bodyData.getCallcase().getEnd_member_info_name());
        personalDetailRepairMember.setText(bodyData.getCallcase().getCallcase_repair_member_info_name());
        personalDetailBusinessMember.setText(bodyData.getCallcase().getCallcase_business_member_name());
        // Each of these clears its own list and builds a new adapter, so calling setData again
        // replaces the old rows instead of adding to them.
        setRecyclerViewProcess(bodyData);
        setRecyclerViewUpload(bodyData);
        setRecyclerViewPunch(bodyData);
    }

    /**
     * Builds one ProcessGroup titled from resources, with one ProcessChild per process record in
     * server order; an empty record array gives a group with no children.
     */
    private void setRecyclerViewProcess(Api.CaseDetailObject bodyData) {
        processList.clear();
        ProcessGroup main = new ProcessGroup();
        main.setTitle(getString(R.string.personalDetailProcessRecord));
        for (int i = 0; i < bodyData.getCallcase_process_records().size(); i++) {
            ProcessChild child = new ProcessChild();
            child.setName(bodyData.getCallcase_process_records().get(i).getMember_info_name());
            child.setTime(bodyData.getCallcase_process_records().get(i).getCallcase_process_record_created());
            child.setDescription(bodyData.getCallcase_process_records().get(i).getCallcase_process_record_description());
            child.setRepairMember(bodyData.getCallcase_process_records().get(i).getCallcase_process_record_repair_member_info_name());
            child.setRepairCar(bodyData.getCallcase_process_records().get(i).getCallcase_process_record_vehicle_name());
            child.setOtherCar(bodyData.getCallcase_process_records().get(i).getCallcase_process_record_other_vehicle());
            main.addChild(child);
        }
        processList.add(main);

        // The anonymous subclass maps row objects to view-type ints and ints to view holders;
        // ITEM_TYPE_DATA_HEADER is shared by all three lists, while each child type is unique to
        // its list.
        adapterProcess = new ProcessAdapter(processList) {
            @Override
            public AbstractAdapterItem<Object> getItemView(Object type) {
                // The cast unboxes the Integer returned by getItemViewType; the -1 returned for an
                // unknown object matches no case and yields null.
                switch ((int) type) {
                    case ITEM_TYPE_DATA_HEADER:
                        // 回傳標題
                        return new ProcessGroupViewHolder();
                    case ITEM_TYPE_DATA_PROCESS_ITEM:
                        // 回傳資料項目
                        return new ProcessChildViewHolder();
                }
                return null;
            }

            @Override
            public Object getItemViewType(Object t) {
                if (t instanceof ProcessChild) {
                    return ITEM_TYPE_DATA_PROCESS_ITEM;
                } else if (t instanceof ProcessGroup) {
                    return ITEM_TYPE_DATA_HEADER;
                } else return -1;
            }
        };

        // Expand and collapse events are received but trigger no extra work.
        adapterProcess.setExpandCollapseListener(new BaseExpandableAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
            }

            @Override
            public void onListItemCollapsed(int position) {
            }
        });

        // With the item animator removed, expanding or collapsing the group changes rows without
        // animation.
        recyclerViewProcess.setItemAnimator(null);
        recyclerViewProcess.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        recyclerViewProcess.setAdapter(adapterProcess);
    }

    /**
     * Same shape as the process list: one UploadGroup with one UploadChild per upload record,
     * carrying its pictures array and voice URL.
     */
    private void setRecyclerViewUpload(Api.CaseDetailObject bodyData) {
        uploadList.clear();
        UploadGroup main = new UploadGroup();
        main.setTitle(getString(R.string.personalDetailUploadRecord));

        for (int i = 0; i < bodyData.getCallcase_upload_records().size(); i++) {
            UploadChild child = new UploadChild();
            child.setName(bodyData.getCallcase_upload_records().get(i).getMember_info_name());
            child.setTime(bodyData.getCallcase_upload_records().get(i).getCallcase_upload_record_created());
            // A null record type name becomes "" here; the other fields are passed on as they
            // arrive.
            if (bodyData.getCallcase_upload_records().get(i).getCallcase_upload_record_type_name() != null) {
                child.setType(bodyData.getCallcase_upload_records().get(i).getCallcase_upload_record_type_name());
            } else child.setType("");
            child.setMemo(bodyData.getCallcase_upload_records().get(i).getCallcase_upload_record_memo());
            child.addPictures(bodyData.getCallcase_upload_records().get(i).getCallcase_upload_record_pics_ary());
            child.setVoiceUrl(bodyData.getCallcase_upload_records().get(i).getCallcase_upload_record_rec_url());
            main.addChild(child);
        }
        uploadList.add(main);

        // Unlike ProcessAdapter, UploadAdapter also receives this activity.
        adapterUpload = new UploadAdapter(uploadList, this) {
            @Override
            public AbstractAdapterItem<Object> getItemView(Object type) {
                switch ((int) type) {
                    case ITEM_TYPE_DATA_HEADER:
                        return new UploadGroupViewHolder();
                    case ITEM_TYPE_DATA_UPLOAD_ITEM:
                        return new UploadChildViewHolder();
                }
                return null;
            }

            @Override
            public Object getItemViewType(Object t) {
                if (t instanceof UploadChild) {
                    return ITEM_TYPE_DATA_UPLOAD_ITEM;
                } else if (t instanceof UploadGroup) {
                    return ITEM_TYPE_DATA_HEADER;
                } else return -1;
            }
        };

        adapterUpload.setExpandCollapseListener(new BaseExpandableAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
            }

            @Override
            public void onListItemCollapsed(int position) {
            }
        });

        recyclerViewUpload.setItemAnimator(null);
        recyclerViewUpload.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        recyclerViewUpload.setAdapter(adapterUpload);
    }

    /**
     * One PunchGroup with one PunchChild per punch record; no detail fields beyond name and time
     * are set.
     */
    private void setRecyclerViewPunch(Api.CaseDetailObject bodyData) {
        punchList.clear();
        PunchGroup main = new PunchGroup();
        main.setTitle(getString(R.string.personalDetailPunchRecord));
        for (int i = 0; i < bodyData.getCallcase_punchs().size(); i++) {
            PunchChild child = new PunchChild();
            child.setName(bodyData.getCallcase_punchs().get(i).getMember_info_name());

            // The time line joins the creation value and the punch type name with two spaces, so
            // created value T and type name N show as "T  N".
            child.setTime(bodyData.getCallcase_punchs().get(i).getCallcase_punch_created() +
                    "  " + bodyData.getCallcase_punchs().get(i).getCallcase_punch_type_name());
            main.addChild(child);
        }
        punchList.add(main);

        adapterPunch = new PunchAdapter(punchList, this) {
            @Override
            public AbstractAdapterItem<Object> getItemView(Object type) {
                switch ((int) type) {
                    case ITEM_TYPE_DATA_HEADER:
                        return new PunchGroupViewHolder();
                    case ITEM_TYPE_DATA_PUNCH_ITEM:
                        return new PunchChildViewHolder();
                }
                return null;
            }

            @Override
            public Object getItemViewType(Object t) {
                if (t instanceof PunchChild) {
                    return ITEM_TYPE_DATA_PUNCH_ITEM;
                } else if (t instanceof PunchGroup) {
                    return ITEM_TYPE_DATA_HEADER;
                } else return -1;
            }
        };

        adapterPunch.setExpandCollapseListener(new BaseExpandableAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
            }

            @Override
            public void onListItemCollapsed(int position) {
            }
        });

        recyclerViewPunch.setItemAnimator(null);
        recyclerViewPunch.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        recyclerViewPunch.setAdapter(adapterPunch);
    }

    /**
     * textCall is stored before the dialog is shown, so if the permission has to be requested,
     * onRequestPermissionsResult can dial the same number later.
     */
    public void call(String num) {
        textCall = num;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchCaseDetailActivity.this);
        alertDialog.setMessage(num)
                .setPositiveButton("通話", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without CALL_PHONE, pressing the positive button only requests the
                        // permission and nothing is dialed yet; dialing continues in
                        // onRequestPermissionsResult, and only if the permission is granted.
                        if (ActivityCompat.checkSelfPermission(SearchCaseDetailActivity.this, android.Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // 申請撥打電話權限
                            ActivityCompat.requestPermissions(SearchCaseDetailActivity.this,
                                    new String[]{android.Manifest.permission.CALL_PHONE},
                                    REQUEST_CALL_PHONE); //直接改成 onRequestPermissionsResult 處理權限設定
                        } else {
                            //撥號，呼叫系統android.content.Intent.ACTION_CALL 自動撥號
                            Intent intent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:" + num));
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog.create().show();
    }

    /**
     * Removes every space and dash and replaces every '#' with ','. An empty input returns empty,
     * and a null input throws a NullPointerException on the first replace.
     */
    public String checkPhone(String oldPhone) {
        String newPhone;
        newPhone = oldPhone.replace(" ", "");
        newPhone = newPhone.replace("-", "");
        newPhone = newPhone.replace("#", ",");

        return newPhone;
    }
}
