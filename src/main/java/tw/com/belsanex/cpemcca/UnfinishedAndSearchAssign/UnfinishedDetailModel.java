/*
 * Runs the two network calls for the assignment detail screen: loading one assignment and sending
 * a reply to it. Like the list model, each call builds its own Retrofit client from newAPI and
 * sends a form map with the platform id, member id and member_device_os "1". It also re-parses the
 * body through Gson and branches on its status string, where "200" is success and "204" carries a
 * message to show. It has no pull-to-refresh, so its only cleanup on every path is endLoading.
 * Successful loads go to the activity's setData. Successful replies show the server message
 * through customiseAlertDialog.
 */
package tw.com.belsanex.cpemcca.UnfinishedAndSearchAssign;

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
import tw.com.belsanex.cpemcca.Util.CustomiseAlertDialog;
import tw.com.belsanex.cpemcca.Util.LoadingUtil;

class UnfinishedDetailModel {
    private UnfinishedDetailActivity activity;
    private LoadingUtil loadingUtil;
    private CustomiseAlertDialog customiseAlertDialog;

    UnfinishedDetailModel(UnfinishedDetailActivity activity) {
        this.activity = activity;
        loadingUtil = new LoadingUtil(this.activity, R.id.loadingLayout, R.id.loadingIndicator);
        customiseAlertDialog = new CustomiseAlertDialog(this.activity);
    }

    /**
     * Fetches one assignment by assignment_id. The loading indicator started here is ended on
     * every path.
     */
    void getSearchAssignDetail(String plat_id, String id, String assignment_id) {
        loadingUtil.startLoading();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("member_device_os", "1");
        map.put("platform_id", plat_id);
        map.put("member_info_id", id);
        // The fetch sends the id under the key "assignment_id"; the edit call below uses "id".
        map.put("assignment_id", assignment_id);
        Call<Api.SearchAssignDetailObject> call = apiInterface.getSearchAssignDetail(map);
        call.enqueue(new Callback<Api.SearchAssignDetailObject>() {
            @Override
            public void onResponse(Call<Api.SearchAssignDetailObject> call, Response<Api.SearchAssignDetailObject> response) {
                String result = new Gson().toJson(response.body());
                Api.SearchAssignDetailObject data = new Gson().fromJson(result, Api.SearchAssignDetailObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (data == null) {
                    loadingUtil.endLoading();
                    return;
                }
                // On "200" the data is shown before the indicator ends; "204" shows the server
                // message as a toast.
                switch (data.getStatus()) {
                    case "200":
                        activity.setData(data);
                        loadingUtil.endLoading();
                        break;
                    case "204":
                        Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                        loadingUtil.endLoading();
                        break;
                    default:
                        loadingUtil.endLoading();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.SearchAssignDetailObject> call, Throwable t) {
                Log.e("TAG/API f02", "..." + t.toString());
                loadingUtil.endLoading();
            }
        });
    }

    /**
     * Sends the reply text for one assignment. As with the fetch, the loading indicator started
     * here is ended on every path.
     */
    void editSearchAssignDetail(String plat_id, String id, String assignment_id,String assignment_reply) {
        loadingUtil.startLoading();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("member_device_os", "1");
        map.put("platform_id", plat_id);
        map.put("member_info_id", id);
        // The assignment id is sent twice: in the form map under "id" and as the separate argument
        // to editAssign.
        map.put("id", assignment_id);
        map.put("assignment_reply", assignment_reply);
        Call<Api.BaseObject> call = apiInterface.editAssign(map,assignment_id);
        call.enqueue(new Callback<Api.BaseObject>() {
            @Override
            public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                String result = new Gson().toJson(response.body());
                Api.BaseObject data = new Gson().fromJson(result, Api.BaseObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (data == null) {
                    loadingUtil.endLoading();
                    return;
                }
                // Only "200" and "204" are handled; any other status just ends the loading. On
                // success the server message is shown through customiseAlertDialog.
                switch (data.getStatus()) {
                    case "200":
                        customiseAlertDialog.dialogTipsFinishActivity(data.getMessage());
                        loadingUtil.endLoading();
                        break;
                    case "204":
                        Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                        loadingUtil.endLoading();
                        break;
                    default:
                        loadingUtil.endLoading();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                // This log tag matches the one in the detail fetch, so failures from both calls
                // look alike in the log.
                Log.e("TAG/API f02", "..." + t.toString());
                loadingUtil.endLoading();
            }
        });
    }
}
