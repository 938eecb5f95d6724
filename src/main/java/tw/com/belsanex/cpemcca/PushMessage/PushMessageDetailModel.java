/*
 * Sends the request that marks one push notification as read for the detail screen. hasRead builds
 * a Retrofit client on the base URL held in the newAPI string resource and posts the ids through
 * ApiInterface.hasRead. The reply comes back on a callback: status "200" does nothing, "204" shows
 * the server message as a toast, and any other status is ignored, while a failed call is only
 * logged.
 */
package tw.com.belsanex.cpemcca.PushMessage;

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

public class PushMessageDetailModel {
    /**
     * Kept to resolve the base URL resource and to give the toast its context.
     */
    private PushMessageDetailActivity activity;

    public PushMessageDetailModel(PushMessageDetailActivity activity) {
        this.activity = activity;
    }

    void hasRead(String platform_id, String member_info_id, String notify_log_id) {
        // A new Retrofit client and service are built on every call; nothing is reused between
        // calls.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface service = retrofit.create(ApiInterface.class);

        Map<String, String> parmas = new HashMap<>();
        // member_device_os is sent as the constant "1" on every call; the other three values come
        // from the caller unchanged.
        parmas.put("member_device_os", "1");
        parmas.put("platform_id", platform_id);
        parmas.put("member_info_id", member_info_id);
        parmas.put("notify_log_id", notify_log_id);

        Call<Api.BaseObject> hasRead = service.hasRead(parmas);
        hasRead.enqueue(new Callback<Api.BaseObject>() {
            @Override
            public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                String result = new Gson().toJson(response.body());
                Api.BaseObject baseObject = new Gson().fromJson(result, Api.BaseObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (baseObject == null) {
                    return;
                }
                String status = baseObject.getStatus();

                switch (status) {
                    case "200": {
                        break;
                    }
                    case "204": {
                        // Retrofit delivers callbacks on the Android main thread, so the toast can
                        // be shown directly from here.
                        Toast.makeText(activity, baseObject.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                // A network or conversion failure is only logged; there is no retry and nothing is
                // shown to the user.
                Log.e("TAG/API d21", "..." + t.toString());
            }
        });

    }
}
