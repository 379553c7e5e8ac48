/*
 * Lets the user fill in or edit the basic part of a job resume through bottom dialogs and two
 * child screens: avatar, nickname, gender, age, height, body measurements, duty, wage, work years,
 * target city and job status. Each pick follows the same pattern: update the row's right-hand
 * text, store the value in changedFields (or remove it when it equals the loaded ResumeInfo), then
 * recolor the toolbar button through updateSaveButton. Without a ResumeInfo extra the screen runs
 * in create mode: it seeds fields from the current user and hands the whole map to
 * SubitemActivity. With a ResumeInfo, only the differing fields are sent to the server and the
 * saved resume is posted on EventBus. Duty and job-status lists load asynchronously, and their
 * pickers do nothing until those lists arrive.
 */
package com.telvinia.yeba.module.recruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.customView.ResumeTextView;
import com.telvinia.yeba.dialog.BaseBottomDialog;
import com.telvinia.yeba.dialog.ChooseDialog;
import com.telvinia.yeba.dialog.BustWaistHipDialog;
import com.telvinia.yeba.dialog.EditTextDialog;
import com.telvinia.yeba.dialog.ResumeChooseDialog;
import com.telvinia.yeba.dialog.WageDialog;
import com.telvinia.yeba.newphotopicker.activity.PhotoPickerActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.Duty;
import com.obdanex.yebabase.bean.gsonbean.JobStatus;
import com.obdanex.yebabase.bean.gsonbean.ResumeInfo;
import com.obdanex.yebabase.bean.gsonbean.ResumeInfoMap;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.params.ResumeHolder;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DateUtils2;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One listener serves every row, the avatar and the toolbar button; onClick tells them apart by
 * view id.
 */
public class BasicsActivity extends BaseActivity implements View.OnClickListener{

    private ResumeTextView experienceView;
    private ResumeTextView cityView;
    private ResumeTextView employmentView;
    private ResumeTextView dutyView;
    private ImageView avatarView;
    private ResumeTextView nicknameView;
    private ResumeTextView sexView;
    private ResumeTextView ageView;
    private ResumeTextView statureView;
    private ResumeTextView bwhView;
    private ResumeTextView salaryView;
    /**
     * Resume received through start; null means create mode. Every picker compares against it, so
     * a value equal to the stored one is removed from changedFields rather than sent.
     */
    private ResumeInfo resumeInfo;
    /**
     * Dialogs are created on first open and reused afterwards, so each listener is attached only
     * once per activity instance.
     */
    private ResumeChooseDialog genderDialog;
    private EditTextDialog nicknameDialog;
    private EditTextDialog heightDialog;
    private BustWaistHipDialog bwhDialog;

    public static final String EXTRA_DATA = "data";
    private final int REQUEST_PHOTO = 1;
    /**
     * Request codes matched in onActivityResult for the photo picker, the city list and the
     * SubitemActivity step of create mode.
     */
    private final int REQUEST_CITY = 45;
    private final int REQUEST_SUBITEM = 46;
    /**
     * Ages offered by the age dialog run from 18 to 70 inclusive, 53 entries. MIN_AGE is also the
     * offset between list position and age, and the starting age assumed when adjustWorkAge checks
     * work years.
     */
    public final int MAX_AGE = 70;
    public final int MIN_AGE = 18;
    /**
     * Number of work-year entries. It is recomputed from the current age every time the work-year
     * dialog opens, so the initial 20 is overwritten before it is read.
     */
    public int workAgeLimit = 20;
    public final int defaultGender = 1;
    /**
     * Cache file the photo picker writes the new avatar into; set by pickAvatar, then shown in the
     * avatar view and either uploaded or passed on to SubitemActivity.
     */
    private String photoPath;

    /**
     * Opens the editor for a result with the resume to edit; a null resumeInfo puts the screen
     * into create mode.
     */
    public static void start(Activity context, ResumeInfo resumeInfo, int requestCode){
        Intent intent = new Intent(context, BasicsActivity.class);
        intent.putExtra(EXTRA_DATA, resumeInfo);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant, so the result is delivered to the fragment instead of its host activity.
     */
    public static void start(Fragment context, ResumeInfo resumeInfo, int requestCode){
        Intent intent = new Intent(context.getActivity(), BasicsActivity.class);
        intent.putExtra(EXTRA_DATA, resumeInfo);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basics;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.basic_info);
    }

