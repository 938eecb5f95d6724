/*
 * Fetches one client's record by id, together with the member's platform and member ids, and hands
 * it to SearchUserActivity. getUserData builds a Retrofit client on the newAPI base URL with a
 * Gson converter and enqueues the request. Status "200" passes the whole ClientObject to setData,
 * "204" shows the server message as a toast, and a failed call logs both the error and the call.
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

class SearchUserModel {

    private SearchUserActivity activity;

    SearchUserModel(SearchUserActivity activity) {
        this.activity = activity;
    }

    void getUserData(String platformId, String memberId, String client_id) {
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
        // client_id comes straight from the activity's extras and may be null, which HashMap
        // accepts as a value.
        paramsMap.put("client_id", client_id);

        service.getUserData(paramsMap).enqueue(new Callback<Api.ClientObject>() {
            @Override
            public void onResponse(Call<Api.ClientObject> call, Response<Api.ClientObject> response) {
                // Serializing the body and parsing it again gives a separate ClientObject instance
                // for setData.
                String responseStr = new Gson().toJson(response.body());
                Api.ClientObject pojo = new Gson().fromJson(responseStr, Api.ClientObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (pojo == null) {
                    return;
                }
                // Any other status code leaves the views unchanged.
                switch (pojo.getStatus()) {
                    case "200":
                        activity.setData(pojo);
                        break;
                    case "204":
                        Toast.makeText(activity, pojo.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.ClientObject> call, Throwable t) {
                // Both the error and the call object are logged under the same tag, so one log
                // filter shows both.
                Log.e("TAG/API e03", "..." + t.toString());
                Log.e("TAG/API e03", "..." + call.toString());
            }
        });
    }
}
