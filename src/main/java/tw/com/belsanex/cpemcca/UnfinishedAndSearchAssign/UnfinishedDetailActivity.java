/*
 * Shows one assignment and lets the member send a reply to it. The assignment_id from the intent
 * drives both the detail fetch and the reply. initialize binds the views, then asks
 * UnfinishedDetailModel for the details, and the model calls setData when they arrive. Send passes
 * the reply text to editSearchAssignDetail.
 */
package tw.com.belsanex.cpemcca.UnfinishedAndSearchAssign;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class UnfinishedDetailActivity extends ToolbarActivity implements View.OnClickListener {
    Button buttonSend, buttonReset;
    TextView textViewDate, textViewMember, textViewRepairMember, textViewMemo;
    EditText editReply;
    UnfinishedDetailModel unfinishedDetailModel;
    MethodTool methodTool;
    String assignment_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unfinished_detail);
        setToolbar(getString(R.string.searchTitle), true, R.id.toolbar, R.id.toolbarText);
        initialize();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonSend:
                // Only an exactly empty reply is blocked, so a reply of spaces is still sent.
                if (editReply.getText().toString().equals("")) {
                    Toast.makeText(this, getString(R.string.unfinishedEditTips), Toast.LENGTH_SHORT).show();
                } else {
                    unfinishedDetailModel.editSearchAssignDetail(methodTool.getPlatformId(), methodTool.getMemberId(), assignment_id, editReply.getText().toString());
                }
                break;
            case R.id.buttonReset:
                editReply.setText("");
                break;
        }
    }

    private void initialize() {
        try {
            // The id from this extra goes unchanged into both the fetch and the reply request.
            assignment_id = getIntent().getStringExtra("assignment_id");
        } catch (NullPointerException e) {
            Log.e("TAG", e.toString());
        }
        textViewDate = findViewById(R.id.textViewDate);
        textViewMember = findViewById(R.id.textViewMember);
        textViewRepairMember = findViewById(R.id.textViewRepairMember);
        textViewMemo = findViewById(R.id.textViewMemo);
        editReply = findViewById(R.id.editReply);
        buttonSend = findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);
        buttonReset = findViewById(R.id.buttonReset);
        buttonReset.setOnClickListener(this);
        methodTool = new MethodTool(this);
        unfinishedDetailModel = new UnfinishedDetailModel(this);
        // Runs after the views are bound because the response lands in setData, which writes to
        // them.
        unfinishedDetailModel.getSearchAssignDetail(methodTool.getPlatformId(), methodTool.getMemberId(), assignment_id);
    }

    /**
     * Fills the four read-only fields from the nested assignment; the reply box is left as the
     * member typed it.
     */
    public void setData(Api.SearchAssignDetailObject data) {
        textViewDate.setText(data.getAssignment().getAssignment_created());
        textViewMember.setText(data.getAssignment().getMember_info_name());
        textViewRepairMember.setText(data.getAssignment().getAssignment_receiver_name());
        textViewMemo.setText(data.getAssignment().getAssignment_memo());
    }

}
