/*
 * A search form that gathers a member code, company name, client type and address, then opens
 * SearchResultActivity with them as extras. The "activity" extra it was started with is passed
 * along unchanged. During setup it asks SearchEditModel for the client types using the platform
 * and member ids from MethodTool. setUserTypeList fills the name and id lists that both the type
 * picker and the send button read. buttonTypeSeleter is the link between them: the picker writes
 * it, send reads it, and reset puts it back to 0.
 */
package tw.com.belsanex.cpemcca.SearchEditUser;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class UnFinishedActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Holds the launching intent's "activity" extra, or "" when the intent has no extras. It is
     * forwarded as-is to SearchResultActivity.
     */
    String activityTag;

    EditText editTextMember;
    EditText editUserCompany;
    Button buttonType;
    EditText editUserAddress;
    Button buttonSend;
    Button buttonReset;

    SearchEditModel model;
    MethodTool methodTool;
    /**
     * Both lists start empty and change only in setUserTypeList. The picker shows typeNameList.
     */
    List<String> typeNameList = new ArrayList<>();
    List<String> typeIdList = new ArrayList<>();

    /**
     * Index of the chosen type in both lists. It starts at 0, and reset sets it to 0 again.
     */
    private int buttonTypeSeleter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_edit);
        setToolbar(getString(R.string.editSearchUser), true, R.id.toolbar, R.id.toolbarText);
        Bundle bundle = this.getIntent().getExtras();

        // getExtras returns null when the intent carries no extras, so the getString call throws;
        // the catch turns that case into an empty tag.
        try {
            activityTag = bundle.getString("activity");
        } catch (NullPointerException e) {
            activityTag = "";
        }
        // Runs after setContentView so that findViewById in initialize can find the form's views.
        initialize();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonType:
                openTypePickerView();
                break;
            case R.id.buttonSend:
                // Each text field is sent as typed, so an empty field becomes "" under its key.
                // For example, a blank address is sent as client_address = "".
                Intent intent = new Intent();
                intent.setClass(UnFinishedActivity.this, SearchResultActivity.class);
                Bundle bundle = new Bundle();

                bundle.putString("client_code", editTextMember.getText().toString());
                bundle.putString("client_name", editUserCompany.getText().toString());
                // typeIdList and typeNameList are filled in the same loop, so the same index gives
                // the id that matches the chosen name. Before the types load, no type is chosen ("").
                bundle.putString("client_type_id",typeIdList.isEmpty() ? "" : typeIdList.get(buttonTypeSeleter));
                bundle.putString("client_address", editUserAddress.getText().toString());
                bundle.putString("activity", activityTag);

                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Clears every field and the type label, leaving the form as it was before any input.
            case R.id.buttonReset:
                editTextMember.getText().clear();
                editUserCompany.getText().clear();
                editUserAddress.getText().clear();
                buttonType.setText("");
                buttonTypeSeleter = 0;
                break;

        }
    }

    /**
     * Binds the views and makes this activity their click handler, then starts the client-type
     * request. The picker stays empty until setUserTypeList runs.
     */
    private void initialize() {
        editTextMember = findViewById(R.id.editTextMember);
        editUserCompany = findViewById(R.id.editUserCompany);
        editUserAddress = findViewById(R.id.editUserAddress);

        buttonType = findViewById(R.id.buttonType);
        buttonType.setOnClickListener(this);
        buttonSend = findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);
        buttonReset = findViewById(R.id.buttonReset);
        buttonReset.setOnClickListener(this);

        methodTool = new MethodTool(this);
        model = new SearchEditModel(this);
        model.getUserType(methodTool.getPlatformId(), methodTool.getMemberId());


    }

    /**
     * Builds a new picker on every tap from the current typeNameList, so a list filled later shows
     * up the next time the picker opens.
     */
    private void openTypePickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Before the types load the lists are empty, and nothing is chosen.
                if (typeIdList.isEmpty()) {
                    return;
                }
                buttonType.setText(typeNameList.get(options1));
                buttonTypeSeleter = options1;
            }
        })
                .setCancelText(getString(R.string.pickerCancel))
                .setSubmitText(getString(R.string.pickerFinish))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.editSearchUserPicker))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int i, int i1, int i2) {

                    }
                })
                .build();

        // Only the first column gets data; the second and third are passed as null.
        pvOptions.setNPicker(typeNameList, null, null);
        // The first column opens on row 0, the first type.
        pvOptions.setSelectOptions(0, 1, 1);
        pvOptions.show();
    }

    /**
     * Clears both lists first so that a repeated call replaces the types instead of appending to
     * them. Adding each name and id in the same pass keeps position i in both lists on the same
     * type.
     */
    public void setUserTypeList(Api.UserTypeObject userTypeObject) {
        typeNameList.clear();
        typeIdList.clear();
        for (int i = 0; i < userTypeObject.getClient_types().size(); i++) {
            typeNameList.add(userTypeObject.getClient_types().get(i).getName());
            typeIdList.add(userTypeObject.getClient_types().get(i).getId());

        }
    }

}
