/*
 * Sends the case search for SearchCaseResultActivity and hands the result back to it.
 * getPersonalMission builds a Retrofit client on the newAPI base URL and sends the filters as a
 * string map through ApiInterface.searchCase. The reply is handled asynchronously. Status 200
 * fills the list and 204 shows the server's message. Every outcome, failures included, ends by
 * calling finishRefresh on the activity.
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

class SearchCaseResultModel {

    /**
     * The activity receives the list, the messages and the finishRefresh calls when replies
     * arrive.
     */
    private SearchCaseResultActivity activity;

    SearchCaseResultModel(SearchCaseResultActivity activity) {
        this.activity = activity;
    }

    /**
     * Parameter names match the request keys, and callcase_arrange receives the activity's time
     * filter. A new Retrofit instance is built on each call.
     */
    void getPersonalMission(String platform_id,
                            String member_info_id,
                            String client_id,
                            String callcase_progress,
                            String callcase_type_id,
                            String callcase_fault_depiction,
                            String callcase_repair_member,
                            String callcase_business_member,
                            String callcase_arrange,
                            String callcase_upload_record_type_id,
                            String callcase_upload_record_memo) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        Map<String, String> map = new HashMap<>();
        // A fixed value sent with each request, alongside the platform and member ids.
        map.put("member_device_os", "1");
        map.put("platform_id", platform_id);
        map.put("member_info_id", member_info_id);
        map.put("client_id", client_id);
        map.put("callcase_progress", callcase_progress);
        map.put("callcase_type_id", callcase_type_id);
        map.put("callcase_fault_depiction", callcase_fault_depiction);
        map.put("callcase_repair_member", callcase_repair_member);
        map.put("callcase_business_member", callcase_business_member);
        map.put("callcase_arrange", callcase_arrange);
        map.put("callcase_upload_record_type_id", callcase_upload_record_type_id);
        map.put("callcase_upload_record_memo", callcase_upload_record_memo);
        // Logs the full filter map at info level, including the member and platform ids.
        Log.i("DevLog", map.toString());
        Call<Api.PersonalMissionObject> call = apiInterface.searchCase(map);
        call.enqueue(new Callback<Api.PersonalMissionObject>() {
            @Override
            public void onResponse(Call<Api.PersonalMissionObject> call, Response<Api.PersonalMissionObject> response) {
                // The body is serialized with Gson and parsed back, giving a new
                // PersonalMissionObject built from the response body.
                String catJson = new Gson().toJson(response.body());
                Api.PersonalMissionObject object = new Gson().fromJson(catJson, Api.PersonalMissionObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (object == null) {
                    activity.finishRefresh();
                    return;
                }
                // The status is a string code. Any code other than "200" or "204" only stops the
                // refresh and leaves the current list in place.
                switch (object.getStatus()) {
                    case "200":
                        activity.setRecyclerView(object);
                        activity.finishRefresh();
                        break;
                    case "204":
                        // On 204 the previous list is kept and only the server's message is shown.
                        Toast.makeText(activity, object.getMessage(), Toast.LENGTH_SHORT).show();
                        activity.finishRefresh();
                        break;
                    default:
                        activity.finishRefresh();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.PersonalMissionObject> call, Throwable t) {
                // On a network or parsing failure the user sees nothing, only this log line, and
                // the refresh is stopped.
                Log.e("TAG/API c04", "..." + t.toString());
                activity.finishRefresh();
            }
        });
    }
}
