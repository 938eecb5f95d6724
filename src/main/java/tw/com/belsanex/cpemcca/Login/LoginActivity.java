/*
 * Entry screen that checks the phone and password fields and passes them to LoginModel together
 * with a device identifier. On start it tries an automatic login and asks for phone-state
 * permission, so the identifier is filled only after the permission is granted. Buttons open
 * registration or password reset. Back finishes every task and ends the process, and an incoming
 * intent with the exit extra closes this screen.
 */
package tw.com.belsanex.cpemcca.Login;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Random;

import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;

public class LoginActivity extends Activity implements View.OnClickListener {

    EditText editTextAccount, editTextPassword;
    Button login, buttonRegister, forgetPassword;
    MethodTool methodTool;
    LoginModel loginModel;
    String imei = "";
    /**
     * Request code that links the permission request to its result callback.
     */
    public static final int READ_PHONE_STATE = 528;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initialize();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.buttonLogin:
                checkInputAndLogin();
                break;
            case R.id.buttonRegister:
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forgetPassword:
                intent.setClass(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, this removes every app task and stops the process.
        exitAPP();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bd = null;
        if (intent != null) {
            bd = intent.getExtras();
        }
        if (bd != null) {
            // Another screen can restart this activity with an exit extra of true to close it; the
            // extra is only read when the intent carries extras.
            boolean exit = intent.getBooleanExtra("exit", false);
            if (exit) {
                finish();
            }
        }
    }

    private void exitAPP() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.finishAndRemoveTask();
        }
        // Ends the whole process right after the tasks are removed.
        System.exit(0);
    }

    private void initialize() {
        editTextAccount = findViewById(R.id.editTextAccount);
        editTextPassword = findViewById(R.id.editTextPassword);
        login = findViewById(R.id.buttonLogin);
        login.setOnClickListener(this);

        buttonRegister = findViewById(R.id.buttonRegister);
        buttonRegister.setOnClickListener(this);

        forgetPassword = findViewById(R.id.forgetPassword);
        forgetPassword.setOnClickListener(this);

        methodTool = new MethodTool(this);
        loginModel = new LoginModel(this);
        // Auto-login runs before the permission request, so at that point imei may still be empty.
        loginModel.autoLogin();
        getImeiPermission();
    }

    private void checkInputAndLogin() {
        // Checks run in order and stop at the first failure: empty account, fewer than 10
        // characters, more than 10, then empty password. A 9-digit account with no password only
        // shows the too-short tip.
        if (editTextAccount.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.phoneHint), Toast.LENGTH_SHORT).show();
        } else if (editTextAccount.getText().toString().length() < 10) {
            Toast.makeText(this, getString(R.string.phoneLengthTooShort), Toast.LENGTH_SHORT).show();
        } else if (editTextAccount.getText().toString().length() > 10) {
            Toast.makeText(this, getString(R.string.phoneLengthTooLong), Toast.LENGTH_SHORT).show();
        } else if (editTextPassword.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.passwordHint), Toast.LENGTH_SHORT).show();
        } else {
            // imei is sent as it stands, which is empty if permission was denied or reading it
            // failed.
            loginModel.login(getString(R.string.cpemPlatformNo), editTextAccount.getText().toString(), editTextPassword.getText().toString(), imei);
        }
    }

    /**
     * Fills both fields with the account and password that MethodTool has stored.
     */
    public void setAutoLogin() {
        editTextAccount.setText(methodTool.getAccount());
        editTextPassword.setText(methodTool.getPassword());
    }

    public void getImeiPermission() {
        // If the permission is already granted the identifier is read at once; otherwise it is
        // read in onRequestPermissionsResult once the user grants it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE);
        } else {
            getImei();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case READ_PHONE_STATE: {
                // A denial or an empty result leaves imei empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // PERMISSION ALLOWED
                    getImei();
                }
            }
        }
    }

    private void getImei() {
        // Cleared first, so a SecurityException leaves it empty rather than stale.
        imei = "";
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei();
            } else {
                imei = tm.getDeviceId();
            }
            //部份裝置無法取得有效序號，所以做亂數處理
            if (imei == null) {
                // ints(0, 100001) gives a number from 0 to 100000 inclusive, so a device without a
                // readable identifier sends a value such as "42017" that changes on each read.
                imei = "" + new Random().ints(0, 100001).findFirst().getAsInt();
            }
        } catch (SecurityException e) {
            // Only logged; login then goes ahead with an empty identifier.
            Log.e("TAG/SecurityException", "" + e.toString());
        }
    }

    //點擊輸入框以外的區域時，取消焦點並隱藏鍵盤
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Both the focused field's global visible rectangle and the raw coordinates are in
                // screen space, so a tap outside the field's bounds removes focus and hides the
                // keyboard.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (im != null) {
                        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        // The event is always passed on, so the tap that hid the keyboard still reaches the view
        // under it.
        return super.dispatchTouchEvent(ev);
    }
}
