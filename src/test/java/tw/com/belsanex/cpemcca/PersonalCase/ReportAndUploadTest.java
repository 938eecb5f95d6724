/*
 * Runs the personal-case screens end to end under Robolectric: each test logs in, posts a case,
 * and opens its detail, edit (progress report) or upload screen. The success paths fill the form,
 * send it and wait for the result dialog. They then resume the stopped detail controller and check
 * that the new record appears in the detail's expandable lists. The other tests make the server
 * return errors or other statuses, or leave fields empty, and check that the screen stays open
 * with its loading overlay hidden. The helpers wait until dialog or list rows are laid out before
 * they click them.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import tw.com.belsanex.cpemcca.AppTest;
import tw.com.belsanex.cpemcca.Api.UploadChild;
import tw.com.belsanex.cpemcca.Api.UploadGroup;
import tw.com.belsanex.cpemcca.R;
import tw.com.evtefen.imagebrowser.ImageBrowserActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReportAndUploadTest extends AppTest {
    /** The detail of the case, as the My cases list opens it. */
    private static ActivityController<PersonalCaseDetailActivity> detail(String id) {
        // setup() runs create, start and resume, so the detail is on screen before the wait below
        // begins.
        ActivityController<PersonalCaseDetailActivity> controller = Robolectric.buildActivity(PersonalCaseDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCaseDetailActivity.class).putExtra("callcase_id", id)).setup();
        // The id field counts as the sign that the detail has loaded, so callers never act on an
        // empty layout.
        waitUntil(() -> text(controller.get(), R.id.personalDetailCaseId).equals(id));
        return controller;
    }

    /** Taps the detail's button and opens the screen it starts; the detail goes to the back. */
    private static <T extends Activity> T openFrom(ActivityController<PersonalCaseDetailActivity> detail, int button, Class<T> cls) {
        click(detail.get(), button);
        // getNextStartedActivity removes the intent it returns, so the button must start exactly
        // the screen checked below.
        Intent intent = Shadows.shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Pausing and stopping the detail puts it in the background. Tests later call
        // restart().start().resume() on this controller to return to it after the child screen
        // finishes.
        detail.pause().stop();
        return open(cls, intent);
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // getChildAt indexes laid-out children, not adapter positions, so callers wait for the
        // child count before reading a row.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Ticks the first row of the open selection dialog and confirms it. */
    private static void selectFirst(EditActivity edit, int button) {
        click(edit, button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recyclerView);
        // The dialog's rows can appear after the dialog opens, so the tap waits for at least one
        // child.
        waitUntil(() -> rows.getChildCount() > 0);
        // The click goes to the row's layoutItem view, not the row itself, because that is the
        // view the tick is tested through.
        rows.getChildAt(0).findViewById(R.id.layoutItem).performClick();
        dialog.findViewById(R.id.buttonSelect).performClick();
    }

    @Test
    public void progressReportWithChangedMembersAndVehiclesShowsAsANewProcessRecord() {
        login(ADMIN, ADMIN_PWD);
        String id = postCase("1", "1");
        ActivityController<PersonalCaseDetailActivity> shown = detail(id);
        EditActivity edit = openFrom(shown, R.id.buttonEdit, EditActivity.class);
        // Waiting for the start time means the case has loaded; the end time and the single member
        // and vehicle ids then come from the same load.
        waitUntil(() -> text(edit, R.id.buttonTime).equals("2030-01-02 09:00"));
        assertEquals("2030-01-02 12:00", text(edit, R.id.buttonTimeTo));
        assertEquals(Arrays.asList("1"), edit.editAdapter.getIdList());
        assertEquals(Arrays.asList("1"), edit.assignedCarAdapter.getIdList());

        selectFirst(edit, R.id.buttonRepair);
        selectFirst(edit, R.id.buttonAssignCar);
        // The vehicle grid must show both chips, the old one and the one just added, before the
        // first chip's delete button can be tapped.
        waitUntil(() -> edit.gridViewassignCar.getChildCount() == 2);
        edit.gridViewassignCar.getChildAt(0).findViewById(R.id.delete).performClick();
        // Members gained a second id. The vehicle list lost its first entry, leaving only the
        // newly added one.
        assertEquals(Arrays.asList("1", "2"), edit.editAdapter.getIdList());
        assertEquals(Arrays.asList("2"), edit.assignedCarAdapter.getIdList());
        type(edit, R.id.editMemo, "Replaced the fuse");
        click(edit, R.id.buttonSend);
        // Success is known only from the dialog text. Dismissing the dialog is what lets the edit
        // screen finish.
        waitUntil(() -> "案件回報成功".equals(dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        waitUntil(edit::isFinishing);

        // Resuming the stopped detail is the point where the test expects the new status and
        // process record to show.
        PersonalCaseDetailActivity detail = shown.restart().start().resume().get();
        waitUntil(() -> text(detail, R.id.personalDetailCaseStatus).equals("處理中"));
        RecyclerView records = detail.recyclerViewProcess;
        // The process list first shows one group row. Clicking it expands the group, and its child
        // row appears at index 1 with the report's memo, members and vehicle.
        waitUntil(() -> records.getChildCount() == 1);
        records.getChildAt(0).performClick();
        waitUntil(() -> records.getChildCount() == 2);
        assertEquals("Replaced the fuse", rowText(records, 1, R.id.textDescription));
        // The two selected members are shown as one string, joined by the separator asserted here.
        assertEquals("王大明、李小華", rowText(records, 1, R.id.textRepairMember));
        assertEquals("XYZ-5678", rowText(records, 1, R.id.textAssignCar));
    }

    private static EditActivity openEdit(String id) {
        // The edit screen is started directly with the case id, without the detail, since these
        // tests only need the report form.
        EditActivity edit = open(EditActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("callcase_id", id));
        waitUntil(() -> text(edit, R.id.buttonTime).equals("2030-01-02 09:00"));
        return edit;
    }

    @Test
    public void serverErrorsAndOtherStatusesLeaveTheReportScreenUsable() throws Exception {
        login(ADMIN, ADMIN_PWD);
        EditActivity edit = openEdit(postCase("1", "1"));
        View loading = edit.findViewById(R.id.loadingLayout);

        // A status other than "200" or "204" on sending (c21) and on reloading after Reset (c06) ends the loading.
        serverAnswers(path -> OTHER_STATUS);
        click(edit, R.id.buttonSend);
        waitUntil(() -> answers.get() == 1 && loading.getVisibility() == View.GONE);
        click(edit, R.id.buttonReset);
        waitUntil(() -> answers.get() == 2 && loading.getVisibility() == View.GONE);

        // HTTP errors on the same two requests.
        serverFails();
        click(edit, R.id.buttonSend);
        // After serverFails the counter is checked again at 1 and 2, one for sending and one for
        // the reload that Reset starts.
        waitForAnswers(1);
        click(edit, R.id.buttonReset);
        waitForAnswers(2);
        assertEquals(View.GONE, loading.getVisibility());
        // Neither failure closes the screen, so the user can retry.
        assertFalse(edit.isFinishing());
    }

    /** In the open selection dialog, ticks row 0, shows that row's view for row 1 (as a scroll reuses it) and ticks it there. */
    private static void tickAcrossARecycledRow(EditActivity edit, int button) {
        click(edit, button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() > 1);
        // Row 0's holder is kept so that the same view can be bound to another position, as a
        // RecyclerView does when a view scrolls out and back in.
        RecyclerView.ViewHolder holder = rows.getChildViewHolder(rows.getChildAt(0));
        holder.itemView.findViewById(R.id.layoutItem).performClick();
        // Rebinding the view to position 1 must clear the tick mark left over from row 0. The
        // assertion below fails if the mark belongs to the view instead of the row.
        rows.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.imageView).getVisibility());
        holder.itemView.findViewById(R.id.layoutItem).performClick();
        dialog.findViewById(R.id.buttonSelect).performClick();
    }

    @Test
    public void recycledRowsOfTheMemberAndVehicleDialogsShowAndTickTheirOwnChoice() {
        login(ADMIN, ADMIN_PWD);
        EditActivity edit = openEdit(postCase("1", "1"));
        tickAcrossARecycledRow(edit, R.id.buttonRepair);
        tickAcrossARecycledRow(edit, R.id.buttonAssignCar);
        // Both dialogs end with three ids, which shows that each tick stayed with its own row
        // through the rebind.
        assertEquals(Arrays.asList("1", "2", "3"), edit.editAdapter.getIdList());
        assertEquals(Arrays.asList("1", "2", "3"), edit.assignedCarAdapter.getIdList());
    }

    private static File image(String name, String format) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs creates the public Pictures folder in case it does not exist yet, before the file
        // is written.
        dir.mkdirs();
        File file = new File(dir, name);
        // A blank 40 by 30 RGB image is enough for the picker and upload. The format string picks
        // the encoder, so the file is a real png or jpg.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    private static byte[] get(String url) throws Exception {
        // The whole response body is read into memory. try-with-resources closes the stream even
        // if reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static void chooseFirstType(UploadActivity upload) {
        click(upload, R.id.selectType);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The item at index 1 is clicked, which is why callers wait for typeNameList to hold more
        // than one entry first.
        Shadows.shadowOf(picker).clickOnItem(1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting until the selector shows a name confirms the choice was applied before the
        // caller moves on.
        waitUntil(() -> !text(upload, R.id.selectType).isEmpty());
    }

    @Test
    public void uploadOfTwoPhotosAndAVoiceClipShowsInTheDetailAndOpensFullScreen() throws Exception {
        login(ADMIN, ADMIN_PWD);
        String id = postCase("1", "1");
        ArrayList<ImageItem> picked = new ArrayList<>();
        // The image picker never runs. Its result is built by hand from the two generated files
        // and delivered below with receiveResult.
        for (File file : new File[]{image("a.png", "png"), image("b.jpg", "jpg")}) {
            ImageItem item = new ImageItem();
            item.path = file.getAbsolutePath();
            picked.add(item);
        }
        ActivityController<PersonalCaseDetailActivity> shown = detail(id);
        UploadActivity upload = openFrom(shown, R.id.buttonUpload, UploadActivity.class);
        waitUntil(() -> upload.typeNameList.size() > 1);
        chooseFirstType(upload);
        assertEquals("施工前照片", text(upload, R.id.selectType));

        click(upload, R.id.selectPicture);
        Intent pick = Shadows.shadowOf(upload).getNextStartedActivityForResult().intent;
        // RESULT_CODE_ITEM_BACK together with EXTRA_RESULT_ITEMS is the result the picker would
        // return, so the activity adds both paths to its photo list.
        Shadows.shadowOf(upload).receiveResult(pick, ImagePicker.RESULT_CODE_ITEM_BACK,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        waitUntil(() -> upload.recyclerViewPhoto.getChildCount() == 2);
        // Tapping the second local photo must open the browser at position 1, with the same path
        // list the adapter holds.
        upload.recyclerViewPhoto.getChildAt(1).findViewById(R.id.imgv_image).performClick();
        Intent local = started(upload);
        assertEquals(1, local.getIntExtra(ImageBrowserActivity.BUNDLE_FIELD_POSITION, -1));
        assertEquals(upload.photoAdapter.getPathList(), local.getStringArrayListExtra(ImageBrowserActivity.BUNDLE_FIELD_DATA_LIST));

        // The first tap starts recording and the second stops it, which sets the file name read
        // below.
        click(upload, R.id.buttonRecord);
        click(upload, R.id.buttonRecord);
        // Robolectric's MediaRecorder writes nothing: the clip is put where the recorder wrote it.
        byte[] voice = {1, 2, 3, 4, 5};
        Files.write(new File(upload.recordUtil.getmFileName()).toPath(), voice);
        type(upload, R.id.editTextMemo, "Before work");
        click(upload, R.id.buttonSend);
        waitUntil(() -> "上傳成功".equals(dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        waitUntil(upload::isFinishing);

        PersonalCaseDetailActivity detail = shown.restart().start().resume().get();
        // After the detail resumes, the first upload group must gain exactly one child: the upload
        // just sent.
        waitUntil(() -> ((UploadGroup) detail.uploadList.get(0)).getChildItemList().size() == 1);
        UploadChild record = (UploadChild) ((UploadGroup) detail.uploadList.get(0)).getChildItemList().get(0);
        List<String> pictures = record.getPictures();
        assertEquals(2, pictures.size());
        // The server keeps each picked file's name as a suffix after a generated prefix, and keeps
        // the pictures in the order they were picked.
        assertTrue(pictures.get(0).startsWith("http://127.0.0.1:18080/files/") && pictures.get(0).endsWith("_a.png"));
        assertTrue(pictures.get(1).endsWith("_b.jpg"));
        assertTrue(record.getVoiceUrl().endsWith(".m4a"));
        // Downloading the voice URL must return the five bytes written above, which shows the clip
        // itself was sent, not an empty recording.
        assertArrayEquals(voice, get(record.getVoiceUrl()));
        assertTrue(get(pictures.get(1)).length > 0);

        RecyclerView records = detail.recyclerViewUpload;
        waitUntil(() -> records.getChildCount() == 1);
        records.getChildAt(0).performClick();
        // As with the process list, clicking the group row expands it and adds the child row at
        // index 1.
        waitUntil(() -> records.getChildCount() == 2);
        assertEquals("施工前照片", rowText(records, 1, R.id.textType));
        assertEquals("Before work", rowText(records, 1, R.id.textMemo));
        RecyclerView grid = records.getChildAt(1).findViewById(R.id.recyclerViewPictures);
        // The child's picture grid loads on its own, so the test waits for both thumbnails before
        // tapping the second one.
        waitUntil(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();
        Intent browse = started(detail);
        // From the detail, the browser gets the server URLs rather than local paths.
        assertEquals(pictures, browse.getStringArrayListExtra(ImageBrowserActivity.BUNDLE_FIELD_DATA_LIST));

        ImageBrowserActivity browser = open(ImageBrowserActivity.class, browse);
        // The counter reads 2 / 2, the second of two pictures, which matches the thumbnail that
        // was tapped.
        waitUntil(() -> text(browser, R.id.imagesCount).equals("2 / 2"));
        assertEquals(ContextCompat.getColor(browser, R.color.color_LightBlue),
                ((ColorDrawable) browser.findViewById(R.id.top_bar).getBackground()).getColor());
    }

    @Test
    public void sendChecksTypeRecordingAndContentFirst() {
        login(ADMIN, ADMIN_PWD);
        UploadActivity upload = openFrom(detail(postCase("1", "1")), R.id.buttonUpload, UploadActivity.class);
        waitUntil(() -> upload.typeNameList.size() > 1);
        // Send checks its fields in order: no type gives the type toast. With a type but no
        // content it gives the empty-content toast. While a recording is still running it gives
        // the recording toast.
        click(upload, R.id.buttonSend);
        assertTrue(toastIs(upload.getString(R.string.uploadTipsType)));
        chooseFirstType(upload);
        click(upload, R.id.buttonSend);
        assertTrue(toastIs(upload.getString(R.string.uploadTipsEmpty)));
        click(upload, R.id.buttonRecord);
        click(upload, R.id.buttonSend);
        assertTrue(toastIs(upload.getString(R.string.uploadTipsRecord)));
        // None of these failed checks shows the loading overlay, so no request was started.
        assertEquals(View.GONE, upload.findViewById(R.id.loadingLayout).getVisibility());
    }
}
