/*
 * Drives the new-case screen under Robolectric against the test server's answers. One test shows
 * that a complete case sent by the admin appears in the repair member's own mission list. Another
 * shows that sending checks the fields one at a time and refuses with a toast before any request
 * starts, and that reset empties the form. The remaining tests cover failed or partial server
 * answers that leave the screen open, and a check mark in the member picker that survives row
 * recycling. The helpers row, refused and chooseMembers wrap the view lookups and dialog steps
 * these tests repeat.
 */
package tw.com.belsanex.cpemcca.NewCase;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import tw.com.belsanex.cpemcca.AppTest;
import tw.com.belsanex.cpemcca.PersonalCase.PersonalMissionActivity;
import tw.com.belsanex.cpemcca.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class NewCaseTest extends AppTest {
    /**
     * Position is an index among the attached child views, not an adapter position, so it only
     * works once the rows are laid out; callers wait on getChildCount first for that reason.
     */
    private static String row(RecyclerView list, int position, int textId) {
        return ((TextView) list.getChildAt(position).findViewById(textId)).getText().toString();
    }

    /** Sends the form and checks it was refused with the tip, before anything was sent. */
    private static void refused(NewCaseActivity activity, int tip) {
        // Without the reset, an earlier toast with the same text, such as the name tip shown again
        // after a reset, could pass the check without this click producing it.
        ShadowToast.reset();
        click(activity, R.id.buttonSend);
        assertEquals(activity.getString(tip), ShadowToast.getTextOfLatestToast());
        // The loading layout still being GONE is what shows that no request went out for this
        // send.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingLayout).getVisibility());
    }

    /**
     * Opens the repair-member picker, ticks each named row in turn, then confirms them all at once
     * with buttonSelect.
     */
    private static void chooseMembers(NewCaseActivity activity, String... names) {
        click(activity, R.id.buttonRepairMember);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (String name : names) {
            pickRow(dialog, R.id.recyclerView, R.id.textView, name);
        }
        press(dialog.findViewById(R.id.buttonSelect));
    }

    @Test
    public void completeFormCreatesCaseThatTheRepairMemberSees() {
        login(ADMIN, ADMIN_PWD);
        // The start is set three days ahead at 09:30 so it is in the future; the seconds stay as
        // they were when the test ran.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 3);
        from.set(Calendar.HOUR_OF_DAY, 9);
        from.set(Calendar.MINUTE, 30);
        createCase("圖書館", "設備故障", "冷氣不冷", "李小華", "張業務", from);
        assertEquals("案件新增成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // A second login as the repair member; that member's list must hold exactly one case, the
        // one just created.
        login("0922000002", "worker123");
        PersonalMissionActivity mine = open(PersonalMissionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalMissionActivity.class));
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 1);
        // The row names the client as its code in parentheses followed by its full name.
        assertEquals("(C002)新北市立圖書館", row(list, 0, R.id.textName));
        assertEquals("冷氣不冷", row(list, 0, R.id.textMemo));
    }

    @Test
    public void sendChecksEachFieldInOrderAndResetClearsTheForm() {
        login(ADMIN, ADMIN_PWD);
        NewCaseActivity activity = openNewCase();
        // The tips come in a fixed order: name, type, memo, business member, start time, then end
        // time; each step fills one field so that the next tip shows.
        refused(activity, R.string.newCaseTipsName);
        click(activity, R.id.buttonMember);
        pickRow(ShadowDialog.getLatestDialog(), R.id.member, R.id.bankName, "C001");
        refused(activity, R.string.newCaseTipsType);
        pickOption(activity, R.id.buttonCaseType, "設備故障");
        refused(activity, R.string.newCaseTipsMemo);
        type(activity, R.id.textDepiction, "漏水");
        refused(activity, R.string.newCaseTipsBusinessMember);
        pickOption(activity, R.id.buttonbusinessMember, "黃業務");
        refused(activity, R.string.newCaseTipsTime);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 1);
        // Only the start time is picked, so the end-time tip is the next refusal.
        pickTime(activity, R.id.buttonTime, from);
        refused(activity, R.string.newCaseTipsTimeTo);

        // Chosen members leave the dialog; a removed one is offered again.
        RecyclerView members = activity.findViewById(R.id.recyclerViewPhoto);
        chooseMembers(activity, "王大明", "林美玲");
        waitUntil(() -> members.getChildCount() == 2);
        // Deleting the first chosen member leaves only the second on the form.
        press(members.getChildAt(0).findViewById(R.id.delete));
        waitUntil(() -> members.getChildCount() == 1);
        assertEquals("林美玲", row(members, 0, R.id.text));
        click(activity, R.id.buttonRepairMember);
        RecyclerView offered = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        waitUntil(() -> offered.getChildCount() == 2);
        // The member removed from the form is offered again, at the top of the picker.
        assertEquals("王大明", row(offered, 0, R.id.textView));
        // The picker is closed without selecting, so the form's member list stays as it is.
        ShadowDialog.getLatestDialog().dismiss();

        click(activity, R.id.buttonAssignCar);
        pickRow(ShadowDialog.getLatestDialog(), R.id.recyclerView, R.id.textView, "XYZ-5678");
        press(ShadowDialog.getLatestDialog().findViewById(R.id.buttonSelect));
        RecyclerView cars = activity.findViewById(R.id.recyclerViewAssignedCar);
        waitUntil(() -> cars.getChildCount() == 1);
        assertEquals("XYZ-5678", row(cars, 0, R.id.text));

        click(activity, R.id.buttonReset);
        // Reset must empty both the member list and the car list as well as the text fields.
        waitUntil(() -> members.getChildCount() == 0 && cars.getChildCount() == 0);
        assertEquals("", text(activity, R.id.buttonMember));
        assertEquals("", text(activity, R.id.textDepiction));
        refused(activity, R.string.newCaseTipsName);
        // After a reset the urgency must be chosen again.
        click(activity, R.id.buttonMember);
        pickRow(ShadowDialog.getLatestDialog(), R.id.member, R.id.bankName, "C001");
        pickOption(activity, R.id.buttonCaseType, "設備故障");
        type(activity, R.id.textDepiction, "漏水");
        // Before the reset the same three fields led straight to the business-member tip, so the
        // status check sits between memo and business member and passes on a freshly opened
        // screen.
        refused(activity, R.string.newCaseTipsStatus);
    }

    @Test
    public void serverErrorsOnTheNewCaseScreenEndLoading() throws Exception {
        login(ADMIN, ADMIN_PWD);
        NewCaseActivity activity = openNewCase();
        click(activity, R.id.buttonMember);
        pickRow(ShadowDialog.getLatestDialog(), R.id.member, R.id.bankName, "C001");
        pickOption(activity, R.id.buttonCaseType, "設備故障");
        type(activity, R.id.textDepiction, "漏水");
        pickOption(activity, R.id.buttonbusinessMember, "黃業務");
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 1);
        pickTime(activity, R.id.buttonTime, from);
        pickTime(activity, R.id.buttonTimeTo, from);
        // Every field is filled, so the only request this send makes is the one that fails.
        serverFails();
        click(activity, R.id.buttonSend);
        waitForAnswers(1);
        // A failed send keeps the screen open and hides the loading layout again.
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingLayout).getVisibility());

        // Opening the screen: the options and the clients fail as well.
        NewCaseActivity again = open(NewCaseActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewCaseActivity.class));
        waitForAnswers(3);
        assertFalse(again.isFinishing());
        // Because the client list never loaded, no name can be chosen and the first check refuses.
        refused(again, R.string.newCaseTipsName);
    }

    @Test
    public void sendBeforeTheOptionsLoadAsksForTheType() throws Exception {
        login(ADMIN, ADMIN_PWD);
        // Fetched while the server still answers normally, this e02 body is replayed below as the
        // clients' answer.
        String clients = post("e02", "member_device_os", "1", "platform_id", "P1001", "member_info_id", "1",
                "client_code", "", "client_name", "", "client_type_id", "", "client_address", "");
        // The options (c01) fail with HTTP 500; the clients (e02) load.
        serverAnswers(path -> path.endsWith("/c01") ? null : clients);
        NewCaseActivity activity = open(NewCaseActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewCaseActivity.class));
        click(activity, R.id.buttonMember);
        pickRow(ShadowDialog.getLatestDialog(), R.id.member, R.id.bankName, "C001");
        // Two answers: the failed options and the loaded clients; the name is already picked by
        // then.
        waitForAnswers(2);
        // The name is set, but with no options loaded no type could be chosen, so the type tip
        // comes next.
        refused(activity, R.string.newCaseTipsType);
    }

    @Test
    public void aCheckedMemberStaysOnItsOwnRowWhenTheListScrolls() throws Exception {
        // Twenty extra workers make the picker list long enough to scroll, so row views get reused
        // for other members.
        for (int i = 10; i < 30; i++) {
            post("a11", "member_device_os", "1", "platform_no", "1001", "member_info_name", "技師" + i,
                    "member_user", "09550000" + i, "member_info_email", "", "member_pwd", "pass123");
        }
        login(ADMIN, ADMIN_PWD);
        NewCaseActivity activity = openNewCase();
        click(activity, R.id.buttonRepairMember);
        Dialog dialog = ShadowDialog.getLatestDialog();
        pickRow(dialog, R.id.recyclerView, R.id.textView, "王大明");
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // Scrolls to the last row and then back to the first; after each scroll every attached row
        // must show the check image only when it holds 王大明.
        for (int position : new int[]{list.getAdapter().getItemCount() - 1, 0}) {
            list.scrollToPosition(position);
            // Waits until the row at the target position is bound before checking the visible
            // rows.
            waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                boolean chosen = ((TextView) row.findViewById(R.id.textView)).getText().toString().equals("王大明");
                assertEquals(chosen ? View.VISIBLE : View.GONE, row.findViewById(R.id.imageView).getVisibility());
            }
        }
        // The tick survives scrolling, so confirming adds exactly the one member to the form.
        press(dialog.findViewById(R.id.buttonSelect));
        RecyclerView members = activity.findViewById(R.id.recyclerViewPhoto);
        waitUntil(() -> members.getChildCount() == 1);
        assertEquals("王大明", row(members, 0, R.id.text));
    }
}
