/*
 * Declares the Retrofit endpoints of the app's backend plus one geocoding lookup. Each method only
 * describes a request and returns an unstarted Call, which the caller runs with enqueue or
 * execute. The converter attached to the Retrofit instance (Gson in the models shown) turns the
 * JSON reply into the nested Api type named in the signature. Most methods are form-encoded POSTs
 * whose fields come from one string map, and some add array fields, a path segment or multipart
 * parts. Relative paths such as api/a01 resolve against the base URL the caller builds Retrofit
 * with, so one interface serves whatever base that is.
 */
package tw.com.belsanex.cpemcca.Api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * A FieldMap or QueryMap holding a null key or value makes the call fail instead of sending. An
 * ArrayList passed to a field such as assignment_receiver[] is sent as one repeated pair per
 * element: receivers a and b give assignment_receiver[]=a&assignment_receiver[]=b, and an empty
 * list sends no pair. Path values fill {callcase_id} or {client_id} URL-encoded. uploadCase sends
 * its map as named parts followed by the file parts. getGoogleGeo is a GET with query parameters
 * on the relative path json, so it needs a Retrofit instance whose base URL ends just before json.
 */
public interface ApiInterface {
    /*取得登入狀態*/
    @FormUrlEncoded
    @POST("api/a01")
    Call<Api.LoginObject> login(@FieldMap Map<String, String> maps);
    /*註冊*/
    @FormUrlEncoded
    @POST("api/a11")
    Call<Api.BaseObject> register(@FieldMap Map<String, String> maps);
    /*忘記密碼*/
    @FormUrlEncoded
    @POST("api/a41")
    Call<Api.BaseObject> forgetPassword(@FieldMap Map<String, String> maps);
    /*取得首頁走馬燈*/
    @FormUrlEncoded
    @POST("api/b01")
    Call<Api.BannerObject> getBanner(@FieldMap Map<String, String> maps);
    /*取得今日與歷史案件*/
    @FormUrlEncoded
    @POST("api/c02")
    Call<Api.PersonalMissionObject> getPersonalMission(@FieldMap Map<String, String> maps);
    /*搜尋案件*/
    @FormUrlEncoded
    @POST("api/c04")
    Call<Api.PersonalMissionObject> searchCase(@FieldMap Map<String, String> maps);
    /*取得案件回報處理資料*/
    @FormUrlEncoded
    @POST("api/c05/{callcase_id}")
    Call<Api.CaseDetailObject> getCaseDetail(@FieldMap Map<String, String> maps, @Path("callcase_id") String callcase_id);
    /*取得案件回報可修改資料*/
    @FormUrlEncoded
    @POST("api/c06")
    Call<Api.EditCaseObject> getEditCaseData(@FieldMap Map<String, String> maps);
    /*取得打卡明細*/
    @FormUrlEncoded
    @POST("api/c07")
    Call<Api.PunchDetailObject> getPunchData(@FieldMap Map<String, String> maps);
    /*取得案件處理流程選單*/
    @FormUrlEncoded
    @POST("api/c01")
    Call<Api.CaseSelectObject> getSelectData(@FieldMap Map<String, String> maps);
    /*取得行事曆資料*/
    @FormUrlEncoded
    @POST("api/c09")
    Call<Api.ScheduleEventsObject> getScheduleEvents(@FieldMap Map<String, String> maps);
    /*取得行事曆案件資料*/
    @FormUrlEncoded
    @POST("api/c10")
    Call<Api.ScheduleCallcasesObject> getScheduleCallcase(@FieldMap Map<String, String> maps);
    /*取得打卡輔助資料*/
    @FormUrlEncoded
    @POST("api/c13")
    Call<Api.PunchObject> getPunchTips(@FieldMap Map<String, String> maps);
    /*取得人員類型*/
    @FormUrlEncoded
    @POST("api/e01")
    Call<Api.UserTypeObject> getUserType(@FieldMap Map<String, String> maps);
    /*取得人員列表*/
    @FormUrlEncoded
    @POST("api/e02")
    Call<Api.ClientArrayObject> getUserArray(@FieldMap Map<String, String> maps);
    /*取得人員資料*/
    @FormUrlEncoded
    @POST("api/e03")
    Call<Api.ClientObject> getUserData(@FieldMap Map<String, String> maps);
    /*取得推播訊息紀錄*/
    @FormUrlEncoded
    @POST("api/d01")
    Call<Api.PushMessageObject> getPushMessageRecord(@FieldMap Map<String, String> maps);
    /*是否查詢過推播訊息紀錄*/
    @FormUrlEncoded
    @POST("api/d21")
    Call<Api.BaseObject> hasRead(@FieldMap Map<String, String> maps);
    /*取得派工列表*/
    @FormUrlEncoded
    @POST("api/f01")
    Call<Api.AssignListObject> getAssignList(@FieldMap Map<String, String> maps);
    /*取得派工內容與派工接收者列表*/
    @FormUrlEncoded
    @POST("api/f02")
    Call<Api.SearchAssignDetailObject> getSearchAssignDetail(@FieldMap Map<String, String> maps);
    /*派工*/
    @FormUrlEncoded
    @POST("api/f11")
    Call<Api.BaseObject> addAssign(@FieldMap Map<String, String> maps, @Field("assignment_receiver[]") ArrayList<String> receiverArray);
    /*派工編輯*/
    @FormUrlEncoded
    @POST("api/f21/{callcase_id}")
    Call<Api.BaseObject> editAssign(@FieldMap Map<String, String> maps, @Path("callcase_id") String callcase_id);
    /*刪除派工*/
    @FormUrlEncoded
    @POST("api/f31")
    Call<Api.BaseObject> deleteAssign(@FieldMap Map<String, String> maps, @Field("assignment_ids[]") ArrayList<String> deleteArray);
    /*新增案件回報*/
    @FormUrlEncoded
    @POST("api/c11")
    Call<Api.CaseIdObject> newCase(@FieldMap Map<String, String> maps, @Field("callcase_repair_member[]") ArrayList<String> memberArray, @Field("callcase_repair_vehicle[]") ArrayList<String> vehicleArray);
    /*案件編輯*/
    @FormUrlEncoded
    @POST("api/c21/{callcase_id}")
    Call<Api.BaseObject> editCase(@FieldMap Map<String, String> maps, @Field("callcase_repair_member[]") ArrayList<String> memberArray, @Field("callcase_repair_vehicle[]") ArrayList<String> vehicleArray, @Path("callcase_id") String callcase_id);
    /*新增人員*/
    @FormUrlEncoded
    @POST("api/e11")
    Call<Api.BaseObject> addUser(@FieldMap Map<String, String> maps);
    /*編輯人員*/
    @FormUrlEncoded
    @POST("api/e21/{client_id}")
    Call<Api.BaseObject> editUser(@FieldMap Map<String, String> maps, @Path("client_id") String clientId);
    /*刪除推播訊息*/
    @FormUrlEncoded
    @POST("api/d31")
    Call<Api.BaseObject> deleteRecord(@FieldMap Map<String, String> maps, @Field("notify_log_ids[]") ArrayList<String> idArray);
    /*結束案件*/
    @FormUrlEncoded
    @POST("api/c22")
    Call<Api.BaseObject> finishCase(@FieldMap Map<String, String> maps);
    /*上/下班打卡*/
    @FormUrlEncoded
    @POST("api/c14")
    Call<Api.BaseObject> setPunch(@FieldMap Map<String, String> maps);
    /*上傳檔案*/
    @Multipart
    @POST("api/c12/{callcase_id}")
    Call<Api.BaseObject> uploadCase(@PartMap Map<String, RequestBody> maps, @Path("callcase_id") String callcase_id, @Part List<MultipartBody.Part> files);

    //Google Maps
    @GET("json")
    Call<Api.Geocoding> getGoogleGeo(@QueryMap Map<String, String> maps);
}
