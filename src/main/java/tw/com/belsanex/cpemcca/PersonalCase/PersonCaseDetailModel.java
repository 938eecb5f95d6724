/*
 * Sends four kinds of case request to the server for one PersonalCaseDetailActivity and hands each
 * result back to it. Each method builds a Retrofit client from the newAPI string resource, fills a
 * form map with a fixed member_device_os value and the caller's ids, and queues the call
 * asynchronously. The reply body goes through a Gson round trip and then a switch on its own
 * status string. The activity, alert dialog and loading helper are shared by every request, and a
 * successful punch starts a fresh case-detail request with the same ids.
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

import tw.com.belsanex.cpemcca.Api.Api.BaseObject;
import tw.com.belsanex.cpemcca.Api.Api.CaseDetailObject;
import tw.com.belsanex.cpemcca.Api.Api.PunchObject;
import tw.com.belsanex.cpemcca.Api.ApiInterface;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.CustomiseAlertDialog;
import tw.com.belsanex.cpemcca.Util.LoadingUtil;

/**
 * Sends the case-detail, punch and finish-case requests for PersonalCaseDetailActivity and hands
 * the results back to it. Each request shows the loading layout first and ends it in every
 * branch.
 */
class PersonCaseDetailModel {

    /**
     * Serves as the Context for strings, toasts and the two helpers, and receives every result
     * through setData, setPunchDialog, invisibleBottomLayout and reLoad.
     */
    private PersonalCaseDetailActivity activity;
    private CustomiseAlertDialog customiseAlertDialog;
    private LoadingUtil loadingUtil;

    PersonCaseDetailModel(PersonalCaseDetailActivity activity) {
        this.activity = activity;
        // Shared by setPunch and finishCase to show the server's message after a successful
        // request.
        customiseAlertDialog = new CustomiseAlertDialog(this.activity);
        // Bound to the activity's loadingLayout and loadingIndicator views, so the activity's
        // layout must contain both ids before any request starts.
        loadingUtil = new LoadingUtil(this.activity, R.id.loadingLayout, R.id.loadingIndicator);
    }


