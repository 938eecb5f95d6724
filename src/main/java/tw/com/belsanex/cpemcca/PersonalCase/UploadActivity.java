/*
 * Lets the user report a case by choosing a case type, adding a memo, picking up to five photos
 * and optionally recording a voice clip, then sends it all through UploadModel. The type list
 * comes from the server via uploadModel.getUploadTypes and lands in setTypeNameList, which fills
 * two parallel lists: names for the picker and ids for the upload. Recording is a toggle driven by
 * mStartRecording, shared by the Record button and the permission callback, and it is gated on the
 * RECORD_AUDIO permission. Photos live in PhotoAdapter, which calls back into updateImageListUI
 * and toShowImgs. Send checks the type, the recording state and that there is content, in that
 * order.
 */
package tw.com.belsanex.cpemcca.PersonalCase;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.CircleAngleAnimation;
import tw.com.belsanex.cpemcca.Util.CircleAnimeView;
import tw.com.belsanex.cpemcca.Util.GlideImagePickerLoader;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.RecordUtil;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;
import tw.com.evtefen.imagebrowser.ImageBrowserActivity;

public class UploadActivity extends ToolbarActivity implements View.OnClickListener,
        RecordUtil.RecordUtilLisener, PhotoAdapter.PhotoAdapterListener {
    /**
     * Request code for the microphone prompt; onRequestPermissionsResult matches on this value to
     * resume the record toggle.
     */
    public static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    CircleAngleAnimation animation;
    Button selectType;
    Button selectPicture;
    EditText editTextMemo;
    Button buttonRecord;
    Button buttonPlay;
    Button buttonDelete;
    Button buttonSend;
    Button buttonReset;
    CircleAnimeView circle;
    RecyclerView recyclerViewPhoto;
    RecordUtil recordUtil;
    MethodTool methodTool;
    PhotoAdapter photoAdapter;
    /**
     * Parallel to typeIdList: the name at index i belongs to the id at index i, so a picker index
     * can be turned straight into an id.
     */
    List<String> typeNameList = new ArrayList<>();
    List<String> typeIdList = new ArrayList<>();
    UploadModel uploadModel;
    /**
     * Send refuses while this is 0, and Reset sets it back to 0. Otherwise it holds the index
     * picked in pickerView. Index 0 of the type list is the server's placeholder (id ""), so 0
     * also means nothing chosen, and the first real type is index 1.
     */
    int typeSelect = 0;
    private int mYear, mMonth, mDay;
    /**
     * Request code for the image picker; onActivityResult replaces the photo list when it sees
     * this code.
     */
    private int IMAGE_PICKER = 2000;
    /**
     * mStartRecording is true when the next Record press starts a recording, and false while one
     * is running.
     */
    private boolean mStartRecording = true, mStartPlaying = false;
    private boolean permissionToRecordAccepted = false;
    private String reponseStr = "";
    private List<String> carNumberList = new ArrayList<>();
    String callcase_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        setToolbar(getString(R.string.uploadTitle), true, R.id.toolbar, R.id.toolbarText);
        try {
            // getStringExtra returns null when the extra is absent, so callcase_id can end up null
            // rather than empty and is passed to uploadCase as it is.
            callcase_id = getIntent().getStringExtra("callcase_id");
        } catch (NullPointerException e) {
            Log.e("TAG", e.toString());
        }
        initialize();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectType:

                openTypePickerView();
                break;
            case R.id.selectPicture:

                // The result comes back in onActivityResult under IMAGE_PICKER, using the picker
                // settings from initImagePicker().
                startActivityForResult(new Intent(this, ImageGridActivity.class), IMAGE_PICKER);

                break;
            case R.id.buttonRecord:
                // Without the permission, the toggle is deferred: the system prompt's answer goes
                // to onRequestPermissionsResult, which performs the same start or stop.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    recordUtil.onRecord(mStartRecording);
                    // This branch runs before the flag flips, so true here means a recording is
                    // starting: hide Play and Delete and run the circle animation until the next
                    // press stops it.
                    if (mStartRecording) {
                        buttonRecord.setBackgroundResource(R.mipmap.stop);
                        buttonPlay.setVisibility(View.GONE);
                        buttonDelete.setVisibility(View.GONE);
                        circle.startAnimation(animation);
                        circle.setVisibility(View.VISIBLE);
                    } else {
                        buttonRecord.setBackgroundResource(R.mipmap.record);
                        buttonPlay.setVisibility(View.VISIBLE);
                        buttonDelete.setVisibility(View.VISIBLE);
                        circle.clearAnimation();
                        circle.setVisibility(View.INVISIBLE);
                    }
                    // Flipped only after onRecord, so the next press does the opposite action.
                    mStartRecording = !mStartRecording;
                } else {
                    ActivityCompat.requestPermissions(
                            this, new String[]{Manifest.permission.RECORD_AUDIO},
                            REQUEST_RECORD_AUDIO_PERMISSION);
                }
                updateImageListUI();
                break;
            case R.id.buttonPlay:
                // recoderPlayDone sets mStartPlaying to true, and after that this branch no longer
                // opens the player.
                if (!mStartPlaying) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        // The recording is shared with an external audio app through the
                        // FileProvider authority, with read permission granted on the Uri; any
                        // failure, such as no file name or no app that handles audio, falls to the
                        // tip toast.
                        Uri uri = FileProvider.getUriForFile(this, "tw.com.belsanex.cpemcca.myProvider"
                                , new File(recordUtil.getmFileName()));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, "audio/*");
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.uploadTips), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.buttonDelete:
                // Play and Delete are hidden only if the file was really removed, so a failed
                // delete leaves the clip playable.
                if (recordUtil.removeRecordFile()) {
                    buttonPlay.setVisibility(View.GONE);
                    buttonDelete.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "刪除檔案失敗", Toast.LENGTH_SHORT).show();
                }
                updateImageListUI();
                break;
            case R.id.buttonSend:
                // A null file name is treated as no recording, so the emptiness check below can
                // compare against "".
                String voiceFileName = recordUtil.getmFileName() != null ? recordUtil.getmFileName() : "";
                if (typeSelect == 0) {
                    Toast.makeText(this, getString(R.string.uploadTipsType), Toast.LENGTH_SHORT).show();

                } else if (!mStartRecording) {
                    Toast.makeText(this, getString(R.string.uploadTipsRecord), Toast.LENGTH_SHORT).show();
                } else if (photoAdapter.getPhotoList().size() == 0 && voiceFileName.equals("")) {
                    Toast.makeText(this, getString(R.string.uploadTipsEmpty), Toast.LENGTH_SHORT).show();
                } else {
                    // typeSelect is the picker index, so it indexes typeIdList directly; for
                    // example, picking the second real type gives typeSelect 2 and sends
                    // typeIdList.get(2).
                    uploadModel.uploadCase(methodTool.getPlatformId(), methodTool.getMemberId()
                            , typeIdList.get(typeSelect), editTextMemo.getText().toString()
                            , photoAdapter.getPathList(), voiceFileName, callcase_id);

                }
                break;
            case R.id.buttonReset:
                selectType.setText("");
                typeSelect = 0;
                editTextMemo.setText("");
                photoAdapter.clearList();
                // Only an existing recording is deleted; when there is none, Play and Delete are
                // left as they are.
                if (recordUtil.getmFileName() != null) {
                    if (recordUtil.removeRecordFile()) {
                        buttonPlay.setVisibility(View.GONE);
                        buttonDelete.setVisibility(View.GONE);
                    }
                }
                updateImageListUI();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO_PERMISSION:
                // An empty grantResults array, which happens when the request is interrupted,
                // counts as denied.
                permissionToRecordAccepted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (permissionToRecordAccepted) {
                    // Repeats the Record toggle from onClick, without the circle animation, so the
                    // press that triggered the prompt still takes effect once permission is
                    // granted.
                    recordUtil.onRecord(mStartRecording);
                    if (mStartRecording) {
                        buttonRecord.setBackgroundResource(R.mipmap.stop);
                        buttonPlay.setVisibility(View.GONE);
                        buttonDelete.setVisibility(View.GONE);
                    } else {
                        buttonRecord.setBackgroundResource(R.mipmap.record);
                        buttonPlay.setVisibility(View.VISIBLE);
                        buttonDelete.setVisibility(View.VISIBLE);
                    }
                    mStartRecording = !mStartRecording;
                    updateImageListUI();
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every other result code, including the picker being closed without a result, shows the
        // "no data" toast.
        if (resultCode == ImagePicker.RESULT_CODE_ITEM_BACK) {
            // Results under request code 1004 are appended to the current photos, while results
            // under IMAGE_PICKER replace the whole list.
            if (data != null && requestCode == 1004) {
                // The picker returns its chosen items as a serialized ArrayList, copied here into
                // a new list before the adapter is handed it.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                List<ImageItem> list = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    list.add(images.get(i));
                }
                photoAdapter.addList(list);
                updateImageListUI();

            } else if (data != null && requestCode == IMAGE_PICKER) {
                //添加圖片返回
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                List<ImageItem> list = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    list.add(images.get(i));
                }
                photoAdapter.changeList(list);
                updateImageListUI();


            }
        } else {
            Toast.makeText(this, "沒有數據", Toast.LENGTH_SHORT).show();

        }
    }

    public void initialize() {
        circle = findViewById(R.id.circle);
        // The circle animation lasts 30000 ms, that is 30 seconds per recording run.
        animation = new CircleAngleAnimation(circle, 360);
        animation.setDuration(30000);
        selectType = findViewById(R.id.selectType);
        selectType.setOnClickListener(this);
        selectPicture = findViewById(R.id.selectPicture);
        selectPicture.setOnClickListener(this);
        editTextMemo = findViewById(R.id.editTextMemo);
        buttonRecord = findViewById(R.id.buttonRecord);
        buttonRecord.setOnClickListener(this);
        buttonPlay = findViewById(R.id.buttonPlay);
        buttonPlay.setOnClickListener(this);
        buttonDelete = findViewById(R.id.buttonDelete);
        buttonDelete.setOnClickListener(this);
        // Play and Delete stay hidden until a recording has been stopped.
        buttonPlay.setVisibility(View.GONE);
        buttonDelete.setVisibility(View.GONE);
        recordUtil = new RecordUtil(this, this, this);
        photoAdapter = new PhotoAdapter(this, this, new ArrayList<>());
        recyclerViewPhoto = findViewById(R.id.recyclerViewPhoto);
        recyclerViewPhoto.setHasFixedSize(true);
        // Three columns per row, scrolling vertically.
        recyclerViewPhoto.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        recyclerViewPhoto.setAdapter(photoAdapter);
        buttonSend = findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);
        buttonReset = findViewById(R.id.buttonReset);
        buttonReset.setOnClickListener(this);
        uploadModel = new UploadModel(this);
        methodTool = new MethodTool(this);
        // Asynchronous type fetch; until setTypeNameList runs, the type lists are empty and the
        // picker has nothing to show.
        uploadModel.getUploadTypes(methodTool.getPlatformId(), methodTool.getMemberId());
        initImagePicker();

    }

    /**
     * Configures the shared ImagePicker singleton: multi-select capped at five images, a camera
     * entry shown, and cropping off.
     */
    public void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(true);
        imagePicker.setImageLoader(new GlideImagePickerLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(5);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);


    }

    /**
     * Opens a one-level picker over typeNameList; the second and third option lists are null, so
     * only options1 matters.
     */
    private void openTypePickerView() {
        //条件选择器
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                // Before the types have loaded the list is empty, and the picker still reports 0.
                if (typeNameList.isEmpty()) {
                    return;
                }
                String tx = typeNameList.get(options1);
                selectType.setText(tx);
                typeSelect = options1;
            }
        })
                .setCancelText(getString(R.string.UploadPickerCancel))//取消按钮文字
                .setSubmitText(getString(R.string.UploadPickerFinish))//确认按钮文字
                .setSubmitColor(Color.WHITE)//确定按钮文字颜色
                .setCancelColor(Color.WHITE)//取消按钮文字颜色
                .setTitleColor(Color.WHITE)//标题文字颜色
                .setTitleBgColor(getColor(R.color.colorMain))//标题背景颜色
                .setTitleText(getString(R.string.UploadPickerCaseType))//设置主标题
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        optionsPickerView.setNPicker(typeNameList, null, null);
        // The wheel opens on index 0, the placeholder; confirming it leaves typeSelect at 0, so
        // Send still asks for a type.
        optionsPickerView.setSelectOptions(0, 1, 1);
        optionsPickerView.show();
    }

    @Override
    public void updateImageListUI() {
        // Shows the photo grid only when there is at least one photo, so an empty grid takes no
        // space.
        if (photoAdapter.getPhotoList().size() == 0) {
            recyclerViewPhoto.setVisibility(View.GONE);
        } else {
            recyclerViewPhoto.setVisibility(View.VISIBLE);
        }

        recordUtil.getmFileName();

    }

    @Override
    public void toShowImgs(int position) {
        Intent intent = new Intent();
        intent.setClass(this, ImageBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ImageBrowserActivity.BUNDLE_FIELD_STATUS_BAR_COLOR, ContextCompat.getColor(this, R.color.colorRed));
        bundle.putInt(ImageBrowserActivity.BUNDLE_FIELD_TOP_BAR_COLOR, ContextCompat.getColor(this, R.color.color_LightBlue));
        bundle.putInt(ImageBrowserActivity.BUNDLE_FIELD_POSITION, position);
        bundle.putStringArrayList(ImageBrowserActivity.BUNDLE_FIELD_DATA_LIST, photoAdapter.getPathList());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void recoderPlayDone() {
        mStartPlaying = true;
    }

    /**
     * Resolves each item's path against the public Pictures directory and wraps it as a file Uri,
     * keeping list order.
     */
    private List<Uri> adapterListToUri(List<ImageItem> list) {
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            File sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);//获取图片目录
            uris.add(Uri.fromFile(new File(sdCardDir, list.get(i).path)));

        }
        return uris;

    }

    /**
     * Clears both lists first, so a repeated load replaces the types instead of adding to them;
     * index 0 is the server's first option, which the code treats as the placeholder.
     */
    public void setTypeNameList(Api.CaseSelectObject caseSelectObject) {
        typeNameList.clear();
        typeIdList.clear();
        for (int i = 0; i < caseSelectObject.getCallcase_upload_record_types_option().size(); i++) {
            typeNameList.add(caseSelectObject.getCallcase_upload_record_types_option().get(i).getName());
            typeIdList.add(caseSelectObject.getCallcase_upload_record_types_option().get(i).getId());
        }

    }


    public void clickRecordButton() {
        // Runs the same onClick path as a real tap, including the permission check.
        buttonRecord.performClick();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