    /**
     * Binds the rows before anything reads them, then turns the toolbar's right view into the save
     * button; initViews relabels it as next in create mode.
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        initSwipeBack();
        rightView.setVisibility(View.VISIBLE);
        rightView.setText(R.string.ease_save);
        rightView.setOnClickListener(this);
    }

    /**
     * Looks up every row and the avatar image and routes all their clicks to onClick.
     * fillFromResume and setupSwipeListener write into these fields, so this binding has to happen
     * before they run.
     */
    private void initSwipeBack(){
        experienceView = (ResumeTextView) getView2(R.id.rtv_experience);
        cityView = (ResumeTextView) getView2(R.id.rtv_city);
        employmentView = (ResumeTextView) getView2(R.id.rtv_employment);
        dutyView = (ResumeTextView) getView2(R.id.rtv_duty);
        avatarView = (ImageView) getView2(R.id.iv_avatar);
        nicknameView = (ResumeTextView) getView2(R.id.rtv_name);
        sexView = (ResumeTextView) getView2(R.id.rtv_sex);
        ageView = (ResumeTextView) getView2(R.id.rtv_age);
        statureView = (ResumeTextView) getView2(R.id.rtv_stature);
        bwhView = (ResumeTextView) getView2(R.id.rtv_bhw);
        salaryView = (ResumeTextView) getView2(R.id.rtv_salary);

        nicknameView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        ageView.setOnClickListener(this);
        statureView.setOnClickListener(this);
        bwhView.setOnClickListener(this);
        salaryView.setOnClickListener(this);
        experienceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        employmentView.setOnClickListener(this);
        dutyView.setOnClickListener(this);
        avatarView.setOnClickListener(this);

    }


    /**
     * Both list requests start first because they finish asynchronously. A missing extra switches
     * to create mode, where the user's profile seeds part of the map. updateSaveButton then paints
     * the button for the starting map size.
     */
    @Override
    protected void initViews() {
        //加载岗位
        loadJobStatuses();
        loadDuties();

        resumeInfo = getIntent().getParcelableExtra(EXTRA_DATA);
        if (resumeInfo == null) {
            isCreateMode = true;
            rightView.setText(R.string.next);
            setupSwipeListener();
            showToastRes(R.string.input_required);
        }
        fillFromResume();
        updateSaveButton();
    }

    /**
     * Seeds create mode from the logged-in user when one exists. The thumbnail is always shown,
     * but the other values are seeded only when the avatar URL contains user/avatar/. Otherwise
     * the map stays empty and the user is asked to choose an avatar.
     */
    private void setupSwipeListener(){
        User user = AppGlobals.currentUser;
        if (user != null) {
            ImageLoader.load(this, user.getThumAvatar(), avatarView, R.drawable.nopic_circle);

            // Splitting on the marker gives fewer than two parts when the marker is absent, and
            // also when the URL ends with it. For x/user/avatar/a.jpg the stored value is
            // user/avatar/a.jpg.
            String[] avatarNames = user.getAvatar().split("user/avatar/");
            if (avatarNames.length >= 2) {
                changedFields.put("avatar", "user/avatar/" + avatarNames[1]);
                String nickname = user.getNickname();
                // Trimmed to 10 characters, the same maximum length given to the nickname dialog.
                if (nickname.length() > 10){
                    nickname = nickname.substring(0, 10);
                }
                changedFields.put("nickname", nickname);
                nicknameView.setRightText(nickname);

                // The birthday-derived age text is parsed as an int; non-numeric text would throw
                // NumberFormatException here.
                int tmpAge = Integer.parseInt(DateUtils2.getAgeYears(user.getBirthday()));
                // Ages below MIN_AGE are raised to it so the value fits the age dialog's range; a
                // user aged 16 is stored as 18.
                tmpAge = tmpAge < MIN_AGE ? MIN_AGE : tmpAge;
                changedFields.put("age", tmpAge);
                ageView.setRightText(getString(R.string.fill_age, tmpAge));

                int gender = user.getGender();
                changedFields.put("gender", gender);
                sexView.setRightText(gender == 1 ? getString(R.string.man) : getString(R.string.woman));
            } else {
                showToastRes(R.string.choose_user_avatar);
            }
        }
    }

    /**
     * In edit mode, shows the stored values; in create mode, does nothing. Height is truncated to
     * whole centimetres. Wage type 1 reads as per day and any other value as per month.
     */
    private void fillFromResume() {
        if (resumeInfo != null) {
            nicknameView.setRightText(resumeInfo.getNickname());
            ageView.setRightText(getString(R.string.fill_age, resumeInfo.getAge()));
            statureView.setRightText(((int) resumeInfo.getHeight()) + "cm");
            dutyView.setRightText(resumeInfo.getDuty() == null ? "" : resumeInfo.getDuty().getDuty_name());
            salaryView.setRightText(getString(R.string.fill_wage, resumeInfo.getWage())
                    + "/" + (1 == resumeInfo.getWage_type() ? getString(R.string.day) : getString(R.string.month)));
            experienceView.setRightText(getString(R.string.fill_year, resumeInfo.getWork_age()));
            employmentView.setRightText(resumeInfo.getJob_status_info() == null ? "" : resumeInfo.getJob_status_info().getStatus_description());
            sexView.setRightText(resumeInfo.getGender() == 1 ? getString(R.string.man) : getString(R.string.woman));
            cityView.setRightText(resumeInfo.getTarget_city());
            // Measurements are shown only when all three are non-zero, e.g. 86-62-90; otherwise
            // the row keeps its layout text.
            if (resumeInfo.getBust() != 0 && resumeInfo.getWaist() != 0 && resumeInfo.getHip() != 0){
                bwhView.setRightText(resumeInfo.getBust() + "-" + resumeInfo.getWaist() + "-" + resumeInfo.getHip());
            }
            ImageLoader.load(this, resumeInfo.getUser().getThumAvatar(), avatarView, R.drawable.nopic_circle);
            // Seeds the duty dialog's highlight with the resume's current duty.
            selectedDuty = resumeInfo.getDuty();
        }
    }


