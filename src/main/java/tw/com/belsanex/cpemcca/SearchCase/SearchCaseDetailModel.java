/*
 * Fetches one call case for SearchCaseDetailActivity. getCaseDetail builds a Retrofit client on
 * the base URL from resources and sends the platform, member and case ids. On a response it passes
 * the parsed body to activity.setData when the status is "200", or toasts the server message when
 * it is "204". Other statuses are ignored, and network failures are only logged.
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

class SearchCaseDetailModel {

    private SearchCaseDetailActivity activity;

    SearchCaseDetailModel(SearchCaseDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * A new Retrofit client is built on each call; callcaseId goes both into the parameter map and
     * into the separate argument of getCaseDetail.
     */
    void getCaseDetail(String platformId, String memberId, String callcaseId) {
        // 建立Retrofit物件
        final ApiInterface client =
                new Retrofit.Builder().baseUrl(activity.getString(R.string.newAPI)).
                        addConverterFactory(GsonConverterFactory.create()).
                        build().
                        create(ApiInterface.class);

        // 參數
        Map<String, String> params = new HashMap<>();
        params.put("member_device_os", "1");
        params.put("platform_id", platformId);
        params.put("member_info_id", memberId);
        params.put("callcase_id", callcaseId);

        // 執行
        Call<Api.CaseDetailObject> call = client.getCaseDetail(params, callcaseId);
        call.enqueue(new Callback<Api.CaseDetailObject>() {
            @Override
            public void onResponse(Call<Api.CaseDetailObject> call,
                                   Response<Api.CaseDetailObject> response) {
                // The response body is serialized back to JSON with Gson and parsed again into a
                // new CaseDetailObject.
                String json = new Gson().toJson(response.body());
                Api.CaseDetailObject bodyData = new Gson().fromJson(json, Api.CaseDetailObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (bodyData == null) {
                    return;
                }
                // The status is a string field inside the body; any value other than "200" or
                // "204" leaves the screen unchanged.
                switch (bodyData.getStatus()) {
                    case "200":
                        // Retrofit on Android delivers callbacks on the main thread, so setData
                        // can update views directly.
                        activity.setData(bodyData);
                        break;
                    case "204":
                        Toast.makeText(activity, bodyData.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.CaseDetailObject> call, Throwable t) {
                Log.e("TAG/API c05", "..." + t.toString());
            }
        });
    }
}
