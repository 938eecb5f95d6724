/*
 * Fetches the member's call case list over Retrofit and reports the result to the owning
 * PersonalMissionActivity. Each call builds a new Retrofit client for the base URL held in a
 * string resource and sends the parameters as a map. Every completion, whether a response or a
 * failure, ends with finishRefresh; only a status of "200" passes the data on to setRecyclerView.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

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

class PersonalMissionModel {
    private PersonalMissionActivity activity;


    PersonalMissionModel(PersonalMissionActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns at once; on Android, Retrofit delivers the callback on the main thread, so the
     * activity's views can be updated inside it.
     */
    void getPersonalMission(String platformId, final String memberId, String mode) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(activity.getString(R.string.newAPI)).addConverterFactory(GsonConverterFactory.create()).build();
        ApiInterface api = retrofit.create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("member_device_os", "1");
        map.put("platform_id", platformId);
        map.put("member_info_id", memberId);
        map.put("mode", mode);//mode=1:我負責，mode=2:我建立


        api.getPersonalMission(map).enqueue(new Callback<Api.PersonalMissionObject>() {
            @Override
            public void onResponse(Call<Api.PersonalMissionObject> call, Response<Api.PersonalMissionObject> response) {
                // Serialising the body and parsing it again yields a separate
                // PersonalMissionObject built by Gson.
                String jsonString = new Gson().toJson(response.body());
                Api.PersonalMissionObject personalMission = new Gson().fromJson(jsonString, Api.PersonalMissionObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (personalMission == null) {
                    activity.finishRefresh();
                    return;
                }

                // The status is matched as exact text. "204" shows the server's message as a toast
                // and leaves the current list as it is, and any other status only stops the
                // refresh.
                switch (personalMission.getStatus()) {
                    case "200":
                        activity.setRecyclerView(personalMission);
                        activity.finishRefresh();
                        break;
                    case "204":
                        Toast.makeText(activity, personalMission.getMessage(), Toast.LENGTH_SHORT).show();
                        activity.finishRefresh();
                        break;
                    default:
                        activity.finishRefresh();
                }
            }

            @Override
            public void onFailure(Call<Api.PersonalMissionObject> call, Throwable t) {
                // A network or conversion failure is only logged; the list keeps its current rows.
                Log.e("TAG/API c02", "..." + t.toString());
                activity.finishRefresh();
            }
        });

    }
}
