package com.telvinia.yeba.module.yehua.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.yehua.adapter.YehuaPagerAdapter;
import com.obdanex.yebabase.bean.params.EmptyTag2;
import com.obdanex.yebabase.util.AppState;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YehuaListActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView unreadText;

    public int scrollOffset;
    private int appBarHeight;
    private AppBarLayout appBarLayout;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, YehuaListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yehua_list;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar); //默认没有Title
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getView2(R.id.iv_back).setOnClickListener(this);

        appBarLayout = (AppBarLayout) getView2(R.id.appBarLayout);
        appBarHeight = DensityUtil.dp2px(this, 90f);
        appBarLayout.addOnOffsetChangedListener(this); //添加监听

        FloatingActionButton btnAdd = (FloatingActionButton) getView2(R.id.fab_add);
        btnAdd.setOnClickListener(this);

        tabLayout = (TabLayout) getView2(R.id.tabLayout);

        viewPager = (ViewPager) findViewById(R.id.vPager);
        YehuaPagerAdapter adapter = new YehuaPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        getView2(R.id.fl_message).setOnClickListener(this);
        unreadText = (TextView) getView2(R.id.tv_unread);
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    //刷新爱化消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYehuaMessageEvent(EmptyTag2 event) {
        int unreadPraiseMsg = AppState.unreadPraiseCount;
        int unreadCommentMsg = AppState.unreadCommentCount;
        int unreadMsg = unreadPraiseMsg + unreadCommentMsg;
        unreadText.setVisibility(unreadMsg > 0 ? View.VISIBLE : View.GONE);
        unreadText.setText(unreadMsg + "");
        LogUtils.log("message");
    }

    @Override
    protected void onResume() {
        super.onResume();
        onYehuaMessageEvent(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.fab_add: {
                YehuaPublicActivity.start(this);
                break;
            }
            case R.id.fl_message: {
                AppState.unreadPraiseCount = 0;
                AppPreferences.getInstance().setYehuaLikeCount(0);
                YehuaMessageActivity.start(this);
                break;
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        this.scrollOffset = verticalOffset;
        float alpha = 1.0f - ((float) (verticalOffset + appBarHeight)) / appBarHeight;
        toolbar.setAlpha(alpha);
    }
}
