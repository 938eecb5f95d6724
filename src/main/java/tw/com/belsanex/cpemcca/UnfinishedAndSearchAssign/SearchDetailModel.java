/*
 * Fetches one assignment's detail for SearchDetailActivity. It shows the loading overlay, builds a
 * Retrofit client for the base URL in resources, and sends a map holding a fixed device OS value
 * of "1" and the platform, member and assignment ids. The call runs asynchronously. Every path
 * through the response and failure callbacks closes the overlay, so it never stays on screen. Only
 * a "200" status passes data back, through activity.setData.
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
import tw.com.belsanex.cpemcca.Util.LoadingUtil;

public class SearchDetailModel {
    private SearchDetailActivity activity;
    private LoadingUtil loadingUtil;
    public SearchDetailModel(SearchDetailActivity activity) {
        this.activity = activity;
        loadingUtil = new LoadingUtil( this.activity,R.id.loadingLayout, R.id.loadingIndicator);
    }

    /**
     * Builds a new Retrofit client on every call instead of reusing one.
     */
    public void getSearchAssignDetail(String platform_id, String member_info_id,String assignment_id){
        loadingUtil.startLoading();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        ApiInterface client = retrofit.create(ApiInterface.class);
        Map<String, String> data = new HashMap<>();
        data.put("member_device_os", "1");
        data.put("platform_id", platform_id);
        data.put("member_info_id", member_info_id);
        data.put("assignment_id",assignment_id);
        // enqueue returns right away. On Android, Retrofit runs these callbacks on the main
        // thread, so they can update views and show toasts directly.
        client.getSearchAssignDetail(data).enqueue(new Callback<Api.SearchAssignDetailObject>() {
            @Override
            public void onResponse(Call<Api.SearchAssignDetailObject> call, Response<Api.SearchAssignDetailObject> response) {

                // Serialises the body and parses it back, which gives a new
                // SearchAssignDetailObject.
                String json = new Gson().toJson(response.body());
                Api.SearchAssignDetailObject searchAssignDetailObject = new Gson().fromJson(json, Api.SearchAssignDetailObject.class);
                // An HTTP error has no body, so the round trip gives null.
                if (searchAssignDetailObject == null) {
                    loadingUtil.endLoading();
                    return;
                }

                String status = searchAssignDetailObject.getStatus();

                // "200" fills the screen and "204" shows the server's message as a toast. Every
                // status closes the loading overlay.
                switch (status) {
                    case "200":
                        activity.setData(searchAssignDetailObject);
                        loadingUtil.endLoading();
                        break;
                    case "204":
                        Toast.makeText(activity,searchAssignDetailObject.getMessage(),Toast.LENGTH_SHORT).show();
                        loadingUtil.endLoading();
                        break;
                    default:
                        loadingUtil.endLoading();
                        break;

                }

            }

            // Called when no HTTP response could be read, such as a network error. It only logs
            // the error and closes the overlay, so the screen keeps its empty views.
            @Override
            public void onFailure(Call<Api.SearchAssignDetailObject> call, Throwable t) {
                Log.e("TAG/API f02", "..." + t.toString());
                loadingUtil.endLoading();

            }

        });
    }
}
