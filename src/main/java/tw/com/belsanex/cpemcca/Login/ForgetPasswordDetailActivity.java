/*
 * Confirmation screen shown after a reset request succeeds. It shows the phone number passed in,
 * sends the request again through ForgetPasswordDetailModel, and on back broadcasts ACTION_FINISH
 * so the phone-entry screen closes too.
 */
package tw.com.belsanex.cpemcca.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class ForgetPasswordDetailActivity extends ToolbarActivity implements View.OnClickListener {

    TextView textPhone;
    Button buttonBack, buttonReSend;
    ForgetPasswordDetailModel model;
    MethodTool methodTool;
    String member_user, platform_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_detail);
        setToolbar(getString(R.string.forgetPwd), true, R.id.toolbar, R.id.toolbarText);
        // Without extras both fields stay null, so the phone text is empty and a resend posts a
        // null platform number.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            try {
                platform_no = bd.getString("platform_no");
            } catch (NullPointerException ignore) {
                platform_no = "";
            }
            try {
                member_user = bd.getString("member_user");
            } catch (NullPointerException ignore){
                member_user = "";
            }
        }
        initialize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonBack:
                // Besides finishing itself, this tells ForgetPasswordActivity to finish, so back
                // leaves the whole reset flow.
                Intent intent = new Intent("ACTION_FINISH");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.buttonReSend:
                // A resend takes the platform number from the "platform_no" extra and the phone
                // from the displayed text.
                model.forgetPassword(platform_no, textPhone.getText().toString());
                break;
        }
    }

    private void initialize() {
        textPhone = findViewById(R.id.textPhone);
        buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(this);
        buttonReSend = findViewById(R.id.buttonReSend);
        buttonReSend.setOnClickListener(this);

        // The resend reads the number back from this view, so what is shown here is what gets
        // sent.
        textPhone.setText(member_user);
        methodTool = new MethodTool(this);
        model = new ForgetPasswordDetailModel(this);
    }
}
