/*
 * Asks the server for user-type data for one member on one platform and hands a successful result
 * to the owning UnFinishedActivity. getUserType builds a Retrofit client on the newAPI base URL
 * with a Gson converter, then sends the platform and member ids with a fixed device-os value. The
 * reply arrives asynchronously: status "200" goes to setUserTypeList, "204" shows the server
 * message as a toast, and a transport failure is only logged.
 */
package tw.com.belsanex.cpemcca.SearchEditUser;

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

class SearchEditModel {


    /**
     * Supplies the base URL string and the toast context, and receives the result; it is held for
     * as long as this model lives, including while a request is in flight.
     */
    private UnFinishedActivity activity;

    SearchEditModel(UnFinishedActivity activity) {
        this.activity = activity;
    }


    void getUserType(String platformId, String memberId) {
        Retrofit retrofit;
        ApiInterface service;
        Map<String, String> paramsMap = new HashMap<>();

        retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        service = retrofit.create(ApiInterface.class);
        paramsMap.put("member_device_os", "1");
        paramsMap.put("platform_id", platformId);
        paramsMap.put("member_info_id", memberId);

        service.getUserType(paramsMap).enqueue(new Callback<Api.UserTypeObject>() {
            @Override
            public void onResponse(Call<Api.UserTypeObject> call, Response<Api.UserTypeObject> response) {
                // The body is written back to JSON and parsed again, which gives a fresh
                // UserTypeObject.
                String responseStr = new Gson().toJson(response.body());
                Api.UserTypeObject pojo = new Gson().fromJson(responseStr, Api.UserTypeObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (pojo == null) {
                    return;
                }
                // Any status other than "200" or "204" falls through and has no effect.
                switch (pojo.getStatus()) {
                    case "200":
                        activity.setUserTypeList(pojo);
                        break;
                    case "204":
                        Toast.makeText(activity, pojo.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.UserTypeObject> call, Throwable t) {
                Log.e("TAG/API e01", "..." + t.toString());
            }
        });
    }
}
