/*
 * Talks to the server for the new-assignment screen: getData fetches the selectable repair
 * members, and newAssign submits the chosen member ids with a memo. Each call shows the loading
 * indicator, builds a Retrofit client on the newAPI base URL with a Gson converter, and enqueues
 * the request so that the reply arrives in a callback. Every callback path ends the loading
 * indicator: a null body, status 200, status 204, any other status and a transport failure. Status
 * 200 is handed back to NewAssignActivity or shown in a dialog, and status 204 shows the server's
 * message as a toast.
 */
package tw.com.belsanex.cpemcca.NewAssign;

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

class NewAssignModel {
    private CustomiseAlertDialog dialog;
    private NewAssignActivity activity;
    /**
     * Shared by both calls; each request pairs one startLoading with one endLoading.
     */
    private LoadingUtil loadingUtil;

    NewAssignModel(NewAssignActivity activity) {
        this.activity = activity;
        dialog = new CustomiseAlertDialog(activity);
        loadingUtil = new LoadingUtil(this.activity, R.id.loadingLayout, R.id.loadingIndicator);
    }

    /**
     * platform_id and member_info_id are sent under their own names. member_device_os is
     * always sent as "1".
     */
    void getData(String platform_id, String member_info_id) {
        loadingUtil.startLoading();
        // A new client is built on each call, and nothing is kept between requests.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create()).build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Map<String, String> param = new HashMap<>();
        param.put("member_device_os", "1");
        param.put("platform_id", platform_id);
        param.put("member_info_id", member_info_id);

        apiInterface.getSelectData(param).enqueue(new Callback<Api.CaseSelectObject>() {
            @Override
            public void onResponse(Call<Api.CaseSelectObject> call, Response<Api.CaseSelectObject> response) {
                // The body is serialized to JSON and parsed again into a fresh CaseSelectObject
                // before its status is read.
                String json = new Gson().toJson(response.body());
                Api.CaseSelectObject caseSelectObject = new Gson().fromJson(json, Api.CaseSelectObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (caseSelectObject == null) {
                    loadingUtil.endLoading();
                    return;
                }
                // The status is a string code carried in the body, separate from the HTTP code.
                // 200 fills the screen, 204 shows the message, and any other code only ends
                // loading.
                switch (caseSelectObject.getStatus()){
                    case "200": {
                        activity.setData(caseSelectObject);
                        loadingUtil.endLoading();
                        break;
                    }
                    case "204": {
                        Toast.makeText(activity, caseSelectObject.getMessage(), Toast.LENGTH_SHORT).show();
                        loadingUtil.endLoading();
                        break;
                    }
                    default: loadingUtil.endLoading();
                }
            }
            @Override
            public void onFailure(Call<Api.CaseSelectObject> call, Throwable t) {
                // Network or conversion failures only log and clear the indicator, and the screen
                // keeps whatever it already shows.
                Log.e("TAG/API c01", "..." + t.toString());
                loadingUtil.endLoading();
            }
        });
    }

    /**
     * callcase_repair_member holds member_info_id values in the order they are displayed.
     */
    public void newAssign(String platform_id, String member_info_id, List<String> callcase_repair_member, String assignment_memo) {
        loadingUtil.startLoading();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create()).build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Map<String, String> param = new HashMap<>();
        param.put("member_device_os", "1");
        param.put("platform_id", platform_id);
        param.put("member_info_id", member_info_id);
        param.put("assignment_memo", assignment_memo);
        // The member ids travel as a separate list argument beside the field map. The cast holds
        // for the list from AssignMemberAdapter.getIdList, which is an ArrayList.
        apiInterface.addAssign(param, (ArrayList<String>)callcase_repair_member).enqueue(new Callback<Api.BaseObject>() {
            @Override
            public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                String json = new Gson().toJson(response.body());
                Api.BaseObject baseObject = new Gson().fromJson(json, Api.BaseObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (baseObject == null) {
                    loadingUtil.endLoading();
                    return;
                }
                switch (baseObject.getStatus()){
                    case "200": {
                        // On success the server's message is shown in a dialog through
                        // dialogTipsFinishActivity.
                        dialog.dialogTipsFinishActivity(baseObject.getMessage());
                        loadingUtil.endLoading();
                        break;
                    }
                    case "204": {
                        Toast.makeText(activity, baseObject.getMessage(), Toast.LENGTH_SHORT).show();
                        loadingUtil.endLoading();
                        break;
                    }
                    // Any other code ends loading without showing a message.
                    default: loadingUtil.endLoading();
                }
            }
            @Override
            public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                Log.e("TAG/API e11", "..." + t.toString());
                loadingUtil.endLoading();
            }
        });
    }
}
