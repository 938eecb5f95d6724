/*
 * Sends the two network requests of the case edit screen and routes their replies back to the
 * activity. Each method shows the loading indicator, builds a Retrofit client on the newAPI base
 * URL with a Gson converter, and posts a string map of form fields. getEditCaseData passes a
 * successful reply to setEditCaseData. editCase submits the edited case, with repair partition
 * names and ids as separate lists, and shows the server message in a dialog. Each branch of both
 * callbacks ends the loading indicator.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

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

class EditModel {

    private EditActivity activity;

    private CustomiseAlertDialog customiseAlertDialog;
    private LoadingUtil loadingUtil;

    /**
     * LoadingUtil is bound to the loadingLayout and loadingIndicator views, so the activity's
     * layout must contain both ids.
     */
    EditModel(EditActivity activity){
        this.activity = activity;

        customiseAlertDialog = new CustomiseAlertDialog(this.activity);
        loadingUtil = new LoadingUtil(this.activity, R.id.loadingLayout, R.id.loadingIndicator);
    }

    /**
     * A new Retrofit client and service are built on every call; the three ids select the
     * platform, the member and the case to load.
     */
    void getEditCaseData(String platform_id, String member_info_id, String callcase_id) {
        loadingUtil.startLoading();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create()).build();

        ApiInterface apiService = retrofit.create(ApiInterface.class);

        Map<String, String> paramObject = new HashMap<>();
        // The device os field is always sent with the fixed value "1".
        paramObject.put("member_device_os", "1");
        paramObject.put("platform_id", platform_id);
        paramObject.put("member_info_id", member_info_id);
        paramObject.put("callcase_id", callcase_id);

        retrofit2.Call<Api.EditCaseObject> call = apiService.getEditCaseData(paramObject);

        call.enqueue(new Callback<Api.EditCaseObject>() {
            @Override
            public void onResponse(retrofit2.Call<Api.EditCaseObject> call, Response<Api.EditCaseObject> response) {
                // The body is written to JSON and parsed back into the same type, giving a
                // separate object built from the response.
                String json = new Gson().toJson(response.body());
                Api.EditCaseObject result = new Gson().fromJson(json, Api.EditCaseObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (result == null) {
                    loadingUtil.endLoading();
                    return;
                }

                // Status is a string code: "200" hands the object to the activity, "204" shows the
                // server message in a short toast, and any other code only ends loading.
                switch (result.getStatus()){
                    case "200":   //獲取資料成功!
                        activity.setEditCaseData(result);
                        loadingUtil.endLoading();
                        break;
                    case "204":   //獲取資料失敗
                        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                        loadingUtil.endLoading();
                        break;
                    default:
                        loadingUtil.endLoading();
                        break;
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Api.EditCaseObject> call, Throwable t) {
                // Network and conversion failures are only logged, so the user sees the loading
                // indicator disappear with no message.
                Log.e("TAG/API c06", "..." + t.toString());
                loadingUtil.endLoading();
            }
        });
    }

    /**
     * repairPartitionName and repairPartitionId must be ArrayList instances, because they are cast
     * before the call; the case id is sent both in the form map and as its own argument.
     */
    void editCase(String platform_id, String member_info_id, List<String> repairPartitionName, List<String> repairPartitionId,
                  String callcase_other_vehicle, String callcase_process_record_description, String callcase_demand, String callcase_arrange, String callcase_arrange_to,
                  String id){
        loadingUtil.startLoading();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create()).build();

        ApiInterface apiService = retrofit.create(ApiInterface.class);

        Map<String, String> paramObject = new HashMap<>();
        paramObject.put("member_device_os", "1");
        paramObject.put("platform_id", platform_id);
        paramObject.put("member_info_id", member_info_id);
        paramObject.put("callcase_other_vehicle", callcase_other_vehicle);
        paramObject.put("callcase_demand", callcase_demand);
        paramObject.put("callcase_process_record_description", callcase_process_record_description);
        // callcase_progress is fixed to "2" on every edit, whatever the case's current state.
        paramObject.put("callcase_progress", "2");
        paramObject.put("callcase_arrange", callcase_arrange);
        paramObject.put("callcase_arrange_to", callcase_arrange_to);
        paramObject.put("id", id);

        retrofit2.Call<Api.BaseObject> call = apiService.editCase(paramObject, (ArrayList<String>) repairPartitionName, (ArrayList<String>) repairPartitionId, id);

        call.enqueue(new Callback<Api.BaseObject>() {
            @Override
            public void onResponse(retrofit2.Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                String json = new Gson().toJson(response.body());
                Api.BaseObject result = new Gson().fromJson(json, Api.BaseObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (result == null) {
                    loadingUtil.endLoading();
                    return;
                }

                // Same status handling as getEditCaseData, except that success shows the message
                // in a dialog instead of passing data back.
                switch (result.getStatus()){
                    case "200":   //獲取資料成功!
                        // The server's message is shown through
                        // CustomiseAlertDialog.dialogTipsFinishActivity.
                        customiseAlertDialog.dialogTipsFinishActivity(result.getMessage());

                        loadingUtil.endLoading();
                        break;
                    case "204":   //獲取資料失敗
                        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();

                        loadingUtil.endLoading();
                        break;
                    default:
                        loadingUtil.endLoading();
                        break;
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Api.BaseObject> call, Throwable t) {
                Log.e("TAG/API c21", "..." + t.toString());
                loadingUtil.endLoading();
            }
        });
    }
}
