/*
 * Home screen that shows a banner, a scrolling text line and a grid of feature tiles filtered by
 * permission flags. onResume asks MainModel for banner data, and the public methods setBanner,
 * setMarqueeView, setHomeView and setBadge fill the screen. setHomeView first loads the permission
 * flags from the cpemToken preferences into four lists. It then turns each allowed flag into a
 * title and icon and builds a sectioned three-column grid that holds only the non-empty sections.
 * Both the logout button and the back key open a confirmation dialog, and confirming clears the
 * badge and finishes the activity.
 */
package tw.com.belsanex.cpemcca.Main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.marquee.dingrui.marqueeviewlib.MarqueeView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import tw.com.belsanex.cpemcca.Api.Api;
import tw.com.belsanex.cpemcca.Login.LoginActivity;
import tw.com.belsanex.cpemcca.R;
import tw.com.belsanex.cpemcca.Util.CustomiseAlertDialog;
import tw.com.belsanex.cpemcca.Util.GlideImageLoader;
import tw.com.belsanex.cpemcca.Util.MethodTool;
import tw.com.belsanex.cpemcca.Util.ToolbarActivity;

public class MainActivity extends ToolbarActivity implements View.OnClickListener {

    LinearLayout marqueeViewLayout;
    Button logout;

    private MainModel mainModel;
    private MethodTool methodTool;
    /**
     * Image URLs for the banner, rebuilt on each setBanner call.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Passed to the banner as its titles; nothing in this class adds to it.
     */
    private List<String> titles = new ArrayList<String>();

    /**
     * Each permission list holds one CELL_CAN_USE or CELL_CAN_NOT_USE entry per tile, in the same
     * order as that section's title and icon arrays in setHomeView.
     */
    private List<String> managePermission = new ArrayList<>();
    private List<String> notificationPermission = new ArrayList<>();
    private List<String> assignPermission = new ArrayList<>();
    private List<String> customerPermission = new ArrayList<>();
    /**
     * Counts the allowed tiles and is never reset, so it keeps growing across setHomeView calls
     * and the no-permission tip appears only while the total is still zero.
     */
    private int permissionCounter = 0;

    /**
     * Parallel text and icon lists per section; index i in a text list pairs with index i in its
     * icon list.
     */
    private List<String> caseTextItem = new ArrayList<>();
    private List<Integer> caseImageItem = new ArrayList<>();
    private List<String> notificationItem = new ArrayList<>();
    private List<Integer> notificationImageItem = new ArrayList<>();
    private List<String> assignItem = new ArrayList<>();
    private List<Integer> assignImageItem = new ArrayList<>();
    private List<String> customerItem = new ArrayList<>();
    private List<Integer> customerImageItem = new ArrayList<>();

    private SectionedRecyclerViewAdapter sectionAdapter;

    /**
     * notificationSection is kept so setBadge can update its badge later.
     */
    MainSection manageSection, notificationSection, assignSection;
    CustomiseAlertDialog customiseAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setToolbar(getString(R.string.mainTitle), false, R.id.toolbar, R.id.toolbarText);
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner data is fetched again each time the screen returns.
        mainModel.getBanner(methodTool.getPlatformId(), methodTool.getMemberId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // setMarqueeView adds a new view each time, so clearing the layout here stops marquees
        // from stacking after the next resume.
        marqueeViewLayout.removeAllViews();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.logout:
                showLogoutDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it goes through the same confirmation as the
        // logout button.
        showLogoutDialog();
    }

    private void initialize() {

        logout = findViewById(R.id.logout);
        logout.setOnClickListener(this);
        methodTool = new MethodTool(this);
        mainModel = new MainModel(this);
        marqueeViewLayout = findViewById(R.id.marqueeViewLayout);
        customiseAlertDialog = new CustomiseAlertDialog(this);
    }

    public void setBanner(Api.BannerObject bannerObject) {

        // Cleared first because setBanner can run again on each resume.
        images.clear();

        for (int i = 0; i < bannerObject.getBanner_imgs().size(); i++) {

            images.add(bannerObject.getBanner_imgs().get(i).getBanner_img_url());
        }

        Banner banner = findViewById(R.id.banner);
        banner.setBannerStyle(4);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setBannerTitles(titles);
        banner.isAutoPlay(true);
        // While auto-play is on, slides change every 1500 ms.
        banner.setDelayTime(1500);
        banner.setIndicatorGravity(6);
        banner.setBannerStyle(1);
        banner.start();
    }

