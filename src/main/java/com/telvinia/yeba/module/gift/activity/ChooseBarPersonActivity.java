/*
 * Lists the users returned for the current user's bar in a four-column grid and lets the picker
 * narrow them by typed text and by a two-choice gender menu. Tapping a user reports that user
 * through EventBus and closes the screen. refreshData fetches the list, parses it and hands it to
 * the adapter. A debounced text stream runs the adapter's search off the main thread and sets the
 * results back on it, and the gender menu feeds the adapter's setGender. The launch type decides
 * whether the posted SelectUserEvent carries only the name or the full user details.
 */
package com.telvinia.yeba.module.gift.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.telvinia.yeba.dialog.ModeDialog;
import com.telvinia.yeba.module.innear.adapter.BarPersonAdapter;
import com.obdanex.yebabase.bean.event.SelectUserEvent;
import com.obdanex.yebabase.bean.gsonbean.YebaUser;
import com.obdanex.yebabase.rxview.RxViews;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ApiSubscriber;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.EmptyView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description：选择酒吧周边的人
 */
public class ChooseBarPersonActivity extends BaseInnearActivity
        implements View.OnClickListener, BGAOnRVItemClickListener, EmptyView.OnErrorRetryListener {


    /**
     * Launch type under which a tap posts id, avatar, name and gender; any type other than
     * TYPE_NAME_ONLY takes that branch.
     */
    public static final int TYPE_FULL_USER = 1;
    /**
     * Default when the intent has no "type" extra; a tap then posts only the user name.
     */
    public static final int TYPE_NAME_ONLY = 2;

    private BarPersonAdapter barPersonAdapter;

    private EditText searchEditText;

    private int type;

    private ModeDialog optionPopup;

    /**
     * Gate for the search stream: it is set in onResume and never cleared, so text changes emitted
     * before the first resume are dropped.
     */
    private boolean isResumed = false;

    /**
     * Gender level shown by the option icon: 0 until a choice is made, then 1 or 2 from the menu
     * position.
     */
    private int sexLevel = 0;

    protected void refreshData() {
        // The subscriber is given refreshLayout and recyclerView, so initViews must assign both
        // before the first call.
        ApiSubscriber o1 = new ApiSubscriber(refreshLayout,recyclerView) {
            @Override
            public void onNext(Object o) {
                handleBody((ResponseBody)o);
            }

            public void handleBody(ResponseBody body) {
                try {
                    JSONObject jsonObject = new JSONObject(body.string());
                    // The user array is resolved from the "Data" object of the JSON body; an
                    // unreadable body or a missing key throws, shows the exception message as a
                    // toast and leaves the adapter's users unchanged.
                    List<YebaUser> users = YebaUser.resolve(jsonObject.getJSONObject("Data"),true);
                    barPersonAdapter.setUsers(users);
                } catch (IOException | JSONException e) {
                    showToast(e.getMessage());
                }
            }
        };

        ApiClient.getInstance().getBarUsers(AppGlobals.currentUser.getId())
                .subscribe(o1);

        addSubscription(o1);
    }

    @Override
    protected void initViews() {
        // Read with the same "type" key that start writes.
        type = getIntent().getIntExtra("type",TYPE_NAME_ONLY);
        optionView.setVisibility(View.VISIBLE);
        optionView.setImageResource(R.drawable.ic_choose_sex);
        optionView.setImageLevel(sexLevel);
        optionView.setOnClickListener(this);
        searchEditText = getView2(R.id.et_yebaid);
        recyclerView = getView2(R.id.rv);
        emptyView = getView2(R.id.tv_empty);
        emptyView.setOnErrorRetryListener(this);
        recyclerView.setEmptyView(emptyView);
        refreshLayout = getView2(R.id.ptr_frame);
        // Pulling down reruns refreshData, replacing the adapter's users with a fresh fetch.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);

        recyclerView.setLayoutManager(gridLayoutManager);

        barPersonAdapter = new BarPersonAdapter(recyclerView,R.layout.item_bar_near,this);

        barPersonAdapter.setOnRVItemClickListener(this);

        recyclerView.setAdapter(barPersonAdapter);

        // The search waits for 600 ms without typing, so quickly typing "ab" runs one search for
        // "ab" rather than one for each letter; the search runs on the io scheduler and the result
        // list is set on the main thread.
        RxViews.textChanges(searchEditText)
                .filter(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence) {
                        return isResumed;
                    }
                })
                .debounce(600, TimeUnit.MILLISECONDS)
                .map(new Func1<CharSequence, String>() {
                    @Override
                    public String call(CharSequence charSequence) {
                        return charSequence.toString();
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<String, List<YebaUser>>() {
                    @Override
                    public List<YebaUser> call(String s) {
                        return barPersonAdapter.search(s);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<YebaUser>>() {
                    @Override
                    public void call(List<YebaUser> s) {
                        barPersonAdapter.setDatas(s);
                    }
                });
        refreshData();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.choose_user);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_gift;
    }

    public static void start(BaseActivity activity,int type) {
        Intent intent = new Intent(activity,ChooseBarPersonActivity.class);
        intent.putExtra("type",type);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_option:
                // The menu is built on the first tap and reused; later taps only toggle it.
                if (optionPopup == null) {
                    // Two labels, at positions 0 and 1.
                    List<String> options = new ArrayList<>(2);
                    options.add("\u7537\u795e");
                    options.add("\u5973\u795e");
                    optionPopup = new ModeDialog(v, options, false, true);
                    optionPopup.setListener(new ModeDialog.ModeListener() {
                        @Override
                        public void onModeSelected(int pos) {
                            optionPopup.toggle();
                            // The position is shifted by one so level 0 stays reserved for the
                            // state before any choice: position 0 gives level 1 and position 1
                            // gives level 2.
                            sexLevel = pos + 1;
                            barPersonAdapter.setGender(sexLevel);
                            // The same level drives the icon's image level, which keeps the icon
                            // in step with the filter passed to the adapter.
                            optionView.setImageLevel(sexLevel);
                        }
                    });
                }
                optionPopup.toggle();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the menu is showing, a touch only closes it: returning false without calling super
        // keeps the touch from reaching the views underneath.
        if (optionPopup != null && optionPopup.isShowing()) {
            optionPopup.dismiss();
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        YebaUser user = (YebaUser) barPersonAdapter.getItem(position);
        // TYPE_NAME_ONLY posts just the user name; any other type posts id, avatar, name and
        // gender.
        if (type == TYPE_NAME_ONLY) {
            EventBus.getDefault().post(new SelectUserEvent(user.getUserName()));
        } else {
            EventBus.getDefault().post(new SelectUserEvent(user.getUserID(), user.getAvatarURL(), user.getUserName(), user.getGender()));
        }
        // The screen closes right after posting, so it returns exactly one choice per launch.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }
}