    /**
     * Fetches the case and passes it to activity.setData on status "200". Both setPunch and the
     * activity can call it.
     */
    void getCaseDetail(String platform_id , String member_info_id , String callcase_id){
        loadingUtil.startLoading();
        // A new Retrofit instance and service are built on every call, so a changed newAPI
        // resource is picked up without rebuilding this object.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface service = retrofit.create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        // Every request in this class sends the same fixed value for this field.
        map.put("member_device_os", "1");
        map.put("platform_id", platform_id);
        map.put("member_info_id", member_info_id);
        map.put("callcase_id", callcase_id);
        // callcase_id is passed twice: once among the form fields and once as a separate argument
        // to the service method.
        Call<CaseDetailObject> call = service.getCaseDetail(map,callcase_id);
        // enqueue returns at once. The request and the choice among the callback branches happen
        // later, so the caller must not expect setData to have run when this method returns.
        call.enqueue(new Callback<CaseDetailObject>() {
            @Override
            public void onResponse(Call<CaseDetailObject> call, Response<CaseDetailObject> response) {
                String json = new Gson().toJson(response.body());
                CaseDetailObject caseDetailObject = new Gson().fromJson(json, CaseDetailObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (caseDetailObject == null) {
                    loadingUtil.endLoading();
                    return;
                }
                String status = caseDetailObject.getStatus();
                // The switch reads the status field inside the body, not the HTTP code. Any status
                // other than "200" and "204" only ends loading.
                switch (status) {
                    case "200":
                        // Passes the whole reply object to the activity, which decides what to
                        // display.
                        activity.setData(caseDetailObject);
                        loadingUtil.endLoading();
                        break;
                    case "204":
                        // A "204" reply shows the server's message in a short toast and leaves the
                        // activity's data as it was.
                        Toast.makeText(activity, caseDetailObject.getMessage(), Toast.LENGTH_SHORT).show();
                        loadingUtil.endLoading();
                        break;
                    default:
                        loadingUtil.endLoading();
                        break;
                }
            }

            @Override
            public void onFailure(Call<CaseDetailObject> call, Throwable t) {
                // A transport or conversion failure is only logged under this method's own tag and
                // ends loading, with no message shown to the user.
                Log.e("TAG/API c05", "..." + t.toString());
                loadingUtil.endLoading();
            }
        });
    }

    /**
     * Requests the punch information for the case using the same three ids as getCaseDetail but
     * with no extra argument. A "200" reply is handed to activity.setPunchDialog, which builds the
     * punch dialog from it.
     */
    void getPunchTips(String platform_id , String member_info_id , String callcase_id){
        loadingUtil.startLoading();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface service = retrofit.create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("member_device_os", "1");
        map.put("platform_id", platform_id);
        map.put("member_info_id", member_info_id);
        map.put("callcase_id", callcase_id);
        Call<PunchObject> call = service.getPunchTips(map);
        call.enqueue(new Callback<PunchObject>() {
            @Override
            public void onResponse(Call<PunchObject> call, Response<PunchObject> response) {
                String json = new Gson().toJson(response.body());
                PunchObject punchObject = new Gson().fromJson(json, PunchObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (punchObject == null) {
                    loadingUtil.endLoading();
                    return;
                }
                String status = punchObject.getStatus();
                switch (status) {
                    case "200":
                        activity.setPunchDialog(punchObject);
                        loadingUtil.endLoading();
                        break;
                    case "204":
                        Toast.makeText(activity, punchObject.getMessage(), Toast.LENGTH_SHORT).show();
                        loadingUtil.endLoading();
                        break;
                    default:
                        loadingUtil.endLoading();
                        break;
                }
            }

            @Override
            public void onFailure(Call<PunchObject> call, Throwable t) {
                // As in getCaseDetail, a failure only logs and clears loading, so the dialog never
                // opens.
                Log.e("TAG/API c13", "..." + t.toString());
                loadingUtil.endLoading();
            }
        });
    }

    /**
     * Records a punch for the case. All seven values, including the longitude and latitude, are
     * sent as the strings the caller gives, and this method does no parsing or range checks.
     */
    void setPunch(String platform_id , String member_info_id , String callcase_id , String callcase_punch_f_id , String callcase_punch_type , String callcase_punch_lng , String callcase_punch_lat){
        loadingUtil.startLoading();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface service = retrofit.create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("member_device_os", "1");
        map.put("platform_id", platform_id);
        map.put("member_info_id", member_info_id);
        map.put("callcase_id", callcase_id);
        map.put("callcase_punch_f_id", callcase_punch_f_id);
        map.put("callcase_punch_type", callcase_punch_type);
        map.put("callcase_punch_lng", callcase_punch_lng);
        map.put("callcase_punch_lat", callcase_punch_lat);
        Call<BaseObject> call = service.setPunch(map);
        call.enqueue(new Callback<BaseObject>() {
            @Override
            public void onResponse(Call<BaseObject> call, Response<BaseObject> response) {
                String json = new Gson().toJson(response.body());
                BaseObject baseObject = new Gson().fromJson(json, BaseObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (baseObject == null) {
                    loadingUtil.endLoading();
                    return;
                }
                String status = baseObject.getStatus();
                switch (status) {
                    case "200":
                        // Shows the server's confirmation and then requests the case detail again
                        // with the same three ids, so the activity's data reflects the new punch.
                        customiseAlertDialog.dialogTips(baseObject.getMessage());
                        getCaseDetail(platform_id , member_info_id , callcase_id);
                        loadingUtil.endLoading();
                        break;
                    case "204":
                        // A "204" reply shows only the message and starts no detail refresh.
                        Toast.makeText(activity, baseObject.getMessage(), Toast.LENGTH_SHORT).show();
                        loadingUtil.endLoading();
                        break;
                    default:
                        loadingUtil.endLoading();
                        break;
                }
            }

            @Override
            public void onFailure(Call<BaseObject> call, Throwable t) {
                // Logged under its own tag so punch failures can be told apart from the other
                // three requests in the log.
                Log.e("TAG/API c14", "..." + t.toString());
                loadingUtil.endLoading();
            }
        });
    }

    /**
     * Closes the case. A "200" reply updates the activity in three steps and a "204" reply only
     * shows a toast.
     */
    void finishCase(String platform_id , String member_info_id , String callcase_id){
        loadingUtil.startLoading();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface service = retrofit.create(ApiInterface.class);
        Map<String, String> map = new HashMap<>();
        map.put("member_device_os", "1");
        map.put("platform_id", platform_id);
        map.put("member_info_id", member_info_id);
        map.put("callcase_id", callcase_id);
        Call<BaseObject> call = service.finishCase(map);
        call.enqueue(new Callback<BaseObject>() {
            @Override
            public void onResponse(Call<BaseObject> call, Response<BaseObject> response) {
                String json = new Gson().toJson(response.body());
                BaseObject baseObject = new Gson().fromJson(json, BaseObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (baseObject == null) {
                    loadingUtil.endLoading();
                    return;
                }
                String status = baseObject.getStatus();
                switch (status) {
                    case "200":
                        // On success the order is: show the message, hide the bottom layout, end
                        // loading, and last call activity.reLoad.
                        customiseAlertDialog.dialogTips(baseObject.getMessage());
                        activity.invisibleBottomLayout();
                        loadingUtil.endLoading();
                        activity.reLoad();
                        break;
                    case "204":
                        // The case stays open on a "204" reply, and the bottom layout stays
                        // visible, so the user can try again.
                        Toast.makeText(activity, baseObject.getMessage(), Toast.LENGTH_SHORT).show();
                        loadingUtil.endLoading();
                        break;
                    default:
                        loadingUtil.endLoading();
                        break;
                }
            }

            @Override
            public void onFailure(Call<BaseObject> call, Throwable t) {
                // A failed finish request changes no views apart from ending the loading state.
                Log.e("TAG/API c22", "..." + t.toString());
                loadingUtil.endLoading();
            }
        });
    }

}
