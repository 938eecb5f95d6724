/*
 * Screen where the user enters a phone number to request a password reset. A valid number is
 * handed to ForgetPasswordModel, which on success opens the detail screen. A receiver listening
 * for ACTION_FINISH lets the detail screen close this one as well.
 */
package tw.com.belsanex.cpemcca.Login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class ForgetPasswordActivity extends ToolbarActivity implements View.OnClickListener {

    EditText editTextPhone;
    Button buttonSend;
    MethodTool methodTool;
    ForgetPasswordModel model;
    FinishReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setToolbar(getString(R.string.forgetPwd), true, R.id.toolbar, R.id.toolbarText);
        initialize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSend:
                checkInputAndSend();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initialize; without it the receiver would outlive the
        // destroyed activity.
        unregisterReceiver(finishReceiver);
    }

    private void initialize() {
        editTextPhone = findViewById(R.id.editTextPhone);
        buttonSend = findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);
        finishReceiver = new FinishReceiver();
        // The detail screen's back button broadcasts ACTION_FINISH, so both reset screens close
        // together.
        registerReceiver(finishReceiver, new IntentFilter("ACTION_FINISH"));
        methodTool = new MethodTool(this);
        model = new ForgetPasswordModel(this);
    }

    private void checkInputAndSend() {
        // The number must be exactly 10 characters: 9 shows the too-short tip, 11 the too-long
        // tip, and only 10 reaches the model.
        if (editTextPhone.getText().toString().length() < 10) {
            Toast.makeText(this, getString(R.string.forgetPwdPhoneLengthTipsShort), Toast.LENGTH_SHORT).show();
        } else if (editTextPhone.getText().toString().length() > 10) {
            Toast.makeText(this, getString(R.string.forgetPwdPhoneLengthTipsLong), Toast.LENGTH_SHORT).show();
        } else {
            model.forgetPassword(getString(R.string.cpemPlatformNo), editTextPhone.getText().toString());
        }
    }

    private final class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_FINISH")) {
                //結束忘記密碼頁面
                finish();
            }
        }
    }
}