    /**
     * Routes each click by view id; every picker updates changedFields and calls updateSaveButton
     * itself, so this method only chooses the action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rtv_name:
                showNamePicker();
                break;
            case R.id.rtv_sex:
                showGenderPicker();
                break;
            case R.id.rtv_age:
                showAgePicker();
                break;
            case R.id.rtv_stature:
                showHeightPicker();
                break;
            case R.id.rtv_bhw:
                showBwhPicker();
                break;
            case R.id.rtv_duty:
                showDutyPicker();
                break;
            case R.id.rtv_salary:
                showSalaryPicker();
                break;
            case R.id.rtv_experience:
                showWorkAgePicker();
                break;
            case R.id.rtv_city:
                openCityPicker();
                break;
            case R.id.rtv_employment:
                showJobStatusPicker();
                break;
            case R.id.toobar_right:
                save();
                break;
            case R.id.iv_avatar:
                pickAvatar();
                break;

        }
    }


    /**
     * Statuses in server order; dialog positions in showJobStatusPicker and the scan in
     * findSelectedIndex both index into this order.
     */
    private List<JobStatus> jobStatuses;
    private ResumeChooseDialog jobStatusDialog;
    private ResumeChooseDialog jobDutyDialog;
    /**
     * Becomes true once a new photo comes back. It selects the upload call in saveResume and is
     * passed to SubitemActivity.
     */
    private boolean avatarChanged;
    /**
     * Pending values keyed by server field name. age, gender, work_age and wage_type are stored as
     * Integer; nickname, height, bust, waist, hip, wage, target_city_id and avatar are stored as
     * String. The dialogs and findSelectedIndex cast them back, so each key must keep its type.
     * The map's size drives the create-mode completeness check.
     */
    public Map<String, Object> changedFields = new HashMap<>();
    /**
     * Keys in a complete create-mode map without measurements: avatar, nickname, age, gender,
     * height, duty_id, wage, wage_type, work_age, target_city_id and job_status, eleven in all.
     * Measurements add bust, waist and hip, so a map holding bust needs 14.
     */
    private final int requiredFieldCount = 11;
    private boolean isCreateMode = false;
    /**
     * Duty object highlighted when the duty dialog opens; changes themselves are tracked through
     * the duty_id key.
     */
    private Duty selectedDuty;

    private ResumeChooseDialog ageDialog;

    private ResumeChooseDialog workAgeDialog;

    private WageDialog wageDialog;

    /**
     * 打开城市列表，修改求职城市
     */
    private void openCityPicker() {
        // Preselects cities by a pending choice first, then by the resume's ids, and by an empty
        // string when neither exists; the answer returns under REQUEST_CITY.
        String ids = (String) changedFields.get("target_city_id");
        if (TextUtils.isEmpty(ids)) {
            ids = resumeInfo == null ? "" : resumeInfo.getTarget_city_id();
        }

        SelectCityActivity.start(this, ids, REQUEST_CITY);
    }

    /**
     * 拍照或从相册
     */
    private void pickAvatar() {

        // Creates a fresh, uniquely named file in the app cache before the picker opens, so the
        // picker gets an existing target path.
        photoPath = getCacheDir() + "/" + UUID.randomUUID().toString() + ".jpg";
        try {
            new File(photoPath).createNewFile();

        } catch (IOException e) {
            showToast(e.getMessage());
            // If the file cannot be created, the error message is shown and the picker is not
            // opened, leaving photoPath pointing at the failed name.
            return;
        }

        PhotoPickerActivity.startWithChoice(this, 1, true, 1, true, photoPath);
    }

    /**
     * 年龄
     */
    private void showAgePicker() {
        // The 53 age strings are built only once, together with the dialog.
        if (ageDialog == null) {
            List<String> ages = new ArrayList<>();
            for (int i = MIN_AGE; i <= MAX_AGE; i++) {
                ages.add("" + i);
            }
            ageDialog = new ResumeChooseDialog()
                    .setItems(ages);
            ageDialog.setListener(new ResumeChooseDialog.ResumeChooseListener() {
                @Override
                public void onItemChosen(int index) {
                    ageDialog.dismiss();
                    // Position maps back to age by adding 18, so position 7 gives 25.
                    int age = index + 18;
                    ageView.setRightText(getString(R.string.fill_age, age));
                    // Choosing the stored age again removes the key, so reverting counts as no
                    // change.
                    if (resumeInfo == null || resumeInfo.getAge() != age) {
                        changedFields.put("age", age);
                    } else {
                        changedFields.remove("age");
                    }
                    //年龄变小时修正工作年限
                    adjustWorkAge(age);
                    updateSaveButton();
                }
            });
        }

        // Reopens on the pending or stored age; findSelectedIndex subtracts 18 to get the
        // position.
        ageDialog.setInitialPosition(findSelectedIndex("age", 0));
        ageDialog.show(getSupportFragmentManager(), "chooseAge");
    }

