/*
 * Sends a login request that carries the user's credentials and device details, then reacts to the
 * status string the server returns. login calls getDeviceInfo to fill the app version, reads the
 * stored device token from the cpemToken preferences file, builds a form map and enqueues the
 * call. A "200" status saves the account fields to that same preferences file and opens
 * MainActivity, while the other handled statuses only show a message. autoLogin reads the same
 * file and asks the activity to log in automatically when an account has been saved.
 */
package tw.com.belsanex.cpemcca.Login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.Api.ApiInterface;
import tw.com.belsanex.cpemcca.Main.MainActivity;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.CustomiseAlertDialog;

public class LoginModel {

    private LoginActivity activity;

    /**
     * Device token read from preferences; it is the empty string when none has been stored.
     */
    private String deviceToken;
    /**
     * Starts empty and stays empty if the package lookup in getDeviceInfo fails, so the request
     * then sends an empty app version.
     */
    private String deviceVersion = "";

    private CustomiseAlertDialog dialog;

    LoginModel(LoginActivity activity) {

        this.activity = activity;
        // One dialog per model, reused for every "205" response.
        dialog = new CustomiseAlertDialog(activity);
    }

    public void login(String cpem_platForm, String account, String password, String imei) {
        // Must run before the map is built, because it sets the deviceVersion that the map sends.
        getDeviceInfo();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))//基礎網址
                .addConverterFactory(GsonConverterFactory.create())//轉換器
                .build();

        ApiInterface api = retrofit.create(ApiInterface.class);
        SharedPreferences preferences = activity.getSharedPreferences(activity.getString(R.string.cpemToken), Context.MODE_PRIVATE);
        // Read again here, so the token sent is whatever the preferences hold at call time, or ""
        // if nothing is stored.
        deviceToken = preferences.getString(activity.getString(R.string.token), "");
        Map<String, String> params = new HashMap<>();
        params.put("member_device_os", "1");
        params.put("member_token", deviceToken);
        params.put("member_app_version", deviceVersion);
        params.put("member_device_brand", Build.BRAND);
        params.put("member_device_model", Build.MODEL);
        params.put("member_device_version", Build.VERSION.RELEASE);
        params.put("platform_no", cpem_platForm);
        params.put("member_user", account);
        params.put("member_pwd", password);
        params.put("login_log_ip", "");
        params.put("member_imei", imei);
        Call<Api.LoginObject> call = api.login(params);
        call.enqueue(new Callback<Api.LoginObject>() {
            @Override
            public void onResponse(Call<Api.LoginObject> call, Response<Api.LoginObject> response) {
                Gson gson = new Gson();
                String loginJson = gson.toJson(response.body());
                // The body is written to JSON and parsed back into a new LoginObject, which is the
                // object the switch reads.
                Api.LoginObject loginObject = gson.fromJson(loginJson, Api.LoginObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (loginObject == null) {
                    return;
                }
                //判斷回傳的狀態碼
                switch (loginObject.getStatus()) {
                    case "200":
                        //登入成功
                        saveAccount(account, password, cpem_platForm, loginObject.getMember_info_id(), loginObject.getPlatform_id());
                        Toast.makeText(activity, loginObject.getMessage(), Toast.LENGTH_SHORT).show();
                        //跳轉到首頁
                        Intent intent = new Intent();
                        intent.setClass(activity, MainActivity.class);
                        // The login screen is not finished here, so it stays beneath MainActivity
                        // on the back stack.
                        activity.startActivity(intent);
                        break;
                    case "204":
                        Toast.makeText(activity, loginObject.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                    case "205":
                        dialog.dialogTips(loginObject.getMessage());
                        break;
                    case "500":
                        Toast.makeText(activity, loginObject.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.LoginObject> call, Throwable t) {
                // A network or parsing failure is only logged, and the user sees no message.
                Log.e("TAG/API A1", "..." + t.toString());
            }
        });
    }

    private void getDeviceInfo() {
        SharedPreferences preferences = activity.getSharedPreferences(activity.getString(R.string.cpemToken), Context.MODE_PRIVATE);
        deviceToken = preferences.getString(activity.getString(R.string.token), "");
        //取得APK版本號
        try {
            // The integer version code becomes a decimal string; for example, version code 12 is
            // sent as "12".
            deviceVersion = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the previous deviceVersion is kept, which is "" the first time.
            e.printStackTrace();
        }
    }

    private void saveAccount(String account, String password, String platForm, String member_id, String platform_id) {

        Context context = activity.getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(activity.getString(R.string.cpemToken), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(activity.getString(R.string.account), account);
        editor.putString(activity.getString(R.string.password), password);
        editor.putString(activity.getString(R.string.platformNo), platForm);
        editor.putString(activity.getString(R.string.memberId), member_id);
        editor.putString(activity.getString(R.string.platformId), platform_id);
        // apply writes asynchronously, so the login flow does not wait for the disk.
        editor.apply();
    }

    void autoLogin() {
        // getAccount returns defaultValue when no account key exists, so only an account saved by
        // an earlier successful login triggers setAutoLogin.
        if (!getAccount().equals(activity.getString(R.string.defaultValue))) {
            activity.setAutoLogin();
        }
    }

    private String getAccount() {
        SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences(activity.getString(R.string.cpemToken), Context.MODE_PRIVATE);
        return preferences.getString(activity.getString(R.string.account), activity.getString(R.string.defaultValue));
    }
}
