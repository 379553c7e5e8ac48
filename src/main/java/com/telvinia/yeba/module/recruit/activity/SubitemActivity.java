/*
 * Hosts one editing fragment chosen by the "show_type" extra, either a work-experience editor or
 * an advantage editor, each under a matching title. The toolbar's save button is made visible, and
 * its clicks are forwarded to the hosted fragment's save method. The fragment can dim or restore
 * the button's color through setSaveEnabled.
 */
package com.telvinia.yeba.module.recruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.recruit.fragment.AdvantageFragment;
import com.telvinia.yeba.module.recruit.fragment.WorkExperienceEditFragment;
import com.obdanex.yebabase.bean.gsonbean.WorkExperience;

import java.io.Serializable;

/**
 * 条目内容都再一个界面中，如：我的才能, 资历等（Activity+Fragment）
 */
public class SubitemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values for the "show_type" extra, read back in initToolbar to choose the fragment.
     */
    public static final int TYPE_WORK_EXPERIENCE = 101;
    public static final int TYPE_ADVANTAGE = 102;

    private BaseFragment contentFragment;
    private String title;

    /**
     * data may be null, as WorkExListActivity passes when adding an entry; initToolbar reads it
     * back with getParcelableExtra.
     */
    public static void startForExperience(Activity activity, WorkExperience data, int requestCode) {
        Intent intent = new Intent(activity, SubitemActivity.class);
        intent.putExtra("show_type", TYPE_WORK_EXPERIENCE);
        intent.putExtra("data", data);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the advantage editor from a nickname and existing advantage text; no "map" extra is
     * set, which is what initToolbar checks to choose this variant.
     */
    public static void start(Activity activity, String nickname, String advantage, int requestCode) {
        Intent intent = new Intent(activity, SubitemActivity.class);
        intent.putExtra("show_type", TYPE_ADVANTAGE);
        intent.putExtra("nickname", nickname);
        intent.putExtra("advantage", advantage);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the advantage editor on resume data: userId travels under the "path" key and update
     * under "choose", and a non-null map selects newInstanceWithResume.
     */
    public static void start(Activity activity, Serializable map, String userId, boolean update, int requestCode) {
        Intent intent = new Intent(activity, SubitemActivity.class);
        intent.putExtra("show_type", TYPE_ADVANTAGE);
        intent.putExtra("map", map);
        intent.putExtra("choose", update);
        intent.putExtra("path", userId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Left empty so the base class's status bar handling is not applied on this screen.
     */
    @Override
    protected void setTransparentStatusBar() {
        // 不调用父类实现
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        // Defaults to 0 when the extra is absent, which matches neither type.
        int type = getIntent().getIntExtra("show_type", 0);
        if (type == TYPE_WORK_EXPERIENCE) {
            title = getString(R.string.resume_work_experience);
            WorkExperience data = getIntent().getParcelableExtra("data");
            contentFragment = WorkExperienceEditFragment.newInstance(data);
        } else if (type == TYPE_ADVANTAGE) {
            title = getString(R.string.resume_my_advantage);
            Serializable map = getIntent().getSerializableExtra("map");
            // Both advantage starters use TYPE_ADVANTAGE, so the presence of "map" is what decides
            // between the two fragment factories.
            if (null == map) {
                contentFragment = AdvantageFragment.newInstanceWithNickname(getIntent().getStringExtra("nickname"), getIntent().getStringExtra("advantage"));
            } else {
                contentFragment = AdvantageFragment.newInstanceWithResume(map, getIntent().getStringExtra("path"), getIntent().getBooleanExtra("choose", false));
            }
        }

        titleView.setText(title);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText(R.string.ease_save);
        rightView.setOnClickListener(this);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace puts the single content fragment into the container.
        transaction.replace(R.id.fl_contanier, contentFragment);
        transaction.commit();
    }

    @Override
    protected void initViews() {
    }

    /**
     * Only the text color changes; the click listener is left as it is.
     */
    public void setSaveEnabled(boolean enable) {
        rightView.setTextColor(enable ? 0xFFFFFFFF : getResources().getColor(R.color.resume_text_gray));
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subitem;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toobar_right:
                // Dispatch goes by the fragment's runtime type, and each editor does its own
                // saving.
                if (contentFragment instanceof AdvantageFragment) {
                    ((AdvantageFragment) contentFragment).save();
                } else if (contentFragment instanceof WorkExperienceEditFragment) {
                    ((WorkExperienceEditFragment) contentFragment).save();
                }
                break;
        }
    }
}
