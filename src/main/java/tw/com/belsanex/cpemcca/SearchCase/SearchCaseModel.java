/*
 * Loads data for SearchCaseActivity. getSelecterData fetches selection options and passes them to
 * activity.setData, and getMemberNameData fetches a client list and passes it to
 * activity.setMemberDialogData. Each call builds its own Retrofit client from the resource base
 * URL and sends member_device_os "1" together with the platform and member ids. Each acts only on
 * body status "200", by delivering the data, or "204", by toasting the server message; any other
 * status is ignored, and failures are only logged under a tag of their own. The two requests are
 * independent and can finish in either order.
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

public class SearchCaseModel {
    private SearchCaseActivity activity;

    public SearchCaseModel(SearchCaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends only the three common parameters; the response goes to activity.setData, which this
     * model never calls with any other type.
     */
    void getSelecterData(String platformId, String memberId) {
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

        // 執行
        Call<Api.CaseSelectObject> call = client.getSelectData(params);
        call.enqueue(new Callback<Api.CaseSelectObject>() {
            @Override
            public void onResponse(Call<Api.CaseSelectObject> call,
                                   Response<Api.CaseSelectObject> response) {
                // The body is serialized back to JSON with Gson and parsed again into a new
                // CaseSelectObject before its status is read.
                String json = new Gson().toJson(response.body());
                Api.CaseSelectObject bodyData = new Gson().fromJson(json, Api.CaseSelectObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (bodyData == null) {
                    return;
                }
                // Only "200" and "204" are handled; any other status string causes no callback and
                // no message.
                switch (bodyData.getStatus()) {
                    case "200":
                        activity.setData(bodyData);
                        break;
                    case "204":
                        Toast.makeText(activity, bodyData.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.CaseSelectObject> call, Throwable t) {
                Log.e("TAG/API c01", "..." + t.toString());
            }
        });
    }

    /**
     * Requests the client list for the member dialog, sending the client code, name, type and
     * address filter keys as empty strings.
     */
    void getMemberNameData(String platformId, String memberId) {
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
        params.put("client_code", "");
        params.put("client_name", "");
        params.put("client_type_id", "");
        params.put("client_address", "");

        // 執行
        Call<Api.ClientArrayObject> call = client.getUserArray(params);
        call.enqueue(new Callback<Api.ClientArrayObject>() {
            @Override
            public void onResponse(Call<Api.ClientArrayObject> call,
                                   Response<Api.ClientArrayObject> response) {
                // Same JSON round trip as above, this time into a ClientArrayObject.
                String json = new Gson().toJson(response.body());
                Api.ClientArrayObject bodyData = new Gson().fromJson(json, Api.ClientArrayObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (bodyData == null) {
                    return;
                }
                switch (bodyData.getStatus()) {
                    case "200":
                        // Delivered to setMemberDialogData instead of setData, so the activity can
                        // tell this result apart from the selection data.
                        activity.setMemberDialogData(bodyData);
                        break;
                    case "204":
                        Toast.makeText(activity, bodyData.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.ClientArrayObject> call, Throwable t) {
                // The log tag differs from the one in getSelecterData, so failures of the two
                // requests can be told apart in the log.
                Log.e("TAG/API e02", "..." + t.toString());
            }
        });
    }
}
