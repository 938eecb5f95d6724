/*
 * Sends client search criteria, together with the member's platform and member ids, to the server
 * and passes a successful result to SearchResultActivity. getUserList builds a Retrofit client on
 * the newAPI base URL with a Gson converter, fills a parameter map and enqueues the call. On
 * status "200" the activity receives the client list, on "204" the server's message is shown as a
 * toast, and a failed call is only logged.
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

class SearchResultModel {

    private SearchResultActivity activity;

    SearchResultModel(SearchResultActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new Retrofit instance and service. The reply comes back asynchronously,
     * and Retrofit on Android runs callbacks on the main thread, which lets them touch views.
     */
    void getUserList(String platformId, String memberId, String client_code, String client_name, String client_type_id, String client_address) {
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
        // The criteria go into the map as given, with no trimming and no check for empty or null
        // values.
        paramsMap.put("client_code", client_code);
        paramsMap.put("client_name", client_name);
        paramsMap.put("client_type_id", client_type_id);
        paramsMap.put("client_address", client_address);


        service.getUserArray(paramsMap).enqueue(new Callback<Api.ClientArrayObject>() {
            @Override
            public void onResponse(Call<Api.ClientArrayObject> call, Response<Api.ClientArrayObject> response) {
                // The body is serialized and parsed again, which gives a separate
                // ClientArrayObject.
                String responseStr = new Gson().toJson(response.body());
                Api.ClientArrayObject pojo = new Gson().fromJson(responseStr, Api.ClientArrayObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (pojo == null) {
                    return;
                }
                // Any other status is ignored, and the list stays as it was.
                switch (pojo.getStatus()) {
                    case "200":
                        activity.setRecyclerView(pojo.getClients());
                        break;
                    case "204":
                        Toast.makeText(activity, pojo.getMessage(), Toast.LENGTH_SHORT).show();
                        break;

                }
            }

            @Override
            public void onFailure(Call<Api.ClientArrayObject> call, Throwable t) {
                Log.e("TAG/API e02", "..." + t.toString());
            }
        });
    }
}
