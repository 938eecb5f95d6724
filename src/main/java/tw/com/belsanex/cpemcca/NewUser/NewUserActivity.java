/*
 * Form for entering a new user's company, contact, type and location, then handing them to
 * NewUserModel.addUser. At start it asks the model for the user types, and setUserTypeList fills
 * two parallel lists that the type picker reads by index. Tapping the map area opens MapsActivity
 * for a result, and onActivityResult copies back the address, the label text and the lat and lng
 * strings. Send runs defensive, which checks the fields in a fixed order and submits only when all
 * pass.
 */
package tw.com.belsanex.cpemcca.NewUser;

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
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class NewUserActivity extends ToolbarActivity implements View.OnClickListener {
    EditText editTextMember,editTextCompany,editTextName,editTextPhone,editTextCellPhone,editTextFax,editTextAddress,editTextRemarks;
    TextView textLatLng;
    Button buttonType,buttonSend,buttonReset,getStartAddress;
    LinearLayout layoutGoogle;
    MethodTool methodTool;
    ImageView imageViewGoogle;
    NewUserModel model;

    private final String TAG = NewUserActivity.class.getSimpleName();
    /**
     * Must equal MapsActivity's constant, because onActivityResult matches this request code.
     */
    private static final int GOOGLE_ADDRESS_CALL_BACK = 8725;
    /**
     * Empty until a map result arrives. defensive blocks sending while either is empty.
     */
    private String lat="",lng="";
    /**
     * Index shared by typeNameList and typeIdList. It stays 0 when no type was picked, so the
     * first type is sent; before the types load, no type ("") is sent.
     */
    private int buttonTypeSeleter = 0;
    /**
     * Names shown in the picker. typeIdList holds the id at the same index, and setUserTypeList
     * fills both together.
     */
    List<String> typeNameList = new ArrayList<>();
    List<String> typeIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user);
        setToolbar(getString(R.string.newUser),true,R.id.toolbar,R.id.toolbarText);
        initialize();

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.buttonReset:
                editTextMember.getText().clear();
                editTextCompany.getText().clear();
                // Only the button label is cleared. The selector goes back to 0 below, so the
                // first type is sent again.
                buttonType.setText("");
                editTextName.getText().clear();
                editTextPhone.getText().clear();
                editTextCellPhone.getText().clear();
                editTextFax.getText().clear();
                editTextAddress.getText().clear();
                editTextRemarks.getText().clear();
                // lat and lng are cleared with the label, so the form asks for a location again.
                textLatLng.setText(getString(R.string.newUserLatLng));
                lat = "";
                lng = "";
                buttonTypeSeleter = 0;
                break;

            case R.id.buttonType:
                openTypePickerView();
                break;

            // All three views open the map picker with the same request code.
            case R.id.layoutGoogle:
            case R.id.getStartAddress:
            case R.id.imageViewGoogle:
                intent.setClass(NewUserActivity.this,MapsActivity.class);
                startActivityForResult(intent, GOOGLE_ADDRESS_CALL_BACK);
                break;

            case R.id.buttonSend:
                defensive();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Leaving the map with back gives a null Intent, and the form keeps its location.
        if (requestCode == GOOGLE_ADDRESS_CALL_BACK && data != null){

            try {
                String address = data.getStringExtra("address");
                editTextAddress.setText(address);
            }catch (NullPointerException e){
                Log.e(TAG,e.toString());
            }
            try {
                String latLng = data.getStringExtra("LatLng");
                textLatLng.setText(latLng);
            }catch (NullPointerException e){
                Log.e(TAG,e.toString());
            }
            try {
                // MapsActivity sets these to "" when it had no geocode, so the form still asks for
                // a location.
                lat = data.getStringExtra("Lat");
                lng = data.getStringExtra("Lng");
            }catch (NullPointerException e){
                lat = "";
                lng = "";
            }
        }
    }
    private void initialize(){

        editTextMember = findViewById(R.id.editTextMember);
        editTextMember.setOnClickListener(this);
        editTextCompany = findViewById(R.id.editTextCompany);
        editTextCompany.setOnClickListener(this);
        buttonType = findViewById(R.id.buttonType);
        buttonType.setOnClickListener(this);
        editTextName = findViewById(R.id.editTextName);
        editTextName.setOnClickListener(this);
        editTextPhone = findViewById(R.id.editTextPhone);
        editTextPhone.setOnClickListener(this);
        editTextCellPhone = findViewById(R.id.editTextCellPhone);
        editTextCellPhone.setOnClickListener(this);
        editTextFax = findViewById(R.id.editTextFax);
        editTextFax.setOnClickListener(this);
        editTextAddress = findViewById(R.id.editTextAddress);
        editTextAddress.setOnClickListener(this);
        editTextRemarks = findViewById(R.id.editTextRemarks);
        editTextRemarks.setOnClickListener(this);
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
        methodTool = new MethodTool(this);
        model = new NewUserModel(this);

        // Asks the model for the types of this platform and member; setUserTypeList is what fills
        // the picker lists.
        model.getUserType(methodTool.getPlatformId(),methodTool.getMemberId());

    }
    /**
     * Shows a one-column picker of typeNameList. setSelectOptions(0,1,1) starts it on the first
     * entry.
     */
    private void openTypePickerView(){
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // Before the types load the lists are empty, and nothing is chosen.
                if (typeIdList.isEmpty()) {
                    return;
                }
                // options1 indexes both lists, so the label and the id sent later come from the
                // same type.
                buttonType.setText(typeNameList.get(options1));
                buttonTypeSeleter = options1;
            }
        })
                .setCancelText(getString(R.string.pickerCancel)).setSubmitText(getString(R.string.pickerFinish))
                .setSubmitColor(Color.WHITE).setCancelColor(Color.WHITE).setTitleColor(Color.WHITE).setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.newUserPicker))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {

                    }
                }).build();
        pvNoLinkOptions.setNPicker(typeNameList,null,null);   //選項顯示
        pvNoLinkOptions.setSelectOptions(0,1,1);  //默認選中
        pvNoLinkOptions.show();

    }
    /**
     * The checks run in order, and only the first failing one shows its toast. The cell phone must
     * be exactly 10 characters: 9 gives the too-short tip and 11 the too-long tip. A missing
     * location is reported before an empty address.
     */
    private void defensive(){

        if (editTextCompany.getText().toString().equals("")){
            Toast.makeText(this,getString(R.string.newUserCompanyTips),Toast.LENGTH_SHORT).show();
        }else if (editTextName.getText().toString().equals("")){
            Toast.makeText(this,getString(R.string.newUserNameTips),Toast.LENGTH_SHORT).show();
        }else if (editTextCellPhone.getText().toString().length()<10){
            Toast.makeText(this,getString(R.string.newUserPhoneHintTooShort),Toast.LENGTH_SHORT).show();
        }else if (editTextCellPhone.getText().toString().length()>10){
            Toast.makeText(this,getString(R.string.newUserPhoneHintTooLong),Toast.LENGTH_SHORT).show();
        }else if (lat.equals("")|lng.equals("")){
            Toast.makeText(this,getString(R.string.newUserLatLngTips),Toast.LENGTH_SHORT).show();
        }else if (editTextAddress.getText().toString().equals("")){
            Toast.makeText(this,getString(R.string.newUserAddressTips),Toast.LENGTH_SHORT).show();

        }else {

            model.addUser(methodTool.getPlatformId(),
                    methodTool.getMemberId(),
                    editTextMember.getText().toString(),
                    editTextCompany.getText().toString(),
                    typeIdList.isEmpty() ? "" : typeIdList.get(buttonTypeSeleter),
                    editTextName.getText().toString(),
                    editTextPhone.getText().toString(),
                    editTextCellPhone.getText().toString(),
                    editTextFax.getText().toString(),
                    editTextAddress.getText().toString(),
                    lng,
                    lat,
                    editTextRemarks.getText().toString());
        }
    }
    /**
     * Clears both lists before refilling them, so names and ids stay aligned by index. A response
     * with no types leaves both empty.
     */
    public void setUserTypeList(Api.UserTypeObject uto){
        typeNameList.clear();
        typeIdList.clear();
        for (int i = 0; i<uto.getClient_types().size();i++){
            typeNameList.add(uto.getClient_types().get(i).getName());
            typeIdList.add(uto.getClient_types().get(i).getId());
        }

    }




}