    public void setMarqueeView(Api.BannerObject bannerObject) {

        // Titles are joined with no separator; for example, "A" and "B" become "AB".
        String text = "";

        for (int i = 0; i < bannerObject.getBanner_texts().size(); i++) {

            text += bannerObject.getBanner_texts().get(i).getBanner_text_title();
        }

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then attached below with explicit WRAP_CONTENT parameters.
        View marqueeView = inflater.inflate(R.layout.main_marquee_view, null);
        MarqueeView mv = marqueeView.findViewById(R.id.mv_main3);

        mv.setContent(text);

        mv.setTextDistance(50);// 第一（二）個文字與第二（一）個文字之間的間距
        mv.setTextSpeed(1);// 文字移動速度
        mv.setTextColor(R.color.colorBlack);
        mv.setRepetType(2);
        mv.setTextSize(17);
        mv.stopRoll();// 停止滾動
        mv.continueRoll();// 繼續滾動

        ViewGroup layout = findViewById(R.id.marqueeViewLayout);
        // Inserted at index 0, so a newer marquee is placed before any that were not removed.
        layout.addView(marqueeView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    //取得權限
    private void getMainItemPermission() {

        SharedPreferences preferences = getApplicationContext()
                .getSharedPreferences(getString(R.string.cpemToken), Context.MODE_PRIVATE);

        // Cleared so repeated calls rebuild the lists rather than append duplicates.
        managePermission.clear();
        notificationPermission.clear();
        assignPermission.clear();
        customerPermission.clear();

        // A missing key defaults to CELL_CAN_NOT_USE, so an unset permission hides its tile. The
        // three case flags are added in the order create, personal, search, matching caseTitle.
        if (preferences.getString(getString(R.string.CELL_CASE_CREATE), getString(R.string.CELL_CAN_NOT_USE))
                .equals(getString(R.string.CELL_CAN_USE))) {
            managePermission.add(getString(R.string.CELL_CAN_USE));
        } else {
            managePermission.add(getString(R.string.CELL_CAN_NOT_USE));
        }

        if (preferences.getString(getString(R.string.CELL_CASE_PERSONAL), getString(R.string.CELL_CAN_NOT_USE))
                .equals(getString(R.string.CELL_CAN_USE))) {
            managePermission.add(getString(R.string.CELL_CAN_USE));
        } else {
            managePermission.add(getString(R.string.CELL_CAN_NOT_USE));
        }

        if (preferences.getString(getString(R.string.CELL_CASE_SEARCH), getString(R.string.CELL_CAN_NOT_USE))
                .equals(getString(R.string.CELL_CAN_USE))) {
            managePermission.add(getString(R.string.CELL_CAN_USE));
        } else {
            managePermission.add(getString(R.string.CELL_CAN_NOT_USE));
        }

        // Assignment flags are added in the order add, unfinished, search, matching assignTitle
        // and assignImage.
        if (preferences.getString(getString(R.string.CELL_HANDOVER_ADD), getString(R.string.CELL_CAN_NOT_USE))
                .equals(getString(R.string.CELL_CAN_USE))) {
            assignPermission.add(getString(R.string.CELL_CAN_USE));
        } else {
            assignPermission.add(getString(R.string.CELL_CAN_NOT_USE));
        }

        if (preferences.getString(getString(R.string.CELL_HANDOVER_UNFINISHED), getString(R.string.CELL_CAN_NOT_USE))
                .equals(getString(R.string.CELL_CAN_USE))) {
            assignPermission.add(getString(R.string.CELL_CAN_USE));
        } else {
            assignPermission.add(getString(R.string.CELL_CAN_NOT_USE));
        }

        if (preferences.getString(getString(R.string.CELL_HANDOVER_SEARCH), getString(R.string.CELL_CAN_NOT_USE))
                .equals(getString(R.string.CELL_CAN_USE))) {
            assignPermission.add(getString(R.string.CELL_CAN_USE));
        } else {
            assignPermission.add(getString(R.string.CELL_CAN_NOT_USE));
        }

        // Notification message comes first and schedule second, matching notificationTitle.
        if (preferences.getString(getString(R.string.CELL_NOFI_MSG), getString(R.string.CELL_CAN_NOT_USE))
                .equals(getString(R.string.CELL_CAN_USE))) {
            notificationPermission.add(getString(R.string.CELL_CAN_USE));
        } else {
            notificationPermission.add(getString(R.string.CELL_CAN_NOT_USE));
        }

        if (preferences.getString(getString(R.string.CELL_SCHEDULE), getString(R.string.CELL_CAN_NOT_USE))
                .equals(getString(R.string.CELL_CAN_USE))) {
            notificationPermission.add(getString(R.string.CELL_CAN_USE));
        } else {
            notificationPermission.add(getString(R.string.CELL_CAN_NOT_USE));
        }

        // Customer flags are stored as raw values rather than mapped to the two constants;
        // setHomeView treats any value other than CELL_CAN_USE as not allowed.
        for (int key : new int[]{R.string.CELL_CUSTOMER_ADD, R.string.CELL_CUSTOMER_MODIFY, R.string.CELL_CUSTOMER_SEARCH}) {
            customerPermission.add(preferences.getString(getString(key), getString(R.string.CELL_CAN_NOT_USE)));
        }
    }

    //設置首頁顯示
    public void setHomeView(int badgeNumber) {

        // Permissions are reloaded from preferences on every call before the tiles are built.
        getMainItemPermission();

        int[] caseImage = {R.mipmap.case_add3x, R.mipmap.personal_case3x, R.mipmap.case_inquiry3x};
        int[] assignImage = {R.mipmap.assignment_add, R.mipmap.unfinished, R.mipmap.assignment};
        int[] notificationImage = {R.mipmap.notification3x, R.mipmap.schedule};
        int[] customerImage = {R.mipmap.client_add, R.mipmap.client_edit, R.mipmap.client_search};

        String[] caseTitle = {getString(R.string.newCase), getString(R.string.personalCase),
                getString(R.string.searchCase)};

        String[] assignTitle = {getString(R.string.newAssign), getString(R.string.editAssign),
                getString(R.string.searchAssign)};

        String[] notificationTitle = {getString(R.string.notificationMessage), getString(R.string.schedule)};

        String[] customerTitle = {getString(R.string.newUser), getString(R.string.editUser),
                getString(R.string.searchUser)};

        caseTextItem.clear();
        caseImageItem.clear();
        notificationItem.clear();
        notificationImageItem.clear();
        assignItem.clear();
        assignImageItem.clear();
        customerItem.clear();
        customerImageItem.clear();

        // Index i picks both the title and the icon; for example, flags [use, not, use] give the
        // new-case and search-case tiles.
        for (int i = 0; i < managePermission.size(); i++) {

            if (managePermission.get(i).equals(getString(R.string.CELL_CAN_USE))) {

                caseTextItem.add(caseTitle[i]);
                caseImageItem.add(caseImage[i]);
                permissionCounter = permissionCounter + 1;
            }
        }

        for (int i = 0; i < assignPermission.size(); i++) {

            Log.e("TAG", assignPermission.size() + "size");
            Log.e("TAG", assignPermission.get(i) + "index");

            if (assignPermission.get(i).equals(getString(R.string.CELL_CAN_USE))) {

                assignItem.add(assignTitle[i]);
                assignImageItem.add(assignImage[i]);
                permissionCounter = permissionCounter + 1;
            }
        }

        for (int i = 0; i < notificationPermission.size(); i++) {

            if (notificationPermission.get(i).equals(getString(R.string.CELL_CAN_USE))) {

                notificationItem.add(notificationTitle[i]);
                notificationImageItem.add(notificationImage[i]);
                permissionCounter = permissionCounter + 1;
            }
        }

        for (int i = 0; i < customerPermission.size(); i++) {

            if (customerPermission.get(i).equals(getString(R.string.CELL_CAN_USE))) {

                customerItem.add(customerTitle[i]);
                customerImageItem.add(customerImage[i]);
                permissionCounter = permissionCounter + 1;
            }
        }

        // A new adapter is built on each call, replacing the previous grid contents.
        sectionAdapter = new SectionedRecyclerViewAdapter();

        //僅有顯示項目才生成該類型主表
        if (caseTextItem.size() != 0) {

            manageSection = new MainSection(getString(R.string.caseHeader), caseTextItem, caseImageItem, this);
            sectionAdapter.addSection(manageSection);
        }

        if (assignItem.size() != 0) {

            assignSection = new MainSection(getString(R.string.assignHeader), assignItem, assignImageItem, this);
            sectionAdapter.addSection(assignSection);
        }

        // The customer section is not kept in a field because nothing updates it later.
        if (customerItem.size() != 0) {

            sectionAdapter.addSection(new MainSection(getString(R.string.clientTitle), customerItem, customerImageItem, this));
        }

        // Added last, so sections appear in the order case, assignment, customer, notification,
        // and only this section receives badgeNumber.
        if (notificationItem.size() != 0) {

            notificationSection = new MainSection(getString(R.string.normalHeader), notificationItem, notificationImageItem, this, badgeNumber);
            sectionAdapter.addSection(notificationSection);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager glm = new GridLayoutManager(this, 3);

        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {

                // Headers span all 3 columns and items take 1, so each header has its own row and
                // tiles fill three per row.
                switch (sectionAdapter.getSectionItemViewType(position)) {
                    case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                        return 3;
                    default:
                        return 1;
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(sectionAdapter);

        // Shows the no-permission tip when the running count is still zero.
        if (permissionCounter == 0) {

            customiseAlertDialog.dialogTips(getString(R.string.permissionTips));
        }
    }

    public void showLogoutDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_yes_no, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);

        final AlertDialog alert = builder.create();
        TextView logoutTips = view.findViewById(R.id.textMessage);
        logoutTips.setText(getString(R.string.logoutTips));

        Button yes = view.findViewById(R.id.buttonYes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The launcher badge is cleared before the activity finishes.
                setBadge(0);
                finish();
                Toast.makeText(MainActivity.this, getString(R.string.logoutSuccessful), Toast.LENGTH_SHORT).show();
                alert.dismiss();
            }
        });

        Button no = view.findViewById(R.id.buttonNo);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alert.dismiss();
            }
        });
        //顯示dialog
        alert.show();
    }

    //顯示badge
    public void setBadge(int number) {

        //清除Badge Icon
        ShortcutBadger.applyCount(this, number);

        // notificationSection exists only once a notification tile has been built, so the check on
        // notificationItem guards the update.
        if (notificationItem.size() != 0) {

            notificationSection.setPushMessageBadge(number);
        }
    }

    /**
     * Clears the badge, opens LoginActivity and finishes this screen, so back does not return
     * here.
     */
    public void logOutAccount() {

        setBadge(0);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
