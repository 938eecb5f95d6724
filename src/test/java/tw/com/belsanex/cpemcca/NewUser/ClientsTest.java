package tw.com.belsanex.cpemcca.NewUser;

import android.app.AlertDialog;
import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import tw.com.belsanex.cpemcca.AppTest;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.SearchEditUser.EditUserActivity;
import tw.com.belsanex.cpemcca.SearchEditUser.SearchResultActivity;
import tw.com.belsanex.cpemcca.SearchEditUser.SearchUserActivity;
import tw.com.belsanex.cpemcca.SearchEditUser.UnFinishedActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ClientsTest extends AppTest {

    /** A field the screen keeps to itself: the map's picked address, the search form's loaded types. */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object screen, String name) {
        try {
            Field field = screen.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Picks an option in the open option picker and confirms it. */
    private static void choose(int index) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(picker).clickOnItem(index);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String pickedLat(MapsActivity maps) {
        Map<String, String> address = field(maps, "parmsAddress");
        return address.get("Lat");
    }

    /** Sends the form, checks the success dialog and closes it with OK, which closes the screen. */
    private static void sendAndConfirm(android.app.Activity activity) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(activity, R.id.buttonSend);
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        android.support.v7.app.AlertDialog done = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.newUserSuccess), ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** What the map screen sends back for a picked point. */
    private static Intent picked() {
        return new Intent().putExtra("address", "台北市信義區松仁路81號").putExtra("LatLng", "(25.033000,121.565000)")
                .putExtra("Lat", "25.033000").putExtra("Lng", "121.565000");
    }

    /** Fills the fields a client needs and a point picked on the map, then sends the form. */
    private static void fillAndSend(android.app.Activity activity) {
        type(activity, R.id.editTextCompany, "某公司");
        type(activity, R.id.editTextName, "陳先生");
        type(activity, R.id.editTextCellPhone, "0912345678");
        click(activity, R.id.getStartAddress);
        Shadows.shadowOf(activity).receiveResult(started(activity), 8725, picked());
        click(activity, R.id.buttonSend);
    }

    private static UnFinishedActivity searchForm(String tag) {
        UnFinishedActivity search = open(UnFinishedActivity.class, new Intent().putExtra("activity", tag));
        waitUntil(() -> !ClientsTest.<List<String>>field(search, "typeIdList").isEmpty());
        return search;
    }

    private static RecyclerView listed(SearchResultActivity results) {
        RecyclerView list = results.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    @Test
    public void clientAddedWithAMapAddressIsFoundEditedAndViewed() {
        login(ADMIN, ADMIN_PWD);
        NewUserActivity form = open(NewUserActivity.class, new Intent());
        waitUntil(() -> !form.typeIdList.isEmpty());
        click(form, R.id.buttonType);
        choose(2);
        type(form, R.id.editTextMember, "C100");
        type(form, R.id.editTextCompany, "松仁貿易有限公司");
        type(form, R.id.editTextName, "陳先生");
        type(form, R.id.editTextPhone, "02-2345-6789");
        type(form, R.id.editTextCellPhone, "0912345678");
        type(form, R.id.editTextRemarks, "週一公休");

        click(form, R.id.getStartAddress);
        Intent toMap = started(form);
        Dialog picker = ShadowDialog.getLatestDialog();
        MapsActivity maps = open(MapsActivity.class, toMap);
        waitUntil(() -> ShadowDialog.getLatestDialog() != picker);
        // No Play services here: the location library asks to install them; closing its dialog
        // fails the location task, and the map goes to the code's fallback position.
        ShadowDialog.getLatestDialog().cancel();
        waitUntil(() -> "-33.852334".equals(pickedLat(maps)));
        // A tap 40 dp east and 40 dp north of the centre picks that point.
        View mapView = maps.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        float x = mapView.getWidth() / 2f + 40, y = mapView.getHeight() / 2f - 40;
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitUntil(() -> "-33.850908".equals(pickedLat(maps)));
        click(maps, R.id.determine);
        Shadows.shadowOf(form).receiveResult(toMap, Shadows.shadowOf(maps).getResultCode(), Shadows.shadowOf(maps).getResultIntent());
        String address = text(form, R.id.editTextAddress);
        assertTrue(address, address.matches("台北市\\S+區\\S+[路街道段]\\d+號"));
        assertEquals("(-33.850908,151.212325)", text(form, R.id.textLatLng));
        sendAndConfirm(form);

        UnFinishedActivity search = searchForm("EditUserActivity");
        type(search, R.id.editUserCompany, "松仁");
        click(search, R.id.buttonSend);
        Intent toResults = started(search);
        SearchResultActivity results = open(SearchResultActivity.class, toResults);
        RecyclerView list = listed(results);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("C100", ((TextView) row.findViewById(R.id.textNo)).getText().toString());
        assertEquals("企業客戶", ((TextView) row.findViewById(R.id.textType)).getText().toString());
        assertEquals(address, ((TextView) row.findViewById(R.id.textAddress)).getText().toString());
        row.findViewById(R.id.recycleItemLayout).performClick();

        // Edit: the saved values come back in their own boxes; change the remarks only.
        Intent toEdit = started(results);
        EditUserActivity edit = open(EditUserActivity.class, toEdit);
        waitUntil(() -> text(edit, R.id.editTextCompany).equals("松仁貿易有限公司"));
        assertEquals("02-2345-6789", text(edit, R.id.editTextPhone));
        assertEquals("0912345678", text(edit, R.id.editTextCellPhone));
        assertEquals("週一公休", text(edit, R.id.editTextRemarks));
        assertEquals("(-33.850908,151.212325)", text(edit, R.id.textLatLng));
        type(edit, R.id.editTextRemarks, "週一、週二公休");
        sendAndConfirm(edit);
        EditUserActivity reopened = open(EditUserActivity.class, toEdit);
        waitUntil(() -> text(reopened, R.id.editTextRemarks).equals("週一、週二公休"));
        assertEquals("(-33.850908,151.212325)", text(reopened, R.id.textLatLng));
        assertEquals("0912345678", text(reopened, R.id.editTextCellPhone));

        // View: the same search with the view tag opens the read-only screen.
        SearchResultActivity viewResults = open(SearchResultActivity.class,
                new Intent(toResults).putExtra("activity", "SearchUserActivity"));
        listed(viewResults).getChildAt(0).findViewById(R.id.recycleItemLayout).performClick();
        SearchUserActivity view = open(SearchUserActivity.class, started(viewResults));
        waitUntil(() -> text(view, R.id.textSearchUserRemarks).equals("週一、週二公休"));
        assertEquals("C100", text(view, R.id.textSearchUserCode));
        assertEquals("企業客戶", text(view, R.id.textSearchUserType));
        assertEquals("陳先生", text(view, R.id.textSearchUserName));
        assertEquals("0912345678", text(view, R.id.textSearchUserPhone));
        assertEquals("02-2345-6789", text(view, R.id.textSearchUserTellPhone));
        assertEquals(address, text(view, R.id.textSearchUserAddress));

        // A phone asks first, then dials the number without dashes; the address opens the maps app.
        click(view, R.id.textSearchUserTellPhone);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("0223456789", Shadows.shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent call = Shadows.shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0223456789", call.getDataString());
        click(view, R.id.textSearchUserAddress);
        Intent map = Shadows.shadowOf(view).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", map.getComponent().getPackageName());
        assertEquals(address, map.getData().getQueryParameter("daddr"));
    }

    @Test
    public void eachMissingFieldGivesItsToastAndNothingIsSent() {
        login(ADMIN, ADMIN_PWD);
        NewUserActivity form = open(NewUserActivity.class, new Intent());
        // Company, contact name, mobile (exactly 10 digits), then the toast of the first gap.
        String[][] steps = {
                {"", "陳先生", "0912345678"},
                {"某公司", "", "0912345678"},
                {"某公司", "陳先生", "091234567"},
                {"某公司", "陳先生", "09123456789"},
                {"某公司", "陳先生", "0912345678"}};
        int[] tips = {R.string.newUserCompanyTips, R.string.newUserNameTips, R.string.newUserPhoneHintTooShort,
                R.string.newUserPhoneHintTooLong, R.string.newUserLatLngTips};
        for (int i = 0; i < steps.length; i++) {
            type(form, R.id.editTextCompany, steps[i][0]);
            type(form, R.id.editTextName, steps[i][1]);
            type(form, R.id.editTextCellPhone, steps[i][2]);
            click(form, R.id.buttonSend);
            assertTrue(form.getString(tips[i]), toastIs(form.getString(tips[i])));
        }
        // A point picked on the map, then the address box emptied by the user.
        click(form, R.id.getStartAddress);
        Intent picked = new Intent().putExtra("address", "台北市信義區松仁路81號").putExtra("LatLng", "(25.033000,121.565000)")
                .putExtra("Lat", "25.033000").putExtra("Lng", "121.565000");
        Shadows.shadowOf(form).receiveResult(started(form), 8725, picked);
        type(form, R.id.editTextAddress, "");
        click(form, R.id.buttonSend);
        assertTrue(toastIs(form.getString(R.string.newUserAddressTips)));
        // Reset clears the picked point with its label: filled in again, the form asks for a point.
        click(form, R.id.buttonReset);
        type(form, R.id.editTextCompany, "某公司");
        type(form, R.id.editTextName, "陳先生");
        type(form, R.id.editTextCellPhone, "0912345678");
        type(form, R.id.editTextAddress, "台北市信義區松仁路81號");
        click(form, R.id.buttonSend);
        assertTrue(toastIs(form.getString(R.string.newUserLatLngTips)));
        assertFalse(form.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // Reset on the search form clears the filters: every client is listed, and none was added.
        UnFinishedActivity search = searchForm("SearchUserActivity");
        type(search, R.id.editUserCompany, "某公司");
        type(search, R.id.editUserAddress, "台北");
        click(search, R.id.buttonReset);
        click(search, R.id.buttonSend);
        RecyclerView list = listed(open(SearchResultActivity.class, started(search)));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void serverErrorsLeaveTheNewClientScreensUsable() throws Exception {
        login(ADMIN, ADMIN_PWD);
        serverFails();
        // The types fail to load; the form is sent all the same, with no type chosen, and the save fails.
        NewUserActivity form = open(NewUserActivity.class, new Intent());
        waitForAnswers(1);
        fillAndSend(form);
        waitForAnswers(2);
        assertFalse(form.isFinishing());
        assertEquals("某公司", text(form, R.id.editTextCompany));
        // The map's address lookup fails: nothing is picked and the map stays open.
        Dialog before = ShadowDialog.getLatestDialog();
        MapsActivity maps = open(MapsActivity.class, new Intent());
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().cancel();
        waitForAnswers(3);
        assertFalse(maps.isFinishing());
        assertNull(pickedLat(maps));
    }

    @Test
    public void serverErrorsLeaveTheSearchAndEditScreensUsable() throws Exception {
        login(ADMIN, ADMIN_PWD);
        serverFails();
        // The types fail to load: the search goes out with no type chosen, and the list fails.
        UnFinishedActivity search = open(UnFinishedActivity.class, new Intent().putExtra("activity", "EditUserActivity"));
        waitForAnswers(1);
        click(search, R.id.buttonSend);
        assertEquals("", started(search).getStringExtra("client_type_id"));
        SearchResultActivity results = open(SearchResultActivity.class, started(search));
        waitForAnswers(2);
        assertFalse(results.isFinishing());
        // Edit: the types and the client fail to load, then the save fails; the form keeps its input.
        EditUserActivity edit = open(EditUserActivity.class, new Intent().putExtra("client_id", "1"));
        waitForAnswers(4);
        fillAndSend(edit);
        waitForAnswers(5);
        assertFalse(edit.isFinishing());
        assertEquals("某公司", text(edit, R.id.editTextCompany));
        // View: the client fails to load.
        SearchUserActivity view = open(SearchUserActivity.class, new Intent().putExtra("client_id", "1"));
        waitForAnswers(6);
        assertFalse(view.isFinishing());
    }

    @Test
    public void theMapAsksForLocationOnceAndUsesItWhenGrantedLater() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsActivity maps = open(MapsActivity.class, new Intent());
        waitUntil(() -> field(maps, "mMap") != null);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(maps).getLastRequestedPermission();
        assertEquals(3064, asked.requestCode);
        // The empty answer a request gets while another waits does not ask again at once.
        maps.onRequestPermissionsResult(3064, new String[0], new int[0]);
        assertSame(asked, Shadows.shadowOf(maps).getLastRequestedPermission());
        // The user grants it in the dialog still open: the map shows the location.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        maps.onRequestPermissionsResult(3064, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ClientsTest.<Boolean>field(field(maps, "mMap"), "myLocationEnabled"));
    }
}