    //工作年限超出年龄时重置为1年
    private void adjustWorkAge(int age) {
        // Work years come from a pending pick, then from the resume. When neither exists the value
        // is -1 and nothing is checked.
        int workAge = changedFields.get("work_age") != null ?
                (int) (changedFields.get("work_age"))
                : (resumeInfo == null ? -1 : resumeInfo.getWork_age());
        if (workAge != -1) {
            // Work is assumed to start at 18. With 10 work years and a new age of 25, the sum is
            // 28, which exceeds 25, so work years fall back to 1. The key is then stored even if
            // the resume already held 1.
            workAge += MIN_AGE;
            if (workAge > age) {
                experienceView.setRightText(getString(R.string.fill_year, (int) 1));
                changedFields.put("work_age", 1);
            }
        }
    }

    /**
     * 工作
     */
    private void showWorkAgePicker() {
        // An age is required, pending or stored; without one, the user is asked to choose age
        // first and no dialog opens.
        Object age = changedFields.get("age");
        if (age != null || resumeInfo != null) {
            if (age == null) {
                age = resumeInfo.getAge();
            }

            // The dialog is created once, but its items are rebuilt below on every open because
            // the allowed range depends on the current age.
            if (workAgeDialog == null) {
                workAgeDialog = new ResumeChooseDialog();

                workAgeDialog.setListener(new ResumeChooseDialog.ResumeChooseListener() {
                    @Override
                    public void onItemChosen(int index) {
                        // Position 0 is 1 year, so the stored value is position plus one.
                        int selected = index + 1;
                        experienceView.setRightText(getString(R.string.fill_year, selected));
                        workAgeDialog.dismiss();
                        if (resumeInfo == null || resumeInfo.getWork_age() != selected) {
                            changedFields.put("work_age", selected);
                        } else {
                            changedFields.remove("work_age");
                        }
                        updateSaveButton();
                    }
                });
            }
            // One entry per year since 18, counting both ends. Age 25 gives 8 entries (1 to 8),
            // age 19 gives 2, and age 18 or below gives 1.
            workAgeLimit = (int) age - MIN_AGE > 0 ? (int) age - MIN_AGE + 1 : 1;
            List<String> workAges = new ArrayList<>();
            for (int i = 1; i <= this.workAgeLimit; i++) {
                workAges.add("" + i);
            }
            workAgeDialog.setItems(workAges);
            workAgeDialog.setInitialPosition(findSelectedIndex("work_age", 0));
            workAgeDialog.show(getSupportFragmentManager(), "ex");

        } else {
            showToastRes(R.string.first_choose_age);
        }
    }

    /**
     * 编辑身高
     */
    private void showHeightPicker() {
        if (heightDialog == null) {
            heightDialog = new EditTextDialog().setEmptyError(getString(R.string.height_not_empty))
                    .setHint(getString(R.string.height_cm)).setMaxLength(3).setLimitEnabled(true).setTitleText(getString(R.string.edit_height)).setInputType(250);
            heightDialog.setListener(new BaseBottomDialog.OnTitleSelectListener() {
                @Override
                public void onSelect(String text) {
                    statureView.setRightText(text + "cm");
                    heightDialog.dismiss();
                    // Compares the entered text with the string form of the stored height; only an
                    // exact string match drops the key.
                    if (resumeInfo == null || !text.equals(resumeInfo.getHeight() + "")) {
                        changedFields.put("height", text);
                    } else {
                        changedFields.remove("height");
                    }
                    updateSaveButton();
                }
            });
        }
        // Prefills the pending value, else the stored height in whole centimetres, else blank.
        String heightStr = (String) changedFields.get("height");
        if (TextUtils.isEmpty(heightStr)) {
            heightStr = resumeInfo == null ? "" : ((int) resumeInfo.getHeight()) + "";
        }

        heightDialog.setDefaultText(heightStr);
        heightDialog.show(getSupportFragmentManager(), "setStature");
    }

