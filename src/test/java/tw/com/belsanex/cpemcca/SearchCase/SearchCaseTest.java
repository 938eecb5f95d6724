/*
 * Drives the case search screens against a local server. Each test first creates cases and their
 * records by posting the same API calls other screens send, then logs in as the admin and opens
 * the search form, results list or case detail, checking what they show and which intents they
 * start. The helpers run in a set order: newCase or asAdmin seed the server, searchForm logs in
 * and waits for the form's option lists, and results sends the form and returns the rendered rows.
 * The last test switches the server to failing answers and uses waitForAnswers to know when each
 * screen has had its reply.
 */
package tw.com.belsanex.cpemcca.SearchCase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import tw.com.belsanex.cpemcca.AppTest;
import tw.com.belsanex.cpemcca.R;
import tw.com.evtefen.imagebrowser.ImageBrowserActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchCaseTest extends AppTest {

    /** Posts what other screens would send (cases, records, punches) straight to the server as the admin. */
    private String post(String api, RequestBody body) throws Exception {
        // A new OkHttpClient is made for each call and execute() is synchronous, so the server has
        // stored the data before the test opens any screen. The reply body is read whole into a
        // string, though the seeding calls ignore it.
        return new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:18080/api/" + api).post(body).build())
                .execute().body().string();
    }

    private String asAdmin(String api, String... keysAndValues) throws Exception {
        // The admin's identity fields go first, then the caller's pairs, which must alternate key
        // and value. The list is flattened to an array for the string-pair overload of post.
        java.util.List<String> form = new java.util.ArrayList<>(java.util.Arrays.asList("member_device_os", "1",
                "platform_id", "P1001", "member_info_id", "1"));
        form.addAll(java.util.Arrays.asList(keysAndValues));
        return post(api, form.toArray(new String[0]));
    }

    private static void loginAdmin() {
        login(ADMIN, ADMIN_PWD);
        // The intent that login leads to is taken here, so a later next() in a test reads what the
        // screen under test starts.
        next();
    }

    /** c11 as the new-case screen sends it; the case ids count from "1". */
    private void newCase(String clientId, String typeId, String fault, String arrange) throws Exception {
        // The arrange time is sent as both start and end, and every case gets urgency 1, progress
        // 1, callcase_business_member 1 and repair member 2. Only client, type, fault text and
        // time vary, and those are what the search tests filter on.
        asAdmin("c11", "client_id", clientId, "callcase_type_id", typeId, "callcase_urgent_id", "1", "callcase_demand", "",
                "callcase_progress", "1", "callcase_business_member", "1", "callcase_other_vehicle", "",
                "callcase_fault_depiction", fault, "callcase_arrange", arrange, "callcase_arrange_to", arrange,
                "callcase_repair_member[]", "2");
    }

    private SearchCaseActivity searchForm() {
        loginAdmin();
        SearchCaseActivity form = open(SearchCaseActivity.class, new Intent());
        // The form's status and member options arrive from the server after it opens. Waiting for
        // both means the filters are set and sent with loaded ids, unlike the last test, which
        // sends before they load.
        waitUntil(() -> !form.statusIdList.isEmpty() && form.memberNameAdapter != null);
        return form;
    }

    /** Sends the form and returns the rows the result screen shows. */
    private String results(SearchCaseActivity form) {
        click(form, R.id.buttonSend);
        SearchCaseResultActivity result = open(SearchCaseResultActivity.class, next());
        // Waiting for the adapter lets the search reply arrive before shown() reads the list.
        waitUntil(() -> result.adapter != null);
        return shown(result.recyclerView);
    }

    @Test
    public void searchByFaultTextFindsTheMatchingCaseOnly() throws Exception {
        // The two fault texts differ, so a substring of the first matches that case alone.
        newCase("1", "1", "冷氣漏水", "2026-03-05 09:00");
        newCase("2", "2", "電梯異音", "2026-03-06 10:00");
        SearchCaseActivity form = searchForm();
        type(form, R.id.editTextDescription, "漏水");
        click(form, R.id.buttonSend);
        Intent sent = next();
        // The form hands its filters to the result screen as nine extras, with the typed fault
        // text passed on unchanged.
        assertEquals(9, sent.getExtras().size());
        assertEquals("漏水", sent.getStringExtra("callcase_fault_depiction"));

        SearchCaseResultActivity result = open(SearchCaseResultActivity.class, sent);
        waitUntil(() -> result.adapter != null);
        String rows = shown(result.recyclerView);
        assertTrue(rows, rows.contains("冷氣漏水") && rows.contains("台北科技股份有限公司"));
        assertFalse(rows, rows.contains("電梯異音"));
        // The first case created has id 1, and clicking its row passes that id on as callcase_id.
        result.recyclerView.getChildAt(0).performClick();
        assertEquals("1", next().getStringExtra("callcase_id"));

        // A pull on the list asks again with the same filters.
        newCase("1", "3", "水管漏水", "2026-03-07 08:00");
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection and calling onRefresh runs the screen's refresh without a swipe gesture.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(result.findViewById(R.id.refreshLayout))).onRefresh();
        // The third case's fault text also contains the searched words, so a count of 2 rather
        // than 3 shows the refresh kept the fault filter: the new case matches it and the second
        // case still does not.
        waitUntil(() -> result.adapter.getItemCount() == 2);
        assertTrue(shown(result.recyclerView).contains("水管漏水"));
    }

    @Test
    public void clientTypeAndDateFiltersAndReset() throws Exception {
        // Client 1 owns the first case and client 2 the second, and their type ids differ too, so
        // each filter below picks out one case.
        newCase("1", "1", "冷氣漏水", "2026-03-05 09:00");
        newCase("2", "2", "電梯異音", "2026-03-06 10:00");
        SearchCaseActivity form = searchForm();

        // Client from the dialog over e02: the second client's case only.
        click(form, R.id.buttonCompany);
        // Row 1 of the client dialog is the second client; once it is picked, the button shows the
        // client's code in parentheses before its name.
        RecyclerView clients = ShadowDialog.getLatestDialog().findViewById(R.id.member);
        // shown() is called first so the dialog's rows exist as child views before one is clicked.
        shown(clients);
        clients.getChildAt(1).performClick();
        assertEquals("(C002)新北市立圖書館", form.buttonCompany.getText().toString());
        String rows = results(form);
        assertTrue(rows, rows.contains("電梯異音") && !rows.contains("冷氣漏水"));

        // Reset, then the type picker (index 0 is the "any" placeholder).
        click(form, R.id.buttonReset);
        click(form, R.id.buttonType);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 selects the first case's type. The choice takes effect only when the positive
        // button is pressed.
        Shadows.shadowOf(picker).clickOnItem(1);
        press(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        rows = results(form);
        assertTrue(rows, rows.contains("冷氣漏水") && !rows.contains("電梯異音"));

        // Reset, then a date: the case arranged on that day only.
        click(form, R.id.buttonReset);
        click(form, R.id.buttonTime);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 here appears as 03 in the button's yyyy-MM-dd
        // text checked below.
        date.getDatePicker().updateDate(2026, 2, 6);
        press(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2026-03-06", form.buttonTime.getText().toString());
        // The reset cleared the type chosen before, so the date alone decides, and only the second
        // case is arranged on that day.
        rows = results(form);
        assertTrue(rows, rows.contains("電梯異音") && !rows.contains("冷氣漏水"));
    }

    @Test
    public void detailShowsTheRecordsMadeEarlier() throws Exception {
        newCase("1", "1", "冷氣漏水", "2026-03-05 09:00");
        // The case was created with progress 1. This c21 update sets progress 2 and adds a process
        // record, which the detail's status and process list then reflect.
        asAdmin("c21/1", "id", "1", "callcase_other_vehicle", "", "callcase_demand", "", "callcase_progress", "2",
                "callcase_process_record_description", "更換壓縮機", "callcase_arrange", "2026-03-05 09:00",
                "callcase_arrange_to", "2026-03-05 12:00", "callcase_repair_member[]", "2");
        // This is a type-1 punch with an empty callcase_punch_f_id; the punch list shows it by its
        // type label.
        asAdmin("c14", "callcase_id", "1", "callcase_punch_f_id", "", "callcase_punch_type", "1",
                "callcase_punch_lng", "121.5", "callcase_punch_lat", "25.0");
        // Both upload parts carry the same three bytes and differ only by file name. The test
        // expects the .jpg in the photo grid and the .3gp behind the voice button.
        RequestBody photo = RequestBody.create(MediaType.parse("image/*"), new byte[]{1, 2, 3});
        // asAdmin sends only string pairs, so this multipart request repeats the identity fields
        // itself.
        post("c12/1", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("member_device_os", "1")
                .addFormDataPart("platform_id", "P1001").addFormDataPart("member_info_id", "1")
                .addFormDataPart("callcase_upload_record_type_id", "1").addFormDataPart("callcase_upload_record_memo", "現場照片")
                .addFormDataPart("callcase_upload_record_pics[]", "site.jpg", photo)
                .addFormDataPart("callcase_upload_record_pics[]", "note.3gp", photo).build());

        loginAdmin();
        Intent intent = new Intent().putExtra("callcase_id", "1");
        SearchCaseDetailActivity detail = open(SearchCaseDetailActivity.class, intent);
        waitUntil(() -> detail.adapterProcess != null);
        // The client shows as its code in parentheses and then its name, the status as the one for
        // progress 2, and the repair member as member 2's name.
        assertEquals("(C001)台北科技股份有限公司", text(detail, R.id.personalDetailName));
        assertEquals("處理中", text(detail, R.id.personalDetailCaseStatus));
        assertEquals("李小華", text(detail, R.id.personalDetailRepairMember));

        // Each record list opens on its header and closes again.
        assertFalse(shown(detail.recyclerViewProcess).contains("更換壓縮機"));
        // Child 0 is the list's header: the first click expands the records under it and the
        // second collapses them again.
        detail.recyclerViewProcess.getChildAt(0).performClick();
        assertTrue(shown(detail.recyclerViewProcess).contains("更換壓縮機"));
        detail.recyclerViewProcess.getChildAt(0).performClick();
        assertFalse(shown(detail.recyclerViewProcess).contains("更換壓縮機"));
        // The punch and upload lists also start collapsed, so each header is clicked once to open
        // it.
        shown(detail.recyclerViewPunch);
        detail.recyclerViewPunch.getChildAt(0).performClick();
        assertTrue(shown(detail.recyclerViewPunch).contains("到達"));

        shown(detail.recyclerViewUpload);
        detail.recyclerViewUpload.getChildAt(0).performClick();
        assertTrue(shown(detail.recyclerViewUpload).contains("現場照片"));
        // Child 1 of the opened upload list is the record row, which holds its own list of
        // pictures.
        RecyclerView photos = detail.recyclerViewUpload.getChildAt(1).findViewById(R.id.recyclerViewPictures);
        photos.getChildAt(0).findViewById(R.id.photo).performClick();
        Intent browser = next();
        assertEquals(ImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The browser gets the picture paths in the BUNDLE_FIELD_DATA_LIST string list, with the
        // uploaded photo first.
        assertTrue(browser.getStringArrayListExtra("BUNDLE_FIELD_DATA_LIST").get(0).endsWith("site.jpg"));
        detail.recyclerViewUpload.getChildAt(1).findViewById(R.id.buttonVoice).performClick();
        Intent voice = next();
        assertEquals("audio/*", voice.getType());
        assertTrue(voice.getData().toString().endsWith("note.3gp"));
    }

    @Test
    public void telAddressAndPunchButtonOpenTheirScreens() throws Exception {
        newCase("1", "1", "冷氣漏水", "2026-03-05 09:00");
        asAdmin("c14", "callcase_id", "1", "callcase_punch_f_id", "", "callcase_punch_type", "1",
                "callcase_punch_lng", "121.5", "callcase_punch_lat", "25.0");
        // This punch names the first one (id 1) in callcase_punch_f_id and has type 2, so the
        // punch sheet shows the two as one row with an end time.
        asAdmin("c14", "callcase_id", "1", "callcase_punch_f_id", "1", "callcase_punch_type", "2",
                "callcase_punch_lng", "121.5", "callcase_punch_lat", "25.0");
        loginAdmin();
        SearchCaseDetailActivity detail = open(SearchCaseDetailActivity.class, new Intent().putExtra("callcase_id", "1"));
        waitUntil(() -> detail.adapterProcess != null);

        click(detail, R.id.personalDetailTel);
        // Tapping the phone number first asks for confirmation, and the call starts only from the
        // dialog's positive button.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        String tel = text(detail, R.id.personalDetailTel);
        press(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call uri uses checkPhone's form of the shown number, so the test compares against
        // the same conversion rather than the raw text.
        assertEquals("tel:" + detail.checkPhone(tel), call.getData().toString());

        click(detail, R.id.personalDetailAddress);
        Intent maps = next();
        // The address opens the Google Maps app, with the shown address as the daddr query
        // parameter.
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        assertEquals(text(detail, R.id.personalDetailAddress), maps.getData().getQueryParameter("daddr"));

        click(detail, R.id.buttonPunch);
        PunchDataActivity punch = open(PunchDataActivity.class, next());
        waitUntil(() -> punch.sectionAdapter != null);
        RecyclerView sheet = punch.findViewById(R.id.recyclerView);
        shown(sheet);
        // There are two rows: a date header in yyyy-MM-dd form, then one row for the punch pair
        // with member, end time as HH:mm and total time.
        assertEquals(2, sheet.getChildCount());
        assertTrue(((TextView) sheet.getChildAt(0).findViewById(R.id.textViewDate)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals("王大明", ((TextView) sheet.getChildAt(1).findViewById(R.id.textMember)).getText().toString());
        assertTrue(((TextView) sheet.getChildAt(1).findViewById(R.id.textEndTime)).getText().toString().matches("\\d\\d:\\d\\d"));
        // The two punches are posted back to back, so the test expects their total to be 00:00.
        assertEquals("00:00", ((TextView) sheet.getChildAt(1).findViewById(R.id.textTotal)).getText().toString());
    }

    @Test
    public void serverErrorsOnTheSearchScreensAndASendBeforeTheOptionsLoad() throws Exception {
        loginAdmin();
        // From here every server reply fails. waitForAnswers(n) waits for the n-th answer in all,
        // so the counts below run 2, 3, 4, 5 across the screens' requests.
        serverFails();
        SearchCaseActivity form = open(SearchCaseActivity.class, new Intent());
        // The form's two option requests fail, so its lists stay empty and sending puts empty
        // strings for status, type and upload type.
        waitForAnswers(2);
        // The options never came: send searches with no filter set.
        click(form, R.id.buttonSend);
        Intent sent = next();
        assertEquals("", sent.getStringExtra("callcase_progress"));
        assertEquals("", sent.getStringExtra("callcase_type_id"));
        assertEquals("", sent.getStringExtra("callcase_upload_record_type_id"));

        SearchCaseResultActivity result = open(SearchCaseResultActivity.class, sent);
        // The result screen's search is the third failed answer.
        waitForAnswers(3);
        // A pull asks again; its failure stops the refresh indicator.
        SwipeRefreshLayout refresh = result.findViewById(R.id.refreshLayout);
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        // Refreshing is switched on by hand first, so the false read after the fourth answer shows
        // that the failure turned it off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(refresh)).onRefresh();
        waitForAnswers(4);
        assertFalse(refresh.isRefreshing());

        SearchCaseDetailActivity detail = open(SearchCaseDetailActivity.class, new Intent().putExtra("callcase_id", "1"));
        waitForAnswers(5);
        // The detail request is the fifth answer; after its failure the screen stays open and its
        // fields stay empty.
        assertFalse(detail.isFinishing());
        assertEquals("", text(detail, R.id.personalDetailName));
    }
}
