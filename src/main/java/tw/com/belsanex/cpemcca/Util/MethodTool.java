package tw.com.belsanex.cpemcca.Util;

import android.content.Context;
import android.content.SharedPreferences;

import tw.com.belsanex.cpemcca.R;

/**
 * Reads back what LoginModel.saveAccount stored after a successful login. A key that was never
 * saved gives R.string.defaultValue, the same default LoginModel checks, so no getter returns null.
 */
public class MethodTool {

    private Context context;

    public MethodTool(Context context) {
        this.context = context;
    }

    public String getAccount() {
        return read(R.string.account);
    }

    public String getPassword() {
        return read(R.string.password);
    }

    public String getPlatformNo() {
        return read(R.string.platformNo);
    }

    public String getPlatformId() {
        return read(R.string.platformId);
    }

    public String getMemberId() {
        return read(R.string.memberId);
    }

    private String read(int keyId) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(context.getString(R.string.cpemToken), Context.MODE_PRIVATE);
        // Saving a null value removes the key, so a stored entry is never null either.
        return preferences.getString(context.getString(keyId), context.getString(R.string.defaultValue));
    }
}