    /**
     * 修改名字
     */
    private void showNamePicker() {
        if (nicknameDialog == null) {
            nicknameDialog = new EditTextDialog().setEmptyError(getString(R.string.write_name))
                    .setHint(getString(R.string.input_name)).setMaxLength(10).setTitleText(getString(R.string.edit_name));
            nicknameDialog.setListener(new BaseBottomDialog.OnTitleSelectListener() {
                @Override
                public void onSelect(String text) {
                    nicknameView.setRightText(text);
                    nicknameDialog.dismiss();
                    // Entering the stored name again removes the key.
                    if (resumeInfo == null || !resumeInfo.getNickname().equals(text)) {
                        changedFields.put("nickname", text);
                    } else {
                        changedFields.remove("nickname");
                    }
                    updateSaveButton();
                }
            });
        }

        // Prefills the pending name, else the stored one, else blank.
        String nickname = (String) changedFields.get("nickname");
        if (TextUtils.isEmpty(nickname)) {
            nickname = resumeInfo == null ? "" : resumeInfo.getNickname();
        }
        nicknameDialog.setDefaultText(nickname);
        nicknameDialog.show(getSupportFragmentManager(), "setName");
    }


    /**
     * The labels are fixed, so the dialog is built once. Position 0 is man and position 1 is
     * woman.
     */
    private void showGenderPicker(){
        if (genderDialog == null){

            List<String> genderList = new ArrayList<>();
            genderList.add(getString(R.string.man));
            genderList.add(getString(R.string.woman));
            genderDialog = new ResumeChooseDialog().setItems(genderList);

            genderDialog.setListener(new ResumeChooseDialog.ResumeChooseListener() {
                @Override
                public void onItemChosen(int index) {
                    // Position plus one gives the stored code, 1 or 2. Display code throughout
                    // treats only 1 as man and any other value as woman.
                    int gender = index + 1;
                    sexView.setRightText(gender == 1 ? getString(R.string.man) : getString(R.string.woman));
                    genderDialog.dismiss();
                    if (resumeInfo == null || gender != (resumeInfo.getGender())) {
                        changedFields.put("gender", gender);
                    } else {
                        changedFields.remove("gender");
                    }
                    updateSaveButton();
                }
            });
        }

        // findSelectedIndex turns the 1-based code back into a position, clamped at 0.
        genderDialog.setInitialPosition(findSelectedIndex("gender", 0));
        genderDialog.show(getSupportFragmentManager(), "chooseSex");
    }

    /**
     * 编辑体围
     */
    private void showBwhPicker() {
        if (bwhDialog == null) {
            bwhDialog = new BustWaistHipDialog();
            bwhDialog.setListener(new BustWaistHipDialog.OnBwhConfirmListener() {
                @Override
                public void onConfirm(String bust, String waist, String hip) {
                    bwhDialog.dismiss();
                    bwhView.setRightText(bust + "-" + waist + "-" + hip);
                    // The three measurements are handled as one unit. Any one differing from the
                    // resume stores all three, and only a full match removes all three. That keeps
                    // the +3 in the create-mode count checks consistent.
                    if (resumeInfo == null || !(bust.equals(resumeInfo.getBust() + "")
                            && waist.equals(resumeInfo.getWaist() + "")
                            && hip.equals(resumeInfo.getHip() + ""))) {
                        changedFields.put("bust", bust);
                        changedFields.put("waist", waist);
                        changedFields.put("hip", hip);
                    } else {
                        changedFields.remove("bust");
                        changedFields.remove("waist");
                        changedFields.remove("hip");
                    }
                    updateSaveButton();
                }
            });
        }

        String bust = (String) changedFields.get("bust");
        String waist = (String) changedFields.get("waist");
        String hip = (String) changedFields.get("hip");
        // Prefill per measurement: the pending value, else the stored one. A stored 0 is shown
        // blank, matching how fillFromResume treats zero.
        if (TextUtils.isEmpty(bust)) {
            bust = resumeInfo == null || resumeInfo.getBust() == 0 ? "" : resumeInfo.getBust() + "";
        }

        if (TextUtils.isEmpty(waist)) {
            waist = resumeInfo == null || resumeInfo.getWaist() == 0 ? "" : resumeInfo.getWaist() + "";
        }

        if (TextUtils.isEmpty(hip)) {
            hip = resumeInfo == null || resumeInfo.getHip() == 0 ? "" : resumeInfo.getHip() + "";
        }

        bwhDialog.setValues(bust, waist, hip);
        bwhDialog.show(getSupportFragmentManager(), "setBwh");
    }

