/*
 * Sends a case form with its compressed photos and an optional audio file to the server, and
 * fetches the list of case types the form offers. Each request builds a Retrofit client on the
 * newAPI base URL from string resources and shows the loading overlay before sending. Each outcome
 * in the callbacks then hides the overlay again. Results go back to the owning UploadActivity: the
 * type list through setTypeNameList, a successful upload through the alert dialog helper, and a
 * 204 status as a short toast with the server's message.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tw.com.belsanex.cpemcca.Api.Api.BaseObject;
import tw.com.belsanex.cpemcca.Api.Api.CaseSelectObject;
import tw.com.belsanex.cpemcca.Api.ApiInterface;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.CustomiseAlertDialog;
import tw.com.belsanex.cpemcca.Util.LoadingUtil;

/**
 * 案件表單送出及圖片上傳
 */
class UploadModel {

    /**
     * Shrinks each photo before upload; it is created once with the activity and reused for every
     * file.
     */
    private Compressor compressor;
    /**
     * Overlay bound to the activity's loadingLayout and loadingIndicator views; each request pairs
     * one startLoading with an endLoading on each outcome.
     */
    private LoadingUtil loadingUtil;
    private UploadActivity activity;
    private CustomiseAlertDialog customiseAlertDialog;

    UploadModel(UploadActivity activity) {
        this.activity = activity;
        this.customiseAlertDialog = new CustomiseAlertDialog(activity);
        compressor = new Compressor(activity);
        loadingUtil = new LoadingUtil(this.activity, R.id.loadingLayout, R.id.loadingIndicator);
    }


    /**
     * 把上傳檔案的路徑做請求資訊包裝
     *
     * @param uploadFiles 上傳的檔案
     */
    private List<MultipartBody.Part> filesToMultipartBodyParts(List<File> uploadFiles) {
        List<MultipartBody.Part> files = new ArrayList<>(uploadFiles.size());
        for (File file : uploadFiles) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part uploadUnit = MultipartBody.Part.createFormData(
                    "callcase_upload_record_pics" + "[]", file.getName(), requestBody);
            files.add(uploadUnit);
        }
        return files;
    }

    /**
     * 取得案件類型清單
     *
     * @param platformId     平台ID
     * @param memberInfoNo   會員ID
     */
    void getUploadTypes(String platformId, String memberInfoNo) {
        loadingUtil.startLoading();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface connect = retrofit.create(ApiInterface.class);

        Map<String, String> params = new HashMap<>();
        // Form values are a fixed device OS code "1" plus the platform and member ids; the upload
        // form below opens with the same three keys.
        params.put("member_device_os", "1");
        params.put("platform_id", platformId);
        params.put("member_info_id", memberInfoNo);
        Call<CaseSelectObject> call = connect.getSelectData(params);

        call.enqueue(new Callback<CaseSelectObject>() {
            @Override
            public void onResponse(@NonNull Call<CaseSelectObject> call, @NonNull Response<CaseSelectObject> response) {
                // Re-serialising the body and parsing it back turns a missing body into null,
                // since Gson writes null as "null" and reads that back as null; in that case the
                // overlay is only hidden.
                String jsonResult = new Gson().toJson(response.body());
                CaseSelectObject result =
                        new Gson().fromJson(jsonResult, CaseSelectObject.class);
                if (result == null) {
                    loadingUtil.endLoading();
                    return;
                }
                // 200 hands the type list to the activity, 204 shows the server message, and any
                // other status just hides the overlay.
                switch (result.getStatus()) {
                    case "200":
                        activity.setTypeNameList(result);
                        loadingUtil.endLoading();
                        break;
                    case "204":
                        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                        loadingUtil.endLoading();
                        break;
                    default:
                        loadingUtil.endLoading();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<CaseSelectObject> call, @NonNull Throwable t) {
                // A network or parse failure is only logged and the overlay hidden, with no
                // message to the user.
                Log.e("TAG/API c01", "..." + t.toString());
                loadingUtil.endLoading();
            }
        });
    }


    /**
     * 發送上傳案件表單訊息，並將圖片壓縮後打包放入
     */
    void uploadCase(String platformId, String memberInfoNo, String typeId,
                    String memo, List<String> pathList, String audioPath, String callcaseId) {
        loadingUtil.startLoading();

        // Photos that fail to compress are logged and left out, so the upload goes on with the
        // rest: three paths with one failing give two image files.
        List<File> uploadFiles = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            File file = new File(pathList.get(i));
            try {
                uploadFiles.add(compressor.compressToFile(file));
            } catch (IOException e) {
                Log.e("TAG/filesToMultipartBodyParts", "" + e.toString());
            }
        }
        try {
            // An empty audio path adds nothing; a non-empty one is appended after the photos as it
            // is, without compression, so two photos and a recording give three file parts.
            if (!audioPath.equals("")) {
                uploadFiles.add(new File(audioPath));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.newAPI))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface connect = retrofit.create(ApiInterface.class);

        // Text fields go out as text/plain parts keyed by form name. callcaseId is passed to
        // uploadCase on its own, not in this map.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("member_device_os"
                , RequestBody.create(MediaType.parse("text/plain"), "1"));
        params.put("platform_id"
                , RequestBody.create(MediaType.parse("text/plain"), platformId));
        params.put("member_info_id"
                , RequestBody.create(MediaType.parse("text/plain"), memberInfoNo));
        params.put("callcase_upload_record_type_id"
                , RequestBody.create(MediaType.parse("text/plain"), typeId));
        params.put("callcase_upload_record_memo"
                , RequestBody.create(MediaType.parse("text/plain"), memo));

        List<MultipartBody.Part> partList = filesToMultipartBodyParts(uploadFiles);

        // callcaseId travels as its own argument beside the text map and the file parts;
        // ApiInterface decides where it goes in the request.
        Call<BaseObject> call = connect.uploadCase(params, callcaseId, partList);
        call.enqueue(new Callback<BaseObject>() {
            @Override
            public void onResponse(@NonNull Call<BaseObject> call, @NonNull Response<BaseObject> response) {
                String jsonResult = new Gson().toJson(response.body());
                BaseObject result = new Gson().fromJson(jsonResult, BaseObject.class);
                if (result == null) {
                    loadingUtil.endLoading();
                    return;
                }
                // Same status handling as the type request, except that a 200 shows the server's
                // message through the alert dialog helper instead of updating a list.
                switch (result.getStatus()) {
                    case "200":
                        customiseAlertDialog.dialogTipsFinishActivity(result.getMessage());
                        loadingUtil.endLoading();
                        break;
                    case "204":
                        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                        loadingUtil.endLoading();
                        break;
                    default:
                        loadingUtil.endLoading();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseObject> call, @NonNull Throwable t) {
                // A failed upload hides the overlay and is only logged, so the form stays as it
                // was for another try.
                loadingUtil.endLoading();
                Log.e("TAG/API c12", "..." + t.toString());
            }
        });

    }

}
