/*
 * Edits an existing client record identified by the client_id extra. initialize binds the form,
 * and then EditUserModel sends two requests: one for the client type list and one for the client's
 * current data. The model calls setUserTypeList and setData when the replies arrive. The type is
 * chosen from a picker over the loaded types, and the location comes from MapsActivity, whose
 * result fills the address and coordinates. Send runs defensive, which checks the fields in order
 * and submits through the model only if all of them pass. Reset repeats both loading requests.
 */
package tw.com.belsanex.cpemcca.SearchEditUser;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.NewUser.MapsActivity;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class EditUserActivity extends ToolbarActivity implements View.OnClickListener {

    //Widget
    EditText editTextMember;
    EditText editTextCompany;
    Button buttonType;
    EditText editTextName;
    EditText editTextPhone;
    EditText editTextCellPhone;
    EditText editTextFax;
    EditText editTextAddress;
    EditText editTextRemarks;
    TextView textLatLng;
    Button buttonSend;
    Button buttonReset;
    LinearLayout layoutGoogle;
    ImageView imageViewGoogle;
    Button getStartAddress;
    //Pickerview
    List<String> typeNameList = new ArrayList<>();
    List<String> typeIdList = new ArrayList<>();
    //Tool
    MethodTool methodTool;
    EditUserModel model;
    //Google
    private final String TAG = EditUserActivity.class.getSimpleName();
    /**
     * Request code that ties the MapsActivity launch to its result in onActivityResult; results
     * with any other request code are ignored there.
     */
    private static final int GOOGLE_ADDRESS_CALL_BACK = 8725;
    /**
     * Both start empty, so defensive refuses to submit until setData or the map result supplies
     * coordinates.
     */
    private String lat = "";
    private String lng = "";
    //Bundle
    String client_id;
    //Picker
    private String pickerSelectId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        setToolbar(getString(R.string.editUser), true, R.id.toolbar, R.id.toolbarText);

        // If the Intent has no extras, client_id stays null and is sent that way with the data
        // request.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            try {
                client_id = bundle.getString("client_id");
            } catch (NullPointerException e) {
                client_id = "";
            }
        }

        initialize();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonType:
                openTypePickerView();
                break;
            case R.id.buttonSend:
                defensive();
                break;
            // All three views open the map screen; its result comes back in onActivityResult.
            case R.id.layoutGoogle:
            case R.id.imageViewGoogle:
            case R.id.getStartAddress:
                Intent intent = new Intent();
                intent.setClass(this, MapsActivity.class);
                startActivityForResult(intent, GOOGLE_ADDRESS_CALL_BACK);
                break;
            // The two reloads are asynchronous, so the type text and id are cleared first. setData
            // later overwrites them with the server's type name and id.
            case R.id.buttonReset:
                model.getUserType(methodTool.getPlatformId(), methodTool.getMemberId());
                model.getUserData(methodTool.getPlatformId(), methodTool.getMemberId(), client_id);
                buttonType.setText("");
                pickerSelectId = "0";
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Leaving the map with back gives a null Intent, and the form keeps its location.
        if (requestCode == GOOGLE_ADDRESS_CALL_BACK && data != null) {
            // Each extra is handled in its own try, so one failure does not stop the others. Only
            // the coordinates fall back to empty strings, and empty coordinates make defensive
            // block sending.
            try {
                String address = data.getStringExtra("address");
                editTextAddress.setText(address);
            } catch (NullPointerException e) {
                Log.e(TAG, e.toString());
            }
            try {
                String latLng = data.getStringExtra("LatLng");
                textLatLng.setText(latLng);
            } catch (NullPointerException e) {
                Log.e(TAG, e.toString());
            }
            try {
                // lat and lng are the values that get submitted; textLatLng only shows the text
                // from the LatLng extra.
                lat = data.getStringExtra("Lat");
                lng = data.getStringExtra("Lng");
            } catch (NullPointerException e) {
                lat = "";
                lng = "";
            }
        }
    }

    private void initialize() {
        editTextMember = findViewById(R.id.editTextMember);
        editTextCompany = findViewById(R.id.editTextCompany);
        buttonType = findViewById(R.id.buttonType);
        buttonType.setOnClickListener(this);
        editTextName = findViewById(R.id.editTextName);
        editTextPhone = findViewById(R.id.editTextPhone);
        editTextCellPhone = findViewById(R.id.editTextCellPhone);
        editTextFax = findViewById(R.id.editTextFax);
        editTextAddress = findViewById(R.id.editTextAddress);
        editTextRemarks = findViewById(R.id.editTextRemarks);
        textLatLng = findViewById(R.id.textLatLng);
        buttonSend = findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);
        buttonReset = findViewById(R.id.buttonReset);
        buttonReset.setOnClickListener(this);
        layoutGoogle = findViewById(R.id.layoutGoogle);
        layoutGoogle.setOnClickListener(this);
        imageViewGoogle = findViewById(R.id.imageViewGoogle);
        imageViewGoogle.setOnClickListener(this);
        getStartAddress = findViewById(R.id.getStartAddress);
        getStartAddress.setOnClickListener(this);

        // The model is created only after every view is bound, because its replies call setData
        // and setUserTypeList, which write to these views.
        methodTool = new MethodTool(this);
        model = new EditUserModel(this);
        model.getUserType(methodTool.getPlatformId(), methodTool.getMemberId());
        model.getUserData(methodTool.getPlatformId(), methodTool.getMemberId(), client_id);
    }

    /**
     * Overwrites every form field, the chosen type id and the coordinates with the server's copy,
     * so a Reset also discards unsaved edits. The label is built from the same values: lat 25.03
     * and lng 121.56 give "(25.03,121.56)".
     */
    public void setData(Api.ClientObject object) {
        editTextMember.setText(object.getClient().getClient_code());
        editTextCompany.setText(object.getClient().getClient_name());
        buttonType.setText(object.getClient().getClient_type_name());
        editTextName.setText(object.getClient().getClient_contact());
        editTextPhone.setText(object.getClient().getClient_contact_tel());
        editTextCellPhone.setText(object.getClient().getClient_contact_phone());
        editTextFax.setText(object.getClient().getClient_contact_fax());
        editTextAddress.setText(object.getClient().getClient_address());
        editTextRemarks.setText(object.getClient().getClient_memo());
        pickerSelectId = object.getClient().getClient_type_id();
        lat = object.getClient().getClient_lat();
        lng = object.getClient().getClient_lng();
        String latLngText = "(" + object.getClient().getClient_lat() + "," + object.getClient().getClient_lng() + ")";
        textLatLng.setText(latLngText);
    }

    /**
     * Builds a new single-column picker on each tap over typeNameList. Confirming copies the name
     * at options1 to the button and the id at the same index to pickerSelectId.
     */
    private void openTypePickerView() {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Before the types load the lists are empty, and nothing is chosen.
                if (typeIdList.isEmpty()) {
                    return;
                }
                buttonType.setText(typeNameList.get(options1));
                pickerSelectId = typeIdList.get(options1);
            }
        })
                .setCancelText(getString(R.string.pickerCancel))
                .setSubmitText(getString(R.string.pickerFinish))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.editUserPicker))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        // Only the first column gets data; the other two are null.
        pickerView.setNPicker(typeNameList, null, null);
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();
    }

    /**
     * Both lists are cleared before refilling, so a reload from Reset does not duplicate entries.
     * Each type's name and id are added at the same index.
     */
    public void setUserTypeList(Api.UserTypeObject object) {
        typeNameList.clear();
        typeIdList.clear();
        for (int i = 0; i < object.getClient_types().size(); i++) {
            typeNameList.add(object.getClient_types().get(i).getName());
            typeIdList.add(object.getClient_types().get(i).getId());
        }
    }

    /**
     * The checks run top to bottom, and only the first failing one shows its message, so the user
     * fixes one field at a time. The cell phone must be exactly 10 characters: 9 gives the
     * too-short message and 11 the too-long one. The phone, fax, member code and remarks fields
     * are not checked.
     */
    private void defensive() {
        if (editTextCompany.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.newUserCompanyTips), Toast.LENGTH_SHORT).show();
        } else if (editTextName.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.newUserNameTips), Toast.LENGTH_SHORT).show();
        } else if (editTextCellPhone.getText().toString().length() < 10) {
            Toast.makeText(this, getString(R.string.newUserPhoneHintTooShort), Toast.LENGTH_SHORT).show();
        } else if (editTextCellPhone.getText().toString().length() > 10) {
            Toast.makeText(this, getString(R.string.newUserPhoneHintTooLong), Toast.LENGTH_SHORT).show();
        } else if (lat.equals("") | lng.equals("")) {
            Toast.makeText(this, getString(R.string.newUserLatLngTips), Toast.LENGTH_SHORT).show();
        } else if (editTextAddress.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.newUserAddressTips), Toast.LENGTH_SHORT).show();
        } else {
            // lng is passed before lat to match the order of editUser's parameters.
            model.editUser(methodTool.getPlatformId(),
                    methodTool.getMemberId(),
                    editTextMember.getText().toString(),
                    editTextCompany.getText().toString(),
                    pickerSelectId,
                    editTextName.getText().toString(),
                    editTextPhone.getText().toString(),
                    editTextCellPhone.getText().toString(),
                    editTextFax.getText().toString(),
                    editTextAddress.getText().toString(),
                    lng,
                    lat,
                    editTextRemarks.getText().toString(),
                    client_id);
        }
    }
}
