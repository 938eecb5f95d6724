/*
 * Sends three requests for the new-case screen to the server named by R.string.newAPI: one for
 * selection options, one for the client list, and one that submits a case. Each request shows the
 * loading overlay and builds its own Retrofit client with a Gson converter. It sends a form map
 * with member_device_os "1" plus the platform and member ids, and enqueues the call so the result
 * arrives on a callback. The callback re-parses the body and acts on its status string. On "200"
 * it passes data to the activity or shows a dialog, on "204" it toasts the server message, and on
 * any other status it only ends loading. Every outcome, onFailure included, ends the overlay.
 */
package tw.com.belsanex.cpemcca.NewCase;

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

public class NewCaseModel {

    /**
     * Receives results through setData and setMemberDialogData and supplies the layout that holds
     * the loading views.
     */
    private NewCaseActivity activity;
    private LoadingUtil loadingUtil;
    private CustomiseAlertDialog customiseAlertDialog;

    NewCaseModel(NewCaseActivity activity) {
        this.activity = activity;
        customiseAlertDialog = new CustomiseAlertDialog(activity);
        // The overlay is found by view ids in the activity, so its layout must contain
        // loadingLayout and loadingIndicator before any request starts.
        loadingUtil = new LoadingUtil(this.activity, R.id.loadingLayout, R.id.loadingIndicator);
    }

    /**
     * Loads the option data for the form, and on status "200" hands the whole response object to
     * activity.setData.
     */
    void getSelecterData(String pid, String mid) {
        loadingUtil.startLoading();
        // A fresh Retrofit instance and ApiInterface are built on every call, so no client is
        // shared between requests.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("member_device_os", "1");
        map.put("platform_id", pid);
        map.put("member_info_id", mid);
        Call<Api.CaseSelectObject> call = apiInterface.getSelectData(map);
        call.enqueue(new Callback<Api.CaseSelectObject>() {
            @Override
            public void onResponse(Call<Api.CaseSelectObject> call, Response<Api.CaseSelectObject> response) {
                // Gson writes a null body as the JSON text null, and parsing that text back
                // returns null, which the check below catches.
                String jsonString = new Gson().toJson(response.body());
                Api.CaseSelectObject data = new Gson().fromJson(jsonString, Api.CaseSelectObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (data == null) {
                    loadingUtil.endLoading();
                    return;
                }
                // The status is matched with a string switch, so a null status throws
                // NullPointerException here and the overlay is not ended.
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
            public void onFailure(Call<Api.CaseSelectObject> call, Throwable t) {
                // Network errors and body conversion errors land here. They are only logged, and
                // the user sees no message.
                Log.e("TAG/API c01", "..." + t.toString());
                loadingUtil.endLoading();
            }
        });
    }

    /**
     * Loads the client list for the member dialog. On status "200" it passes the response to
     * activity.setMemberDialogData.
     */
    void getMemberNameData(String pid, String mid) {
        loadingUtil.startLoading();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("member_device_os", "1");
        map.put("platform_id", pid);
        map.put("member_info_id", mid);
        // The four client filter fields are always sent as empty strings.
        map.put("client_code", "");
        map.put("client_name", "");
        map.put("client_type_id", "");
        map.put("client_address", "");
        Call<Api.ClientArrayObject> call = apiInterface.getUserArray(map);
        call.enqueue(new Callback<Api.ClientArrayObject>() {
            @Override
            public void onResponse(Call<Api.ClientArrayObject> call, Response<Api.ClientArrayObject> response) {
                String jsonString = new Gson().toJson(response.body());
                Api.ClientArrayObject data = new Gson().fromJson(jsonString, Api.ClientArrayObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (data == null) {
                    loadingUtil.endLoading();
                    return;
                }
                switch (data.getStatus()) {
                    case "200":
                        activity.setMemberDialogData(data);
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
            public void onFailure(Call<Api.ClientArrayObject> call, Throwable t) {
                Log.e("TAG/API e02", "..." + t.toString());
                loadingUtil.endLoading();
            }
        });
    }

    /**
     * Creates a case. memberIdList and vehicleIdList are cast to ArrayList, so callers must pass
     * ArrayList instances or the cast throws ClassCastException.
     */
    public void newCase(String pid, String mid, String client_id, String type, String repairDegree, List<String> memberIdList, String businessMember, List<String> vehicleIdList, String otherVehicle, String faultDepiction, String demand, String arrange, String arrangeTo) {
        // Builds the case form from the arguments, while member ids and vehicle ids travel as two
        // separate list arguments beside the map.
        loadingUtil.startLoading();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("member_device_os", "1");
        map.put("platform_id", pid);
        map.put("member_info_id", mid);
        map.put("client_id", client_id);
        map.put("callcase_type_id", type);
        map.put("callcase_urgent_id", repairDegree);
        map.put("callcase_demand", demand);
        // Progress is always sent as "1", whatever the caller passes.
        map.put("callcase_progress", "1");
        map.put("callcase_business_member", businessMember);
        map.put("callcase_other_vehicle", otherVehicle);
        map.put("callcase_fault_depiction", faultDepiction);
        map.put("callcase_arrange", arrange);
        map.put("callcase_arrange_to", arrangeTo);
        Call<Api.CaseIdObject> call = apiInterface.newCase(map, (ArrayList<String>) memberIdList, (ArrayList<String>) vehicleIdList);
        call.enqueue(new Callback<Api.CaseIdObject>() {
            @Override
            public void onResponse(Call<Api.CaseIdObject> call, Response<Api.CaseIdObject> response) {
                String jsonString = new Gson().toJson(response.body());
                Api.CaseIdObject data = new Gson().fromJson(jsonString, Api.CaseIdObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (data == null) {
                    loadingUtil.endLoading();
                    return;
                }
                switch (data.getStatus()) {
                    case "200":
                        // On success the server's message goes to
                        // customiseAlertDialog.dialogTipsFinishActivity, and the overlay is ended
                        // straight after.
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
            public void onFailure(Call<Api.CaseIdObject> call, Throwable t) {
                // A failed submission is only logged, so the form stays filled and the user gets
                // no prompt.
                Log.e("TAG/API c11", "..." + t.toString());
                loadingUtil.endLoading();
            }
        });
    }
}