    /**
     * 期望薪资
     */
    private void showSalaryPicker() {
        if (wageDialog == null) {
            wageDialog = new WageDialog();
            wageDialog.setEmptyError(getString(R.string.empty_salary));
            wageDialog.setHint(getString(R.string.input_salary));
            wageDialog.setMaxLength(6);
            wageDialog.setLimitEnabled(true);
            wageDialog.setTitle(getString(R.string.wanted_salary));
            wageDialog.setLimitEnabled(true);
            wageDialog.setInputType(999999);
            wageDialog.setListener(new WageDialog.WageListener() {
                @Override
                public void onWageSelected(String wage, int wageType) {
                    salaryView.setRightText(getString(R.string.fill_money_s, wage,
                            wageType == 1 ? getString(R.string.day) : getString(R.string.month)));
                    wageDialog.dismiss();
                    // wage and wage_type are stored and removed together, so a change to either
                    // re-sends both, and the map never holds just one of them.
                    if (resumeInfo == null || resumeInfo.getWage_type() != wageType
                            || !wage.equals("" + resumeInfo.getWage())) {
                        changedFields.put("wage_type", wageType);
                        changedFields.put("wage", wage);
                    } else {
                        changedFields.remove("wage_type");
                        changedFields.remove("wage");
                    }
                    updateSaveButton();
                }
            });
        }

        String wage = (String) changedFields.get("wage");
        // Wage prefill takes the pending value, else the stored wage, else blank. The type
        // defaults to 1, per day, when there is no resume.
        String wageText = TextUtils.isEmpty(wage) ? resumeInfo == null ? "" : "" + resumeInfo.getWage() : wage;
        int wageType = changedFields.get("wage_type") != null ? (int) changedFields.get("wage_type")
                : resumeInfo == null ? 1 : resumeInfo.getWage_type();
        wageDialog.setInitialWage(wageText, wageType);
        wageDialog.show(getSupportFragmentManager(), "wage");
    }

    /**
     * 岗位
     */
    private void showDutyPicker() {
        // Does nothing until the shared duty list has loaded.
        if (AppGlobals.dutyList != null) {
            if (dutyPickerDialog == null) {
                // The shared list is copied so that the first entry named 全部 can be dropped
                // without altering AppGlobals.dutyList; only that first match is removed.
                List<Duty> duties = new ArrayList<>(AppGlobals.dutyList);
                for (int i = 0; i < duties.size(); i++) {
                    if ("全部".equals(duties.get(i).getDuty_name())) {
                        duties.remove(i);
                        break;
                    }
                }

                dutyPickerDialog = new ChooseDialog<Duty>()
                        .setItems(duties);

                dutyPickerDialog.setFormatter(new ChooseDialog.Formatter<Duty>() {

                    @Override
                    public String format(Duty duty) {
                        return duty.getDuty_name();
                    }
                });

                dutyPickerDialog.setListener(new ChooseDialog.SelectListener<Duty>() {
                    @Override
                    public void onSelect(Duty item) {
                        // selectedDuty keeps the object for the next open's highlight, while the
                        // change itself is tracked by comparing ids with the resume's duty id.
                        selectedDuty = item;
                        dutyView.setRightText(item.getDuty_name());
                        if (resumeInfo == null || resumeInfo.getDuty_id() != item.getId()){
                            changedFields.put("duty_id", item.getId());
                        }else {
                            changedFields.remove("duty_id");
                        }
                        updateSaveButton();

                    }

                });
            }

            // Highlights the last pick, or the resume's duty seeded by fillFromResume; with
            // neither, null is passed.
            dutyPickerDialog.setSelected(selectedDuty).show(getSupportFragmentManager(), "chooseJob");
        }
    }


    /**
     * 选择工作状态
     */
    private void showJobStatusPicker() {
        // Does nothing until statuses have loaded. Labels are copied once, in list order, so a
        // dialog position is also an index into jobStatuses.
        if (jobStatuses != null) {
            if (jobStatusDialog == null) {
                List<String> jobStatuStrResume3 = new ArrayList<>();

                for (JobStatus js: jobStatuses){
                    jobStatuStrResume3.add(js.getStatus_description());
                }
                jobStatusDialog = new ResumeChooseDialog()
                        .setItems(jobStatuStrResume3);
                jobStatusDialog.setListener(new ResumeChooseDialog.ResumeChooseListener() {
                    @Override
                    public void onItemChosen(int index) {
                        JobStatus jobStatus = jobStatuses.get(index);
                        employmentView.setRightText(jobStatus.getStatus_description());
                        jobStatusDialog.dismiss();
                        if (resumeInfo == null || resumeInfo.getJob_status() != jobStatus.getStatus()) {
                            changedFields.put("job_status", jobStatus.getStatus());
                        } else {
                            changedFields.remove("job_status");
                        }
                        updateSaveButton();
                    }
                });
            }

            // Passing the list size lets findSelectedIndex scan every status for the current
            // value.
            jobStatusDialog.setInitialPosition(findSelectedIndex("job_status", jobStatuses.size()));

            jobStatusDialog.show(getSupportFragmentManager(), "chooseJobStatus");
        }
    }

