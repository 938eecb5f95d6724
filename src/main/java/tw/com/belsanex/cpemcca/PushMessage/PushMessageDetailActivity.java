/*
 * Shows one push notification record that arrives as intent extras, and tells the server the
 * record has been read. onCreate sets the layout and toolbar, then getBundle copies ten string
 * extras into fields. initialize then binds the views, picks which rows show from notify_type_id,
 * fills them through setData and starts the read request through PushMessageDetailModel.
 */
package tw.com.belsanex.cpemcca.PushMessage;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

/**
 * Each instance shows a single record and sends one read request every time onCreate runs.
 */
public class PushMessageDetailActivity extends ToolbarActivity {

    /**
     * The views come in pairs, textViewX with textX, and every branch of the switch in initialize
     * gives both views of a pair the same visibility; textType and textTime are never touched by
     * that switch.
     */
    TextView textType, textTime, textContent,
            textViewNo, textViewCompany, textViewMemo,
            textNo, textCompany, textMemo,
            textViewContent,
            textViewAssignPeople, textViewAssignWork, textViewReply,
            textAssignPeople, textAssignWork, textReply;
    /**
     * One field per intent extra of the same name; a field stays null when the intent carries no
     * extras at all or lacks that key.
     */
    String notify_log_id, notify_type_id, notify_type_name,
            notify_log_created, callcase_id, client_code_name, notify_log_content,
            assignment_sender_name, assignment_memo, assignment_reply;
    /**
     * Created in initialize after setData, and used only to supply the platform and member ids for
     * the read request.
     */
    MethodTool methodTool;
    PushMessageDetailModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be in place before setToolbar and initialize, because both look up
        // views by id inside it.
        setContentView(R.layout.activity_push_message_detail);

        setToolbar(getString(R.string.pushMessageDetailTitle),true,R.id.toolbar,R.id.toolbarText);

        // Extras must be read before initialize, since the visibility switch and the read request
        // both use the fields set here.
        getBundle();

