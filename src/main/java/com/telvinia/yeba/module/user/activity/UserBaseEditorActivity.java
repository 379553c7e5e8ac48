/*
 * Edits the signed-in user's profile: the avatar, nickname, birthday (shown as an age), emotion,
 * interests, signature and introduction. Each row's click opens a dialog, a date picker or the
 * photo picker, and every choice is sent to the server as a map holding one field. When the server
 * replies, the shared AppGlobals.currentUser is updated and initViews redraws the screen from it.
 * An EmptyTag event is then posted on the default EventBus. A jump-type extra can open the avatar
 * or age editor right after the rows are wired.
 */
package com.telvinia.yeba.module.user.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.dialog.BaseBottomDialog;
import com.telvinia.yeba.dialog.ListDialog;
import com.telvinia.yeba.dialog.TextInputDialog;
import com.telvinia.yeba.newphotopicker.activity.PhotoPickerActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.params.EmptyTag;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class UserBaseEditorActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvAge;
    /**
     * Bounds for the birthday picker, also used to clamp its first date; Calendar months start at
     * 0, so 11 is December and 0 is January, giving 1960-01-01 to 2001-12-31.
     */
    private GregorianCalendar maxBirthday = new GregorianCalendar(2001, 11, 31);
    private GregorianCalendar minBirthday = new GregorianCalendar(1960, 0, 1);
    /**
     * Request code checked in onActivityResult to find the photo picker's result.
     */
    private static final int REQUEST_PICK_PHOTO = 1;
    /**
     * Jump-type values for startWithJumpType; initToolbar clicks the avatar row for 11 and the age
     * row for 13, and any other value clicks nothing.
     */
    public static final int JUMP_AVATAR = 11;
    public static final int JUMP_AGE = 13;
    /**
     * Cache file created just before the picker starts; setupSwipeListener uploads the file at
     * this path once the picker returns RESULT_OK.
     */
    private String photoPath;
    private FrameLayout flAvatar;
    /**
     * Built on the first age click and then reused, so its first date is computed only once; later
     * shows keep whatever date the dialog last held.
     */
    private DatePickerDialog datePicker;
    private TextView tvNickname;
    private FrameLayout flNickname;
    private FrameLayout flAge;
    private FrameLayout flEmotion;
    private FrameLayout flInterest;
    private FrameLayout flSignature;
    private FrameLayout flIntroduce;
    private TextView tvInterest;
    private TextView tvIntroduce;
    private TextView tvSignature;
    private TextView tvEmotion;
    private ImageView ivAvatar;
    /**
     * Birthday as "yyyy-MM-dd"; it is set from the user in initViews and overwritten by onDateSet
     * before the save request is sent.
     */
    private String birthday;
    /**
     * Each dialog is built on its first click and reused, so its listener is attached once; the
     * text dialogs get fresh initial text from their TextView before every show.
     */
    private BaseBottomDialog nicknameDialog;
    private BaseBottomDialog interestDialog;
    private BaseBottomDialog signatureDialog;
    private BaseBottomDialog introduceDialog;
    private BaseBottomDialog emotionDialog;
    private static final String EXTRA_JUMP_TYPE = "jumptype";
    /**
     * Same object as AppGlobals.currentUser, taken in initViews, so setters called on the global
     * are also seen through this field.
     */
    private User user;

    /**
     * Opens the editor with no jump-type extra, so the extra reads as 0 and no row is clicked
     * automatically.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserBaseEditorActivity.class));
    }

    /**
     * Opens the editor and stores jumpType under EXTRA_JUMP_TYPE so that initToolbar can click the
     * matching row.
     */
    public static void startWithJumpType(Activity activity, int jumpType) {
        Intent intent = new Intent(activity, UserBaseEditorActivity.class);
        intent.putExtra(EXTRA_JUMP_TYPE, jumpType);
        activity.startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        flAvatar = (FrameLayout) getView2(R.id.fl_avatar);
        flNickname = (FrameLayout) getView2(R.id.fl_nickname);
        flAge = (FrameLayout) getView2(R.id.fl_age);
        flEmotion = (FrameLayout) getView2(R.id.fl_emotion);
        flInterest = (FrameLayout) getView2(R.id.fl_interest);
        flSignature = (FrameLayout) getView2(R.id.fl_signature);
        flIntroduce = (FrameLayout) getView2(R.id.fl_introduce);

        tvNickname = (TextView) getView2(R.id.tv_nickname);
        tvInterest = (TextView) getView2(R.id.tv_interest);
        tvIntroduce = (TextView) getView2(R.id.tv_introduce);
        tvSignature = (TextView) getView2(R.id.tv_signature);
        tvEmotion = (TextView) getView2(R.id.tv_emotion);
        tvAge = (TextView) getView2(R.id.tv_age);
        ivAvatar = (ImageView) getView2(R.id.iv_avatar);
        flAvatar.setOnClickListener(this);
        flNickname.setOnClickListener(this);
        flAge.setOnClickListener(this);
        flEmotion.setOnClickListener(this);
        flInterest.setOnClickListener(this);
        flIntroduce.setOnClickListener(this);
        flSignature.setOnClickListener(this);
        // This runs after every row has its click listener, so performClick reaches onClick; the
        // default 0 matches neither jump type.
        int jumpType = getIntent().getIntExtra(EXTRA_JUMP_TYPE, 0);
        if (jumpType == JUMP_AVATAR) {
            flAvatar.performClick();
        } else if (jumpType == JUMP_AGE) {
            flAge.performClick();
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.editor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_editor;
    }

    @Override
    protected void initViews() {
        // Reads every shown value from the global user; saveUserInfo calls this again after each
        // save to redraw the rows.
        user = AppGlobals.currentUser;
        tvNickname.setText(user.getNickname());
        tvEmotion.setText(StringUtils.getLoveStatusText(user.getEmotion()));
        tvIntroduce.setText(user.getIntroduction());
        tvSignature.setText(user.getSignature());
        tvInterest.setText(user.getInterests());
        // The assignment inside the call also refreshes the birthday field, which the age click
        // and the date picker use.
        tvAge.setText(DateUtils2.getAgeYears(birthday = user.getBirthday()));
        ImageLoader.loadCircle(this, user.getThumAvatar(), ivAvatar, R.drawable.nopic_circle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_avatar:
                // Starts the avatar flow: initSwipeBack creates a cache file and opens the picker,
                // and the upload happens later in onActivityResult.
                initSwipeBack();
                break;
            case R.id.fl_nickname:
                if (nicknameDialog == null) {
                    // Nickname is limited to 9 characters; unlike the other three text dialogs it
                    // does not call setAllowEmpty(true).
                    nicknameDialog = new TextInputDialog().setMaxLength(9).setMessage(getString(R.string.nickname)).setIconResId(R.drawable.ic_edit_normal);
                    nicknameDialog.setListener(new BaseBottomDialog.OnTitleSelectListener() {
                        @Override
                        public void onSelect(String text) {
                            Map<String, Object> params = new HashMap<>(1);
                            params.put("nickname", text);
                            saveUserInfo(params);
                        }
                    });
                }
                ((TextInputDialog) nicknameDialog).setInitialText(tvNickname.getText().toString());
                nicknameDialog.show(getSupportFragmentManager(), getString(R.string.nickname));
                break;
            case R.id.fl_age:
                Calendar calendar = Calendar.getInstance();
                Date date;
                // With no stored birthday the picker starts at 1990-01-01.
                if (TextUtils.isEmpty(birthday)) {
                    date = DateUtils2.parseDate("yyyy-MM-dd", "1990-01-01");
                } else {
                    date = DateUtils2.parseDate("yyyy-MM-dd", birthday);
                }
                // Clamps the start date into the picker's range; a birthday of 2005-06-01 starts
                // at 2001-12-31, and 1950-03-01 starts at 1960-01-01.
                if (date.getTime() > maxBirthday.getTimeInMillis()) {
                    date = maxBirthday.getTime();
                } else if (date.getTime() < minBirthday.getTimeInMillis()) {
                    date = minBirthday.getTime();
                }
                calendar.setTime(date);
                if (datePicker == null) {
                    datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // DatePicker months start at 0, so March arrives as 2 and is stored as
                            // 3.
                            int month = monthOfYear + 1;
                            // Pads month and day to two digits; year 1995, monthOfYear 2 and day 7
                            // give "1995-03-07".
                            birthday = year + "-" + (month >= 10 ? month : "0" + month) + "-" + (dayOfMonth >= 10 ? dayOfMonth : "0" + dayOfMonth);
                            tvAge.setText(DateUtils2.getAgeYears(birthday));
                            Map<String, Object> params = new HashMap<>();
                            params.put("birthday", birthday);
                            saveUserInfo(params);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // Applied once when the dialog is built, so dates outside 1960-01-01 to
                    // 2001-12-31 cannot be picked.
                    datePicker.getDatePicker().setMaxDate(maxBirthday.getTimeInMillis());
                    datePicker.getDatePicker().setMinDate(minBirthday.getTimeInMillis());
                }
                datePicker.show();
                break;
            case R.id.fl_emotion:
                if (emotionDialog == null) {
                    emotionDialog = new ListDialog().setMessage(getString(R.string.emotion)).setIconResId(R.drawable.ic_edit_normal);
                    ((ListDialog) emotionDialog).setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position) {
                            Map<String, Object> params = new HashMap<>(1);
                            // Emotion values start at 1 while list positions start at 0: position
                            // 2 is saved as 3, and a stored 3 preselects index 2 below.
                            params.put("emotion", position + 1);
                            saveUserInfo(params);
                        }
                    });
                }
                ((ListDialog) emotionDialog).setSelectedIndex(user.getEmotion() - 1);
                emotionDialog.show(getSupportFragmentManager(), getString(R.string.emotion));
                break;
            case R.id.fl_interest:
                if (interestDialog == null) {
                    // Interests, signature and introduction all accept empty text and at most 40
                    // characters.
                    interestDialog = new TextInputDialog().setAllowEmpty(true).setMaxLength(40).setMessage(getString(R.string.interest)).setIconResId(R.drawable.ic_edit_normal);
                    interestDialog.setListener(new BaseBottomDialog.OnTitleSelectListener() {
                        @Override
                        public void onSelect(String text) {
                            Map<String, Object> params = new HashMap<>(1);
                            params.put("interests", text);
                            saveUserInfo(params);
                        }
                    });
                }
                ((TextInputDialog) interestDialog).setInitialText(tvInterest.getText().toString());
                interestDialog.show(getSupportFragmentManager(), getString(R.string.interest));
                break;
            case R.id.fl_signature:
                if (signatureDialog == null) {
                    signatureDialog = new TextInputDialog().setAllowEmpty(true).setMaxLength(40).setMessage(getString(R.string.signature)).setIconResId(R.drawable.ic_edit_normal);
                    signatureDialog.setListener(new BaseBottomDialog.OnTitleSelectListener() {
                        @Override
                        public void onSelect(String text) {
                            Map<String, Object> params = new HashMap<>(2);
                            params.put("signature", text);
                            saveUserInfo(params);
                        }
                    });
                }
                ((TextInputDialog) signatureDialog).setInitialText(tvSignature.getText().toString());
                signatureDialog.show(getSupportFragmentManager(), getString(R.string.signature));
                break;
            case R.id.fl_introduce:
                if (introduceDialog == null) {
                    introduceDialog = new TextInputDialog().setAllowEmpty(true).setMaxLength(40).setMessage(getString(R.string.introduce)).setIconResId(R.drawable.ic_edit_normal);
                    introduceDialog.setListener(new BaseBottomDialog.OnTitleSelectListener() {
                        @Override
                        public void onSelect(String text) {
                            Map<String, Object> params = new HashMap<>(2);
                            params.put("introduction", text);
                            saveUserInfo(params);
                        }
                    });
                }
                ((TextInputDialog) introduceDialog).setInitialText(tvIntroduce.getText().toString());
                introduceDialog.show(getSupportFragmentManager(), getString(R.string.introduce));
                break;
        }
    }


    private void initSwipeBack() {
        // A random UUID names the file, so each avatar pick gets a new file in the cache
        // directory.
        photoPath = getCacheDir() + "/" + UUID.randomUUID().toString() + ".jpg";
        try {
            // The file is created before the picker starts; if that fails, the error message is
            // shown as a toast and the picker never opens.
            new File(photoPath).createNewFile();
        } catch (IOException e) {
            showToast(e.getMessage());
            return;
        }
        // The path is passed to the picker; setupSwipeListener later uploads the file at that same
        // path.
        PhotoPickerActivity.startWithChoice(this, REQUEST_PICK_PHOTO, true, 1, true, photoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_PHOTO:
                // A cancelled or failed pick uploads nothing, and the cache file stays in place.
                if (resultCode == RESULT_OK) {
                    setupSwipeListener();
                }
                break;
        }
    }

    /**
     * Sends the one-field update to the server; the reply, not the sent map, is what gets copied
     * into the global user.
     */
    private void saveUserInfo(Map<String, Object> params) {
        ErrorSubscriber<User> subscriber = new ErrorSubscriber<User>() {
            @Override
            public void onNext(User o) {
                onUserSaved(o);
            }

            public void onUserSaved(User o) {
                // Copies only the six text and number fields from the reply; the avatar is handled
                // separately by setupSwipeListener.
                AppGlobals.currentUser.setNickname(o.getNickname());
                AppGlobals.currentUser.setEmotion(o.getEmotion());
                AppGlobals.currentUser.setBirthday(o.getBirthday());
                AppGlobals.currentUser.setSignature(o.getSignature());
                AppGlobals.currentUser.setInterests(o.getInterests());
                AppGlobals.currentUser.setIntroduction(o.getIntroduction());
                // Redraws every row from the updated global user, including the age computed from
                // the birthday.
                UserBaseEditorActivity.this.initViews();
                // Tells other EventBus subscribers that the current user has changed.
                EventBus.getDefault().post(new EmptyTag());
            }
        };
        ApiClient.getInstance().updateUser(params).subscribe(subscriber);
        // The subscriber is registered with addSubscription of the base activity after the request
        // is subscribed.
        addSubscription(subscriber);

    }

    private void setupSwipeListener() {
        // The loading dialog opens before the upload starts and is dismissed in onAvatarUploaded.
        showLoadingDialog(getString(R.string.uploading));
        final ProgressSubscriber<User> subscriber = new ProgressSubscriber<User>(this) {
            @Override
            public void onNext(User user) {
                onAvatarUploaded(user);
            }

            public void onAvatarUploaded(User user) {
                LogUtils.log(user.getAvatar());
                UserBaseEditorActivity.this.dismissLoadingDialog();
                // Only the avatar is copied from the reply; user refers to the same global object,
                // so the circle image below reads the updated user.
                AppGlobals.currentUser.setAvatar(user.getAvatar());
                ImageLoader.loadCircle(UserBaseEditorActivity.this, UserBaseEditorActivity.this.user.getThumAvatar(), ivAvatar);
                EventBus.getDefault().post(new EmptyTag());
            }
        };
        LogUtils.log(photoPath);
        ApiClient.getInstance().uploadAvatar(this, photoPath).subscribe(subscriber);
        addSubscription(subscriber);
    }
}
