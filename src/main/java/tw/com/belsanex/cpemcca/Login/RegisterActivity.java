/*
 * Shows a registration form, checks its five fields in a fixed order and hands them to
 * RegisterModel once every check passes. Each tap on the send button runs the checks from the
 * first one; the first check that fails shows its toast and stops, so only one problem is reported
 * at a time. RegisterModel then sends the request and finishes this activity when the server
 * accepts it.
 */
package tw.com.belsanex.cpemcca.Login;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class RegisterActivity extends ToolbarActivity implements View.OnClickListener {

    EditText editTextMember, editTextPhone, editTextMail, editTextSetPassword, editTextConfirmPassword;
    Button buttonSend;
    RegisterModel model;
    /**
     * Android's built-in email pattern, used by isValidEmail.
     */
    Pattern EMAIL_PATTERN = Patterns.EMAIL_ADDRESS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setToolbar(getString(R.string.registerTitle),true,R.id.toolbar,R.id.toolbarText);
        initialize();
    }

    private void initialize() {

        editTextMember = findViewById(R.id.editTextMember);
        editTextPhone = findViewById(R.id.editTextPhone);
        editTextMail = findViewById(R.id.editTextMail);
        editTextSetPassword = findViewById(R.id.editTextSetPassword);
        editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);

        buttonSend = findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);

        // Created after the views are bound; the model keeps this activity for resources, toasts
        // and finish.
        model = new RegisterModel(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSend:
                checkInputAndSend();
                break;
        }
    }

    private void checkInputAndSend() {

        // The order of these branches sets which message wins; for example, an empty name is
        // reported even if every other field is also wrong.
        if (editTextMember.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.registerNameTips), Toast.LENGTH_SHORT).show();
        } else if (editTextPhone.getText().toString().length() <10) {
            Toast.makeText(this, getString(R.string.registerPhoneLengthTooShort), Toast.LENGTH_SHORT).show();
        } else if (editTextPhone.getText().toString().length() >10) {
            Toast.makeText(this, getString(R.string.registerPhoneLengthTooLong), Toast.LENGTH_SHORT).show();
        } else if (editTextMail.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.registerMailTips), Toast.LENGTH_SHORT).show();
        } else if (editTextSetPassword.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.registerSetPasswordTips), Toast.LENGTH_SHORT).show();
        } else if (editTextConfirmPassword.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.registerConfirmPasswordTips), Toast.LENGTH_SHORT).show();
        } else if (!isValidEmail(editTextMail.getText().toString())) {
            Toast.makeText(this, getString(R.string.registerMailTypeTips), Toast.LENGTH_SHORT).show();
        } else if (editTextSetPassword.getText().toString().length() < 6) {
            Toast.makeText(this, getString(R.string.registerPasswordLengthTips), Toast.LENGTH_SHORT).show();
        } else if (!editTextSetPassword.getText().toString().equals(editTextConfirmPassword.getText().toString())) {
            //密碼不一致
            Toast.makeText(this, getString(R.string.registerPasswordDifferentTips), Toast.LENGTH_SHORT).show();
        } else {
            // The platform number comes from resources, and the phone is passed in the position
            // RegisterModel sends as the account user.
            model.register(getString(R.string.cpemPlatformNo), editTextMember.getText().toString(), editTextPhone.getText().toString(), editTextMail.getText().toString(), editTextSetPassword.getText().toString());
        }
    }

    /**
     * This method is return if an email address is valid or not
     *
     * @param email enter the email address of the user
     * @return true if email is a valid else false
     */
    private boolean isValidEmail(String email) {
        // matches() requires the whole string to fit the pattern, so text around a valid address
        // still fails.
        return EMAIL_PATTERN.matcher(email).matches();
    }
}