        initialize();
    }

    /**
     * Bundle.getString returns null for an absent key rather than throwing, so a missing key
     * leaves its field null, not empty. With no extras every field keeps its default null, and the
     * switch below then falls to its default branch.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                notify_log_id = bundle.getString("notify_log_id");
            } catch (NullPointerException e) {
                notify_log_id = "";
            }
            try {
                notify_type_id = bundle.getString("notify_type_id");
            } catch (NullPointerException e) {
                notify_type_id = "";
            }
            try {
                notify_type_name = bundle.getString("notify_type_name");
            } catch (NullPointerException e) {
                notify_type_name = "";
            }
            try {
                notify_log_created = bundle.getString("notify_log_created");
            } catch (NullPointerException e) {
                notify_log_created = "";
            }
            try {
                callcase_id = bundle.getString("callcase_id");
            } catch (NullPointerException e) {
                callcase_id = "";
            }
            try {
                client_code_name = bundle.getString("client_code_name");
            } catch (NullPointerException e) {
                client_code_name = "";
            }
            try {
                notify_log_content = bundle.getString("notify_log_content");
            } catch (NullPointerException e) {
                notify_log_content = "";
            }
            try {
                assignment_sender_name = bundle.getString("assignment_sender_name");
            } catch (NullPointerException e) {
                assignment_sender_name = "";
            }
            try {
                assignment_memo = bundle.getString("assignment_memo");
            } catch (NullPointerException e) {
                assignment_memo = "";
            }
            try {
                assignment_reply = bundle.getString("assignment_reply");
            } catch (NullPointerException e) {
                assignment_reply = "";
            }
        }
    }

    /**
     * Binds the views, sets the rows for the record's type, fills the text and then fires the read
     * request. The request is asynchronous, so the screen is filled before any server reply
     * arrives.
     */
    private void initialize() {
        textType = findViewById(R.id.textType);
        textTime = findViewById(R.id.textTime);
        textViewNo = findViewById(R.id.textViewNo);
        textNo = findViewById(R.id.textNo);
        textViewCompany = findViewById(R.id.textViewCompany);
        textCompany = findViewById(R.id.textCompany);
        textViewMemo = findViewById(R.id.textViewMemo);
        textMemo = findViewById(R.id.textMemo);
        textViewContent = findViewById(R.id.textViewContent);
        textContent = findViewById(R.id.textContent);
        textViewAssignPeople = findViewById(R.id.textViewAssignPeople);
        textAssignPeople = findViewById(R.id.textAssignPeople);
        textViewAssignWork = findViewById(R.id.textViewAssignWork);
        textAssignWork = findViewById(R.id.textAssignWork);
        textViewReply = findViewById(R.id.textViewReply);
        textReply = findViewById(R.id.textReply);

        // Logs the raw type id, which prints as "null" when the extra was absent.
        Log.e("TAG/textContent", "textContent" + notify_type_id);
        // Every branch sets all fourteen views, so the visibility given in the layout never
        // decides what shows. Type "1" shows only the content row. Types "2" to "5" and any other
        // value, or none, show the number, company and memo rows. Type "6" shows the assignment
        // sender, work and reply rows.
        switch (notify_type_id != null ? notify_type_id : "") {
            case "1":
                Log.e("TAG/default", "textContent" + notify_type_id);
                textViewNo.setVisibility(View.GONE);
                textNo.setVisibility(View.GONE);
                textViewCompany.setVisibility(View.GONE);
                textCompany.setVisibility(View.GONE);
                textViewMemo.setVisibility(View.GONE);
                textMemo.setVisibility(View.GONE);
                textViewContent.setVisibility(View.VISIBLE);
                textContent.setVisibility(View.VISIBLE);
                textViewAssignPeople.setVisibility(View.GONE);
                textAssignPeople.setVisibility(View.GONE);
                textViewAssignWork.setVisibility(View.GONE);
                textAssignWork.setVisibility(View.GONE);
                textViewReply.setVisibility(View.GONE);
                textReply.setVisibility(View.GONE);
                break;
            case "2":
            case "3":
            case "4":
            case "5":
                Log.e("TAG/default1", "textContent" + notify_type_id);
                textViewNo.setVisibility(View.VISIBLE);
                textNo.setVisibility(View.VISIBLE);
                textViewCompany.setVisibility(View.VISIBLE);
                textCompany.setVisibility(View.VISIBLE);
                textViewMemo.setVisibility(View.VISIBLE);
                textMemo.setVisibility(View.VISIBLE);
                textViewContent.setVisibility(View.GONE);
                textContent.setVisibility(View.GONE);
                textViewAssignPeople.setVisibility(View.GONE);
                textAssignPeople.setVisibility(View.GONE);
                textViewAssignWork.setVisibility(View.GONE);
                textAssignWork.setVisibility(View.GONE);
                textViewReply.setVisibility(View.GONE);
                textReply.setVisibility(View.GONE);
                break;
            case "6":
                textViewNo.setVisibility(View.GONE);
                textNo.setVisibility(View.GONE);
                textViewCompany.setVisibility(View.GONE);
                textCompany.setVisibility(View.GONE);
                textViewMemo.setVisibility(View.GONE);
                textMemo.setVisibility(View.GONE);
                textViewContent.setVisibility(View.GONE);
                textContent.setVisibility(View.GONE);
                textViewAssignPeople.setVisibility(View.VISIBLE);
                textAssignPeople.setVisibility(View.VISIBLE);
                textViewAssignWork.setVisibility(View.VISIBLE);
                textAssignWork.setVisibility(View.VISIBLE);
                textViewReply.setVisibility(View.VISIBLE);
                textReply.setVisibility(View.VISIBLE);
                break;
            default:
                Log.e("TAG/default2", "textContent" + notify_type_id);
                textViewNo.setVisibility(View.VISIBLE);
                textNo.setVisibility(View.VISIBLE);
                textViewCompany.setVisibility(View.VISIBLE);
                textCompany.setVisibility(View.VISIBLE);
                textViewMemo.setVisibility(View.VISIBLE);
                textMemo.setVisibility(View.VISIBLE);
                textViewContent.setVisibility(View.GONE);
                textContent.setVisibility(View.GONE);
                textViewAssignPeople.setVisibility(View.GONE);
                textAssignPeople.setVisibility(View.GONE);
                textViewAssignWork.setVisibility(View.GONE);
                textAssignWork.setVisibility(View.GONE);
                textViewReply.setVisibility(View.GONE);
                textReply.setVisibility(View.GONE);
                break;
        }

        // setData fills every value view, hidden or not, so a row's text is already set whatever
        // the switch chose.
        setData();

        methodTool = new MethodTool(this);
        model = new PushMessageDetailModel(this);
        // Marks notify_log_id as read each time the activity is created. The screen does not wait
        // for the reply, and the only visible result is a toast on status "204".
        model.hasRead(methodTool.getPlatformId(), methodTool.getMemberId(), notify_log_id);
    }

    /**
     * Copies the fields into the value views. textContent and textMemo both receive
     * notify_log_content, so type "1" and the other non-"6" types show the same text, one in the
     * content row and the other in the memo row.
     */
    public void setData() {
        textType.setText(notify_type_name);
        textTime.setText(notify_log_created);
        textContent.setText(notify_log_content);
        textNo.setText(callcase_id);
        textCompany.setText(client_code_name);
        textMemo.setText(notify_log_content);
        textAssignPeople.setText(assignment_sender_name);
        textAssignWork.setText(assignment_memo);
        textReply.setText(assignment_reply);
    }
}
