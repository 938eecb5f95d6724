/*
 * Shows one client's full record and lets the user dial its contact and principal phone numbers or
 * open its address in a maps app. onCreate reads client_id from the extras, then initialize binds
 * the views, wires the clickable ones to onClick and asks SearchUserModel for the record, which
 * comes back through setData. A tap on a non-empty phone field cleans the number with checkPhone
 * and passes it to call. call asks for confirmation in a dialog, then dials at once if CALL_PHONE
 * is granted or requests it first; onRequestPermissionsResult then dials the number saved in
 * textCall.
 */
package tw.com.belsanex.cpemcca.SearchEditUser;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class SearchUserActivity extends ToolbarActivity implements View.OnClickListener {

    TextView textSearchUserCode;
    TextView textSearchUserCompany;
    TextView textSearchUserType;
    TextView textSearchUserName;
    TextView textSearchUserPhone;
    TextView textSearchUserTellPhone;
    TextView textSearchUserFax;
    TextView textSearchUserAddress;
    TextView textSearchUserPrincipalName;
    TextView textSearchUserPrincipalPhone;
    TextView textSearchUserPrincipalTellPhone;
    TextView textSearchUserPrincipalFax;
    TextView textSearchUserRemarks;

    MethodTool methodTool;
    SearchUserModel model;

    /**
     * This id comes from the extras and is sent to SearchUserModel.getUserData; it stays null when
     * the intent has no extras.
     */
    String client_id;
    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult; both
     * places must use the same value.
     */
    private final int REQUEST_CALL_PHONE = 5287;
    /**
     * Holds the cleaned number of the latest call request, so onRequestPermissionsResult can dial
     * it after the permission dialog closes.
     */
    String textCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        setToolbar(getString(R.string.searchUser), true, R.id.toolbar, R.id.toolbarText);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                client_id = bundle.getString("client_id");
            } catch (NullPointerException e) {
                client_id = "";
            }
        }

        // initialize sends the request, so client_id must already be set here.
        initialize();
    }

    @Override
    public void onClick(View view) {
        // Only the five views that initialize gives this listener arrive here; the name, fax and
        // remarks fields are not clickable.
        switch (view.getId()) {
            case R.id.textSearchUserPhone:
                if (!textSearchUserPhone.getText().equals("")) {
                    // The number is cleaned before call, so the dialog and the tel: URI show the
                    // same string.
                    call(checkPhone(textSearchUserPhone.getText().toString()));
                }
                break;
            case R.id.textSearchUserTellPhone:
                if (!textSearchUserTellPhone.getText().equals("")) {
                    call(checkPhone(textSearchUserTellPhone.getText().toString()));
                }
                break;
            case R.id.textSearchUserAddress:
                if (!textSearchUserAddress.getText().equals("")) {
                    try {
                        String address = textSearchUserAddress.getText().toString();
                        // The address is URL-encoded, so daddr gets the address as displayed even
                        // when it holds "&" or "#".
                        String uri = "https://maps.google.com/maps?f=d&daddr=" + URLEncoder.encode(address, "UTF-8")+"&hl=tw";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        // setClassName sends the intent to the named maps activity instead of
                        // letting the system choose a handler.
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        Log.e("TAG/MAP", "" + e.toString());
                    }
                }
                break;
            case R.id.textSearchUserPrincipalPhone:
                if (!textSearchUserPrincipalPhone.getText().equals("")) {
                    call(checkPhone(textSearchUserPrincipalPhone.getText().toString()));
                }
                break;
            case R.id.textSearchUserPrincipalTellPhone:
                if (!textSearchUserPrincipalTellPhone.getText().equals("")) {
                    call(checkPhone(textSearchUserPrincipalTellPhone.getText().toString()));
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials only for this request code when the first result is granted. An empty
        // grantResults, as when the request is interrupted, does nothing.
        if (requestCode == REQUEST_CALL_PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + textCall));
                startActivity(intent);
            } catch (SecurityException e) {
                // ACTION_CALL needs CALL_PHONE; a SecurityException here is logged and no call is
                // made.
                Log.e("TAG", "" + e.toString());
            }
        }
    }

    private void initialize() {
        textSearchUserCode = findViewById(R.id.textSearchUserCode);
        textSearchUserCompany = findViewById(R.id.textSearchUserCompany);
        textSearchUserType = findViewById(R.id.textSearchUserType);
        textSearchUserName = findViewById(R.id.textSearchUserName);
        textSearchUserPhone = findViewById(R.id.textSearchUserPhone);
        textSearchUserPhone.setOnClickListener(this);
        textSearchUserTellPhone = findViewById(R.id.textSearchUserTellPhone);
        textSearchUserTellPhone.setOnClickListener(this);
        textSearchUserFax = findViewById(R.id.textSearchUserFax);
        textSearchUserAddress = findViewById(R.id.textSearchUserAddress);
        textSearchUserAddress.setOnClickListener(this);
        textSearchUserPrincipalName = findViewById(R.id.textSearchUserPrincipalName);
        textSearchUserPrincipalPhone = findViewById(R.id.textSearchUserPrincipalPhone);
        textSearchUserPrincipalPhone.setOnClickListener(this);
        textSearchUserPrincipalTellPhone = findViewById(R.id.textSearchUserPrincipalTellPhone);
        textSearchUserPrincipalTellPhone.setOnClickListener(this);
        textSearchUserPrincipalFax = findViewById(R.id.textSearchUserPrincipalFax);
        textSearchUserRemarks = findViewById(R.id.textSearchUserRemarks);
        methodTool = new MethodTool(this);
        model = new SearchUserModel(this);
        // The request goes out once per onCreate, after every view is bound, since setData writes
        // into these fields.
        model.getUserData(methodTool.getPlatformId(), methodTool.getMemberId(), client_id);
    }

    /**
     * SearchUserModel calls this on a "200" reply; it copies thirteen client fields into their
     * text views.
     */
    public void setData(Api.ClientObject clientObject) {
        textSearchUserCode.setText(clientObject.getClient().getClient_code());
        textSearchUserCompany.setText(clientObject.getClient().getClient_name());
        textSearchUserType.setText(clientObject.getClient().getClient_type_name());
        textSearchUserName.setText(clientObject.getClient().getClient_contact());
        textSearchUserPhone.setText(clientObject.getClient().getClient_contact_phone());
        textSearchUserTellPhone.setText(clientObject.getClient().getClient_contact_tel());
        textSearchUserFax.setText(clientObject.getClient().getClient_contact_fax());
        textSearchUserAddress.setText(clientObject.getClient().getClient_address());
        textSearchUserPrincipalName.setText(clientObject.getClient().getClient_principal());
        textSearchUserPrincipalPhone.setText(clientObject.getClient().getClient_principal_phone());
        textSearchUserPrincipalTellPhone.setText(clientObject.getClient().getClient_principal_tel());
        textSearchUserPrincipalFax.setText(clientObject.getClient().getClient_principal_fax());
        textSearchUserRemarks.setText(clientObject.getClient().getClient_memo());
    }

    public void call(final String textCall) {
        // The number is stored before the dialog opens, so the permission callback can still dial
        // it after this method has returned.
        this.textCall = textCall;
        AlertDialog.Builder AD = new AlertDialog.Builder(this);
        AD.setMessage(textCall)
                .setPositiveButton("通話", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without CALL_PHONE this button only requests the permission; the dialing
                        // then happens in onRequestPermissionsResult.
                        if (ActivityCompat.checkSelfPermission(SearchUserActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SearchUserActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + textCall));
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // The dialog closes on any button press, so the negative button needs no code.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AD.create().show();
    }

    /**
     * Removes spaces and hyphens and turns each "#" into ",". For example, "02-1234 5678#12"
     * becomes "02-12345678#12", then "0212345678#12", then "0212345678,12".
     */
    public String checkPhone(String phone) {
        String cleanedPhone;
        cleanedPhone = phone.replace(" ", "");
        cleanedPhone = cleanedPhone.replace("-", "");
        cleanedPhone = cleanedPhone.replace("#", ",");
        return cleanedPhone;
    }
}