    /**
     * Duty chooser built on ResumeChooseDialog with a name list that skips every entry named 全部.
     * The chosen position is then looked up in AppGlobals.dutyList to record that duty's id.
     */
    private void showJobPicker() {
        if (AppGlobals.dutyList != null) {
            if (jobDutyDialog == null) {
                List<String> jobStatuStr = new ArrayList<>();

                for (Duty duty: AppGlobals.dutyList){
                    if (!"全部".equals(duty.getDuty_name())) {
                        jobStatuStr.add(duty.getDuty_name());
                    }
                }

                jobDutyDialog = new ResumeChooseDialog()
                        .setItems(jobStatuStr);

                jobDutyDialog.setListener(new ResumeChooseDialog.ResumeChooseListener() {
                    @Override
                    public void onItemChosen(int index) {
                        Duty duty = AppGlobals.dutyList.get(index);
                        dutyView.setRightText(duty.getDuty_name());
                        jobDutyDialog.dismiss();
                        if (resumeInfo == null || resumeInfo.getDuty_id() != duty.getId()) {
                            changedFields.put("duty_id", duty.getId());
                        } else {
                            changedFields.remove("duty_id");
                        }
                        updateSaveButton();
                    }
                });
            }
            // The preselection scan covers the whole shared list.
            jobDutyDialog.setInitialPosition(findSelectedIndex("duty_id", AppGlobals.dutyList.size()));

            //工作岗位
            jobDutyDialog.show(getSupportFragmentManager(), "chooseJob");
        }
    }

    /**
     * Lazily built duty dialog used by showDutyPicker; it is created once from the list available
     * at first open.
     */
    private ChooseDialog<Duty> dutyPickerDialog;

    //根据已修改的值或原简历的值计算选择框的默认位置
    private Integer findSelectedIndex(String field, int fullCount){
        // rId holds the value to look for and index is the scan position; both are used only by
        // job_status and duty_id.
        int rId = -1;
        int index = 0;
        // A pending value wins. gender and work_age are 1-based, so they return value minus one;
        // age returns value minus 18; each is clamped at 0. For example, a pending age of 25 gives
        // 7, and pending job_status or duty_id fall through to the scan.
        if (changedFields.get(field) != null){
            rId = (int) (changedFields.get(field));
            if ("gender".equals(field) || "work_age".equals(field)){
                return --rId < 0 ? 0 : rId;
            }else if ("age".equals(field)){
                rId -= MIN_AGE;
                return rId >= 0 ? rId : 0;
            }
        }else {
            // With no pending value and no resume, the first item is selected.
            if (resumeInfo == null){
                return 0;
            }else if ("job_status".equals(field)) {
                rId = resumeInfo.getJob_status();
            }else if ("duty_id".equals(field)){
                rId = resumeInfo.getDuty_id();
            }else if ("gender".equals(field)){
                return resumeInfo.getGender() - 1 >= 0 ? resumeInfo.getGender() - 1 : 0;
            }else if ("work_age".equals(field)){
                return resumeInfo.getWork_age() - 1 >= 0 ? resumeInfo.getWork_age() - 1 : 0;
            }else if ("age".equals(field)){
                return resumeInfo.getAge() - MIN_AGE >= 0 ? resumeInfo.getAge() - MIN_AGE : 0;
            }
        }

        // Linear scan over the first fullCount items, which returns 0 when nothing matches.
        // job_status returns the position of the matching status. duty_id returns one before the
        // matching position, clamped at 0, so a match at 3 gives 2.
        Integer selectedIndex;
        while (true) {
            if (index >= fullCount) {
                selectedIndex = 0;
                break;
            }
            if ("job_status".equals(field) && jobStatuses.get(index).getStatus() == rId) {
                selectedIndex = index;
                break;
            }
            if ("duty_id".equals(field) && AppGlobals.dutyList.get(index).getId() == rId) {
                selectedIndex = index - 1 >= 0 ? index - 1 : 0;
                break;
            }
            index++;
        }
        return selectedIndex;
    }

    /**
     * The toolbar button either advances the create flow or saves edits, depending on the mode
     * fixed in initViews.
     */
    private void save(){
        if (isCreateMode){
            goNext();
        }else {
            saveResume();
        }
    }

    /**
     * Only recolors the button: gray when incomplete, white otherwise. Create mode needs 11 keys,
     * or 14 once measurements are set; edit mode needs at least one change. The button stays
     * clickable regardless, so goNext and saveResume check again.
     */
    private void updateSaveButton(){
        boolean disable;
        if (isCreateMode){
            if (changedFields.get("bust") != null){
                disable = changedFields.size() < requiredFieldCount + 3;
            }else {
                disable = changedFields.size() <  requiredFieldCount;
            }

        }else {
            disable = changedFields.size() == 0;
        }
        rightView.setTextColor(disable ? getResources().getColor(R.color.resume_text_gray) : getResources().getColor(R.color.white));
    }

    /**
     * The avatar is checked first, with its own message, before the count rule from
     * updateSaveButton. A 12-key map holding bust fails, because measurements raise the
     * requirement to 14.
     */
    private void goNext() {
        if (changedFields.get("avatar") == null) {
            showToastRes(R.string.choose_user_avatar);
        } else {
            if (changedFields.get("bust") != null){
                if (changedFields.size() < requiredFieldCount + 3) {
                    showToastRes(R.string.empty_required);
                    return;
                }
            }else if (changedFields.size() < requiredFieldCount) {
                showToastRes(R.string.empty_required);
                return;
            }

            // Hands over the full map, the photo path and the avatar flag. photoPath is null when
            // the avatar came from the user's profile. An OK result from this step finishes this
            // screen too.
            SubitemActivity.start(this, new ResumeInfoMap(changedFields), photoPath, avatarChanged, REQUEST_SUBITEM);
        }
    }

