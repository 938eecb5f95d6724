/*
 * Sends the first password-reset request for a platform number and phone. The server's status
 * decides the next step: 200 shows its message and opens ForgetPasswordDetailActivity with the
 * same two values, and 204 only shows the message. The request runs asynchronously, and the reply
 * is handled in a callback that uses the method's parameters.
 */
package tw.com.belsanex.cpemcca.Login;

import android.content.Intent;
import android.os.Bundle;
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
import tw.com.belsanex.cpemcca.R;

public class ForgetPasswordModel {

    private ForgetPasswordActivity activity;

    ForgetPasswordModel(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    public void forgetPassword(String platform_no, String member_user) {
        // A new Retrofit instance is built on every call, with the base URL read from the newAPI
        // string resource; the device OS field is always "1".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface service = retrofit.create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("member_device_os", "1");
        params.put("platform_no", platform_no);
        params.put("member_user", member_user);
        Call<Api.BaseObject> call = service.forgetPassword(params);
        call.enqueue(new Callback<Api.BaseObject>() {
            @Override
            public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                // The body goes through a Gson round trip into a fresh BaseObject before its
                // status is read.
                String json = new Gson().toJson(response.body());
                Api.BaseObject mPost = new Gson().fromJson(json, Api.BaseObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (mPost == null) {
                    return;
                }
                switch (mPost.getStatus()) {
                    case "200":
                        Toast.makeText(activity, mPost.getMessage(), Toast.LENGTH_SHORT).show();
                        // These extras are what the detail screen reads to show the number and to
                        // resend with the same platform number.
                        Intent intent = new Intent();
                        intent.setClass(activity, ForgetPasswordDetailActivity.class);
                        Bundle bd = new Bundle();
                        bd.putString("platform_no", platform_no);
                        bd.putString("member_user", member_user);
                        intent.putExtras(bd);
                        activity.startActivity(intent);
                        break;
                    // On 204 the user stays on the entry screen to correct the number; any other
                    // status is ignored.
                    case "204":
                        Toast.makeText(activity, mPost.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                // A network or parsing failure is only logged.
                Log.e("TAG/API a41", "..." + t.toString());
            }
        });
    }
}
