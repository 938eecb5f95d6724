/*
 * Posts the registration form to the API and turns the server's status into feedback. A "200"
 * status shows the server message and finishes RegisterActivity, returning to the previous screen.
 * A "204" status shows the message and leaves the form open for edits. Any other status shows
 * nothing, and a failed call is only logged.
 */
package tw.com.belsanex.cpemcca.Login;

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

class RegisterModel {

    private RegisterActivity activity;

    RegisterModel(RegisterActivity activity) {
        this.activity = activity;
    }

    void register(String cpemPlatform, String memberName, String phone, String mail, String password) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))//基礎網址
                .addConverterFactory(GsonConverterFactory.create()).build();//轉換器

        ApiInterface api = retrofit.create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("member_device_os", "1");
        params.put("platform_no", cpemPlatform);
        params.put("member_info_name", memberName);
        // The phone number is sent as member_user, the same key LoginModel fills with the login
        // account.
        params.put("member_user", phone);
        params.put("member_info_email", mail);
        params.put("member_pwd", password);
        api.register(params).enqueue(new Callback<Api.BaseObject>() {
            @Override
            public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                Gson gson = new Gson();
                String baseJson = gson.toJson(response.body());
                // The body is written to JSON and parsed back into a new BaseObject; a missing
                // body parses to null.
                Api.BaseObject baseObject = gson.fromJson(baseJson, Api.BaseObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (baseObject == null) {
                    return;
                }
                switch (baseObject.getStatus()){
                    case "200":
                        Toast.makeText(activity, baseObject.getMessage(), Toast.LENGTH_SHORT).show();
                        // Finishing the activity ends registration after a successful response.
                        activity.finish();
                        break;
                    case "204":
                        Toast.makeText(activity, baseObject.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                // The user gets no message when the call fails.
                Log.e("TAG/API a11", "..." + t.toString());
            }
        });
    }
}
