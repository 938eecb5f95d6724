/*
 * Runs the network calls for the assignment list screen and reports results back to its activity.
 * Each method builds its own Retrofit client from the newAPI base URL and sends a form map that
 * carries the platform and member ids, plus member_device_os "1". It then branches on the status
 * field in the response body. List results go to setRecyclerView, and a successful delete calls
 * the activity's callApi to reload. Every response and failure path calls finishRefresh and
 * endLoading, so the pull-to-refresh and the loading indicator started here always stop. Retrofit
 * delivers these callbacks on the Android main thread, so they can touch views.
 */
package tw.com.belsanex.cpemcca.UnfinishedAndSearchAssign;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

public class UnfinishedAndSearchAssignModel {
    private UnfinishedAndSearchAssignActivity activity;
    private LoadingUtil loadingUtil;
    private CustomiseAlertDialog customiseAlertDialog;

    public UnfinishedAndSearchAssignModel(UnfinishedAndSearchAssignActivity activity) {
        this.activity = activity;
        customiseAlertDialog = new CustomiseAlertDialog(this.activity);
        loadingUtil = new LoadingUtil(this.activity, R.id.loadingLayout, R.id.loadingIndicator);
    }

    /**
     * mode and status are the resource strings chosen in the activity's callApi.
     */
    void getAssignList(String plat_id, String id, String mode, String status) {
        loadingUtil.startLoading();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("member_device_os", "1");
        map.put("platform_id", plat_id);
        map.put("member_info_id", id);
        map.put("mode", mode);
        map.put("assignment_status", status);
        Call<Api.AssignListObject> call = apiInterface.getAssignList(map);
        call.enqueue(new Callback<Api.AssignListObject>() {
            @Override
            public void onResponse(Call<Api.AssignListObject> call, Response<Api.AssignListObject> response) {
                // The body is written to JSON and parsed back with Gson, which gives an equivalent
                // object of the same type.
                String result = new Gson().toJson(response.body());
                Api.AssignListObject data = new Gson().fromJson(result, Api.AssignListObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (data == null) {
                    activity.finishRefresh();
                    loadingUtil.endLoading();
                    return;
                }
                // The status field in the body picks the branch, not the HTTP code. "200" fills
                // the list and "204" shows the server message. Any other status only stops the
                // pull-to-refresh and the loading indicator.
                switch (data.getStatus()) {
                    case "200":
                        activity.setRecyclerView(data);
                        activity.finishRefresh();
                        loadingUtil.endLoading();
                        break;
                    case "204":
                        Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                        activity.finishRefresh();
                        loadingUtil.endLoading();
                        break;
                    default:
                        activity.finishRefresh();
                        loadingUtil.endLoading();
                }
            }

            @Override
            public void onFailure(Call<Api.AssignListObject> call, Throwable t) {
                Log.e("TAG/API d01", "..." + t.toString());
                activity.finishRefresh();
                loadingUtil.endLoading();
            }
        });
    }

    /**
     * Deletes the assignments whose ids the member checked; the ids travel as a separate list
     * argument beside the form map.
     */
    void deleteAssign(String plat_id, String id, List<String> assignment_ids) {
        loadingUtil.startLoading();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("member_device_os", "1");
        map.put("platform_id", plat_id);
        map.put("member_info_id", id);
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        Call<Api.BaseObject> call = apiInterface.deleteAssign(map, (ArrayList<String>) assignment_ids);
        call.enqueue(new Callback<Api.BaseObject>() {
            @Override
            public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                String result = new Gson().toJson(response.body());
                Api.BaseObject data = new Gson().fromJson(result, Api.BaseObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (data == null) {
                    activity.finishRefresh();
                    loadingUtil.endLoading();
                    return;
                }
                // Same status rules as the list request: "200" succeeds, "204" shows the server
                // message, anything else only stops the indicators.
                switch (data.getStatus()) {
                    case "200":
                        // Reloading brings a fresh list through setRecyclerView, which also
                        // returns the screen to browse mode.
                        activity.callApi();
                        activity.finishRefresh();
                        loadingUtil.endLoading();
                        break;
                    case "204":
                        Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                        activity.finishRefresh();
                        loadingUtil.endLoading();
                        break;
                    default:
                        activity.finishRefresh();
                        loadingUtil.endLoading();
                }
            }

            @Override
            public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                Log.e("TAG/API f31", "..." + t.toString());
                activity.finishRefresh();
                loadingUtil.endLoading();
            }
        });
    }
}