    /**
     * Fetches only when the shared cache is empty. The result is stored in AppGlobals.dutyList, so
     * a later open of this screen skips the request; the subscription goes to addSubscription.
     */
    private void loadDuties() {

        if (AppGlobals.dutyList == null) {
            ErrorSubscriber<List<Duty>> dutySubscriber = new ErrorSubscriber<List<Duty>>() {
                @Override
                public void onNext(List<Duty> duties) {
                    loadDutyList(duties);
                }

                public void loadDutyList(List<Duty> duties) {
                    AppGlobals.dutyList = duties;
                }
            };
            ApiClient.getInstance().getDuties().subscribe(dutySubscriber);
            addSubscription(dutySubscriber);
        }
    }
    /**
     * Unlike duties, statuses are fetched on every open and kept only on this activity.
     */
    private void loadJobStatuses() {
        ErrorSubscriber<List<JobStatus>> jobStatusSubscriber = new ErrorSubscriber<List<JobStatus>>() {
            @Override
            public void onNext(List<JobStatus> jobStatuses) {
                loadJobStatusList(jobStatuses);
            }

            public void loadJobStatusList(List<JobStatus> jobStatuses) {
                // The field is assigned through BasicsActivity.this because the parameter has the
                // same name.
                BasicsActivity.this.jobStatuses = jobStatuses;
            }
        };
        ApiClient.getInstance().getJobStatuses().subscribe(jobStatusSubscriber);
        addSubscription(jobStatusSubscriber);
    }

    /**
     * Refuses an empty map with a toast. Both calls address the resume by its id, so this path
     * relies on edit mode and a non-null resumeInfo.
     */
    private void saveResume() {
        if (changedFields.size() == 0) {
            showToastRes(R.string.edit_mix1);
            return;
        }

        showLoadingDialog(getString(R.string.uploading));
        ProgressSubscriber<ResumeInfo> subscriber = new ProgressSubscriber<ResumeInfo>(this) {
            @Override
            public void onNext(ResumeInfo resumeInfo) {
                handleSaved(resumeInfo);
            }

            public void handleSaved(ResumeInfo resumeInfo) {
                onResumeSaved(resumeInfo);
            }
        };

        // A new avatar switches to the upload call, which also takes the cached photo path. Either
        // way only the changed keys are sent.
        if (avatarChanged) {
            ApiClient.getInstance().uploadResume(this, photoPath, resumeInfo.getId(), changedFields).subscribe(subscriber);
        } else {
            ApiClient.getInstance().updateResume(resumeInfo.getId(), changedFields).subscribe(subscriber);
        }
        addSubscription(subscriber);
    }

    /**
     * Closes the progress dialog and reports success, then completes the returned resume before
     * posting it and closing the screen.
     */
    private void onResumeSaved(ResumeInfo resumeInfo) {
        dismissLoadingDialog();
        showToastRes(R.string.edit_resume_succeed);

        // Attaches the Duty and JobStatus objects whose ids match the returned resume, so the
        // posted resume carries full objects, not only ids. The loops read AppGlobals.dutyList and
        // jobStatuses, which must have loaded by this point; an id with no match leaves that
        // property as returned.
        for (Duty duty : AppGlobals.dutyList) {
            if (duty.getId() == resumeInfo.getDuty_id()) {
                resumeInfo.setDuty(duty);
                break;
            }
        }

        for (JobStatus jobStatus : jobStatuses) {
            if (jobStatus.getStatus() == resumeInfo.getJob_status()) {
                resumeInfo.setJob_status_info(jobStatus);
                break;
            }
        }
        // Posts the updated resume on the default EventBus before finishing, so subscribers
        // receive it while this screen closes.
        EventBus.getDefault().post(new ResumeHolder(resumeInfo));
        finish();
    }

    /**
     * Each branch acts only on RESULT_OK; a cancelled child screen leaves the map and the rows
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // SubitemActivity finishing with OK ends the create flow here as well.
            case REQUEST_SUBITEM:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case REQUEST_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The placeholder value avatar only marks the key as present, which satisfies
                    // goNext's avatar check and counts toward the required 11; the file itself
                    // travels through photoPath.
                    avatarChanged = true;
                    changedFields.put("avatar", "avatar");
                    ImageLoader.load(this, photoPath, avatarView);
                }
                break;
            case REQUEST_CITY:
                if (resultCode == RESULT_OK) {
                    // The returned ids are compared as a string with the resume's target_city_id;
                    // the names only label the row.
                    String ids = data.getStringExtra("ids");
                    if (resumeInfo == null || !resumeInfo.getTarget_city_id().equals(ids)) {
                        changedFields.put("target_city_id", ids);
                    } else {
                        changedFields.remove("target_city_id");
                    }
                    updateSaveButton();
                    cityView.setRightText(data.getStringExtra("names"));
                }
                break;
        }
    }
}
