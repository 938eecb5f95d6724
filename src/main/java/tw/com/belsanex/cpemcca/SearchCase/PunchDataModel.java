/*
 * Fetches the punch details for a case over Retrofit and routes the result back to the owning
 * activity. getPunchData builds a service from the newAPI string resource, sends four form fields
 * and enqueues the call. On a "200" status the activity's setSectionView receives the data; on
 * "204" the server's message is shown as a toast. Retrofit delivers these callbacks on the Android
 * main thread, so the activity's views can be changed directly.
 */
package tw.com.belsanex.cpemcca.SearchCase;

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

class PunchDataModel {
    private PunchDataActivity activity;

    PunchDataModel(PunchDataActivity activity) {
        this.activity = activity;
    }

    /**
     * A new Retrofit instance and service are built on every call; nothing is cached between
     * requests.
     */
    void getPunchData(String platformId,String memberId,String caseId) {
        ApiInterface apiService =
                new Retrofit.Builder()
                        .baseUrl(activity.getString(R.string.newAPI))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(ApiInterface.class);

        Map<String, String> prams = new HashMap<>();
        // This value is fixed for every request; the other three come from the caller.
        prams.put("member_device_os", "1");
        prams.put("platform_id", platformId);
        prams.put("member_info_id", memberId);
        prams.put("callcase_id", caseId);

        Call<Api.PunchDetailObject> call = apiService.getPunchData(prams);

        call.enqueue(new Callback<Api.PunchDetailObject>() {
            @Override
            public void onResponse(Call<Api.PunchDetailObject> call, Response<Api.PunchDetailObject> response) {
                // The body is round-tripped through Gson. A missing body serializes to "null",
                // which parses back to null, so the check below catches that case.
                String json = new Gson().toJson(response.body());
                Api.PunchDetailObject data = new Gson().fromJson(json, Api.PunchDetailObject.class);

                // An error response has no body
                if (data == null) {
                    return;
                }

                // Any status other than "200" or "204" falls through with no visible effect.
                switch (data.getStatus()) {
                    case "200":
                        activity.setSectionView(data);
                        break;
                    case "204":
                        Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.PunchDetailObject> call, Throwable t) {
                // Network or conversion failures are only logged, so the list simply stays empty.
                Log.e("TAG/API c07", "..." + t.toString());
            }
        });
    }

}
