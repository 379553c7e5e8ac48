/*
 * Shows a user's profile page inside UserActivity: basic fields, bar tags, received gifts, the
 * latest post and level, plus the bound phone and WEIXIN rows when the viewer owns the profile.
 * initData only looks up views. afterInit fills them once, after the page is both created and
 * visible, reading the target user and isSelf from the host activity. It then starts an
 * asynchronous gift-statistics request whose result fills the gift list and the gifts and distance
 * fields. The click handler later passes those two fields to GiftActivity. Tap routing, WEIXIN
 * authorization and binding, phone results and refresh calls all work on the same shared user
 * field.
 */
package com.telvinia.yeba.module.user.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.module.beforeMain.activity.PhoneCodeVerityActivity;
import com.telvinia.yeba.module.gift.activity.GiftActivity;
import com.telvinia.yeba.module.user.adapter.BarTagAdapter;
import com.telvinia.yeba.module.user.adapter.GiftAdapter;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.telvinia.yeba.module.user.activity.UserComingBarsActivity;
import com.telvinia.yeba.module.user.activity.UserYehuaActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.BindInfo;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.Gift;
import com.obdanex.yebabase.bean.gsonbean.LastYehua;
import com.obdanex.yebabase.bean.gsonbean.LevelInfo;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.Yehua;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.StringUtils;
import com.obdanex.yebabase.util.ToastUtils;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.view.GradientTextView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Implements the click listener itself, so every tappable row routes through onClick by view id.
 */
public class UserBaseFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Target user being shown; set in afterInit and replaced by refresh, and read by every loader
     * and click handler, so those must run only after afterInit has set it.
     */
    private User user;
    //酒吧标签
    private RecyclerView rvBars;
    //礼物
    private RecyclerView rvGifts;
    //适配器
    private BarTagAdapter barsAdapter;
    private GiftAdapter giftsAdapter;
    //本人信息
    private TextView tvPhone;
    private TextView tvWx;
    private LinearLayout llComingBars;
    private LinearLayout llGifts;
    private LinearLayout llPhone;
    private LinearLayout llWx;
    //基本显示
    private TextView tvUserId;
    private TextView tvRegisterTime;
    private TextView tvEmotion;
    private TextView tvIntroduce;
    private TextView tvInterest;
    private TextView tvSignature;
    private TextView tvBars;
    private LinearLayout llInterest;
    private LinearLayout llSignature;
    private LinearLayout llIntroduce;
    private TextView tvGiftNumber;
    private View diverInterest;
    private View diverSignature;
    private View diverIntroduce;
    private View diverGifts;
    private View diverBars;
    private View diverEmotion;
    //用户的最新的夜话
    private RelativeLayout rlYehua;
    private RelativeLayout rlYehuaDetail;
    private ImageView ivPhoto;
    private TextView tvContent;
    private TextView tvMessage;
    private UMShareAPI shareApi;
    private UMAuthListener authListener;
    private Context context;
    /**
     * Only results that come back with this request code update the phone text in
     * onActivityResult.
     */
    private final int requestCodePhone = 101;
    //隐私
    private LinearLayout llPrivacy;
    //等级
    private LinearLayout llLevel;
    private ImageView ivLevel;
    private GradientTextView tvLevel;
    private TextView tvLevelTitle;
    //是不是自己，权限控制
    private boolean isMine = false;
    /**
     * Set only when the gift response reports at least one received gift; it stays 0.0 otherwise
     * and is forwarded to GiftActivity.
     */
    private double distance;
    /**
     * Full gift list from the response, including gifts never received; the adapter only gets the
     * received subset.
     */
    private ArrayList<Gift> gifts;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_base;
    }
    /**
     * Stores the Yehua parcelable under the "data" key as fragment arguments, which Android keeps
     * across fragment recreation.
     */
    public static UserBaseFragment newInstance(Yehua yehua) {
        UserBaseFragment fragment = new UserBaseFragment();
        Bundle args = new Bundle();
        args.putParcelable("data",yehua);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only binds view fields and gives both lists horizontal linear layouts; afterInit must run
     * later to fill them with data.
     */
    @Override
    protected void initData() {
        tvUserId = findView(R.id.tv_userid);
        tvRegisterTime = findView(R.id.tv_register_time);
        tvInterest = findView(R.id.tv_interest);
        tvEmotion = findView(R.id.tv_emotion);
        tvIntroduce = findView(R.id.tv_introduce);
        tvSignature = findView(R.id.tv_signature);
        tvGiftNumber = findView(R.id.tv_gift_number);
        tvPhone = findView(R.id.tv_phone);
        tvWx = findView(R.id.tv_wx);
        tvBars = findView(R.id.tv_bars);
        tvWx = findView(R.id.tv_wx);

        rvBars = findView(R.id.rv_bars);
        rvBars.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvGifts = findView(R.id.rv_gift);
        rvGifts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        llComingBars = findView(R.id.ll_coming_bars);
        llInterest = findView(R.id.ll_interest);
        llIntroduce = findView(R.id.ll_introduce);
        llSignature = findView(R.id.ll_signature);
        llGifts = findView(R.id.ll_receiver_gifts);
        llPhone = findView(R.id.ll_phone);
        llWx = findView(R.id.ll_wx);

        diverInterest = findView(R.id.diver_interest);
        diverSignature = findView(R.id.diver_signature);
        diverIntroduce = findView(R.id.diver_introduce);
        diverGifts = findView(R.id.diver_gifts);
        diverBars = findView(R.id.diver_bars);
        diverEmotion = findView(R.id.diver_emotion);

        rlYehua = findView(R.id.rl_yehua);
        ivPhoto = findView(R.id.iv_photo);
        tvContent = findView(R.id.tv_content);
        tvMessage = findView(R.id.tv_message);
        rlYehuaDetail = findView(R.id.rl_yehua_detail);
        llPrivacy = findView(R.id.ll_privacy);
        //用户等级
        llLevel = findView(R.id.ll_level);
        ivLevel = findView(R.id.iv_level);
        tvLevel = findView(R.id.tv_level);
        tvLevelTitle = findView(R.id.tv_level_title);


        // Only these four rows get listeners here; the phone row and, when unbound, the WEIXIN row
        // get theirs in afterInit for one's own profile.
        llGifts.setOnClickListener(this);
        llComingBars.setOnClickListener(this);
        rlYehua.setOnClickListener(this);
        llLevel.setOnClickListener(this);
    }
    /**
     * Lazy loader: onVisible calls it on every visibility change, so the guards below decide
     * whether anything is loaded.
     */
    @Override
    protected void afterInit() {
        // Returns until the view exists and the page is visible to the user.
        if (!(created && userVisible)) {
            return;
        }
        if (!shouldLoad) {
            return;
        }
        // Cleared at once, so later visibility changes return early and the gift request is not
        // sent again.
        shouldLoad = false;
        context = getActivity();
        // The cast ties this fragment to UserActivity as its host; any other host throws
        // ClassCastException here.
        UserActivity activity = (UserActivity) getActivity();
        user =  activity.getTargetUser();
        isMine = activity.isSelf;
        if (isMine) {
            llPrivacy.setVisibility(View.VISIBLE);
        } else {
            llPrivacy.setVisibility(View.GONE);
        }

        tvUserId.setText(user.getId());
        tvRegisterTime.setText(user.getCreated_at());
        tvEmotion.setText(StringUtils.getLoveStatusText(user.getEmotion()));
        if (isMine) {
            llPhone.setVisibility(View.VISIBLE);
            List<BindInfo> bindInfos = user.getOpen_info();
            // With no bound open account, the row shows a bind prompt and gets a listener that
            // starts authorization; otherwise it shows the first entry's nickname, or a generic
            // bound text when that nickname is empty.
            if (bindInfos == null || bindInfos.size() == 0) {
                tvWx.setText(R.string.click_to_bind_wx);
                tvWx.setClickable(false);
                llWx.setOnClickListener(this);
            } else {
                String nickName = bindInfos.get(0).getNickname();
                tvWx.setText(TextUtils.isEmpty(nickName) ? getString(R.string.binded_wx) : nickName);
            }
            // TextUtils.isEmpty treats null as empty, so a missing mobile number also shows the
            // bind prompt.
            String phone = TextUtils.isEmpty(user.getMobile()) ? getString(R.string.click_to_bind_phone) : user.getMobile();
            tvPhone.setText(phone);
            // The text views are made non-clickable so taps go to the surrounding rows, which hold
            // the listeners.
            tvPhone.setClickable(false);
            llPhone.setOnClickListener(this);
            tvWx.setOnClickListener(this);
            tvWx.setClickable(false);
            llPhone.setOnClickListener(this);
        }
        showUserDetails(user);


        List<String> barsTags = user.getBar_tags();
        // The bar section is made visible only with at least one tag; the label shows the tag
        // count, e.g. three tags show "3".
        if (barsTags != null  && barsTags.size() > 0) {
            llComingBars.setVisibility(View.VISIBLE);
            diverBars.setVisibility(View.VISIBLE);
            tvBars.setText("" + barsTags.size());
            barsAdapter = new BarTagAdapter(rvBars);
            barsAdapter.setDatas(barsTags);
            rvBars.setAdapter(barsAdapter);
        }

        LevelInfo levelInfo = user.getLevel();
        if (isMine) {
            tvLevelTitle.setText(R.string.my_level);
            if (levelInfo != null) {
                tvLevel.setText(levelInfo.getTitle());

                // Passes both title colours from the level info; the fallback branch below uses a
                // single fixed colour instead.
                tvLevel.setTextColor(levelInfo.getTitle_color_in(),levelInfo.getTitle_color_out());
                ImageLoader.load(this, levelInfo.getLevel_img(),ivLevel);
            } else {
                // Without level info the title shows an upgrade prompt and the badge image is
                // hidden.
                tvLevel.setTextColor(getContext().getResources().getColor(R.color.withwhite));
                tvLevel.setText(R.string.consume_upgrade);
                ivLevel.setVisibility(View.GONE);
            }
        } else {
            llLevel.setVisibility(View.GONE);
        }

        // Gifts load asynchronously, while the latest post and the guide use data already on the
        // user object.
        loadGifts();
        showLastYehua();
        loadActivityData();

    }

    /**
     * 本人时加载页面的数据
     */
    private void loadActivityData() {
        // Asks the host to show its guide, only on one's own profile.
        if (isMine) {
            ((UserActivity)getActivity()).showGuide();
        }
    }

    /**
     * 显示最新的夜话
     */
    private void showLastYehua() {
        // Other viewers see no latest post once isReceiverReported holds; the owner still sees it.
        if (isReceiverReported() && !isMine) {
            return;
        }

        LastYehua yehua = user.getLast_nighttalk_info();
        // Stays empty when there are no images, so the publish line then has an empty page-count
        // part.
        String pageCount = "";
        if(yehua != null && !TextUtils.isEmpty(yehua.getContent())){
            rlYehua.setVisibility(View.VISIBLE);
            List<String> keys = yehua.getImages();
            // getImages must return a non-null list here; an empty list hides the photo block.
            if(keys.size() ==0){
                findView(R.id.ll_photos).setVisibility(View.GONE);
            }else{
                // The count shown comes from images_count on the post, not from keys.size().
                pageCount = getString(R.string.fill_page, yehua.getImages_count());
                loadPhotos(keys);
            }
            tvContent.setText(yehua.getContent());
            tvMessage.setText(getString(R.string.fill_publish,pageCount,yehua.getCreated_at()));
        }
    }

    /**
     * 加载夜话的图片
     */
    private void loadPhotos(List<String> keys) {

        // Fills up to four slots, with the first key always in iv1; e.g. three keys put keys 1 and
        // 2 in iv2 and iv4 and hide iv3, while one key hides the right column and iv3.
        int size = keys.size();
        ImageView iv1 = findView(R.id.iv_photo1);
        ImageView iv2 = findView(R.id.iv_photo2);
        ImageView iv3 = findView(R.id.iv_photo3);
        ImageView iv4 = findView(R.id.iv_photo4);
        // Callers pass only non-empty lists, so index 0 exists; nopic_round is the placeholder
        // while loading.
        ImageLoader.load(this, keys.get(0), iv1, R.drawable.nopic_round);
        if (size == 1) {
            //当只有一主图时 隐藏右边栏
            findView(R.id.ll_pic_right).setVisibility(View.GONE);
            iv3.setVisibility(View.GONE);
        } else if (size == 2) {
            iv3.setVisibility(View.GONE);
            iv4.setVisibility(View.GONE);
            ImageLoader.load(this, keys.get(1), iv2, R.drawable.nopic_round);
        } else if (size == 3) {
            iv3.setVisibility(View.GONE);
            ImageLoader.load(this, keys.get(1), iv2, R.drawable.nopic_round);
            ImageLoader.load(this, keys.get(2), iv4, R.drawable.nopic_round);
        } else if (size == 4){
            ImageLoader.load(this, keys.get(1), iv2, R.drawable.nopic_round);
            ImageLoader.load(this, keys.get(2), iv3, R.drawable.nopic_round);
            ImageLoader.load(this, keys.get(3), iv4, R.drawable.nopic_round);
        }
    }

    /**
     * 加载礼物
     */
    private void loadGifts() {
        ErrorSubscriber subscriber = new ErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                // The unchecked cast expects the gift statistic call to emit a MetaData whose data
                // is a list of Gift.
                bindGifts((MetaData<List<Gift>, DoubleResult>) o);
            }

            public void bindGifts(MetaData<List<Gift>, DoubleResult> gifts_meta) {
                // The data list is cast to ArrayList and kept whole for GiftActivity.
                gifts = (ArrayList<Gift>) gifts_meta.getData();
                //去掉没有收到的礼物
                ArrayList<Gift> receivedGifts = new ArrayList<>();
                int count_gifts = 0;
                for (Gift gift : gifts) {
                    // A null received_sum marks a gift never received; e.g. quantities 2 and 3
                    // plus one null give a count of 5 and a list of two gifts.
                    if (gift.getReceived_sum() != null) {
                        receivedGifts.add(gift);
                        count_gifts += gift.getReceived_sum().getQuantity();
                    }
                }

                // With nothing received, the gifts section and its divider are left as laid out
                // and distance is not updated.
                if (count_gifts > 0) {
                    llGifts.setVisibility(View.VISIBLE);
                    diverGifts.setVisibility(View.VISIBLE);
                    giftsAdapter = new GiftAdapter(rvGifts);
                    // Sorting relies on Gift being Comparable; the order is defined in that class.
                    Collections.sort(receivedGifts);
                    giftsAdapter.setDatas(receivedGifts);
                    rvGifts.setAdapter(giftsAdapter);
                    tvGiftNumber.setText("" + count_gifts);
                    // getMeta must be non-null whenever at least one gift was counted.
                    distance = gifts_meta.getMeta().getDistance();
                }
            }
        };
        ApiClient.getInstance().getGiftStatistic(user.getId(), null).subscribe(subscriber);
        // Handed to addSubscription so the base class tracks this request.
        addSubscription(subscriber);
    }


    /**
     * Shared by afterInit and refresh: each optional text row and its divider are hidden together
     * when the field is empty, so a divider never shows without its row.
     */
    private void showUserDetails(User user) {
        tvEmotion.setText(StringUtils.getLoveStatusText(user.getEmotion()));

        tvInterest.setText(user.getInterests());
        tvIntroduce.setText(user.getIntroduction());
        tvSignature.setText(user.getSignature());

        llInterest.setVisibility(TextUtils.isEmpty(user.getInterests()) ? View.GONE : View.VISIBLE);
        llIntroduce.setVisibility(TextUtils.isEmpty(user.getIntroduction()) ? View.GONE : View.VISIBLE);
        llSignature.setVisibility(TextUtils.isEmpty(user.getSignature()) ? View.GONE : View.VISIBLE);

        diverInterest.setVisibility(TextUtils.isEmpty(user.getInterests()) ? View.GONE : View.VISIBLE);
        diverIntroduce.setVisibility(TextUtils.isEmpty(user.getIntroduction()) ? View.GONE : View.VISIBLE);
        diverSignature.setVisibility(TextUtils.isEmpty(user.getSignature()) ? View.GONE : View.VISIBLE);
    }

    /**
     * 资料修改后刷新显示
     */
    public void refresh() {
        // Returns while created is false; afterInit reads the host's user itself when it runs
        // later.
        if (!created) {
            return;
        }
        user = ((UserActivity) getActivity()).getTargetUser();
        showUserDetails(user);
    }

    /**
     * Shows the stored mobile number as it is, without the bind prompt that afterInit uses for an
     * empty value.
     */
    public void refreshPhone() {
        tvPhone.setText(user.getMobile());
    }
    /**
     * Shows the loading dialog first; the not-installed, error and cancel paths dismiss it, and on
     * completion it stays up until bindWeixinAccount's onNext dismisses it.
     */
    protected void authWeixin() {
        ((BaseActivity)context).showLoadingDialog();
        // context is assigned in afterInit, so this runs only after the page has loaded.
        shareApi = UMShareAPI.get(context.getApplicationContext());
        boolean intsalled = shareApi.isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
        if(!intsalled){
            //未安装
            ((BaseActivity)context).dismissLoadingDialog();
            showToastRes(R.string.install_wx);

        }else{
            // The listener is built on the first tap and reused on later ones.
            if (authListener == null) {
                authListener = new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        ToastUtils.showShortToast(R.string.opening_wx);
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        ToastUtils.showShortToast(R.string.binding);
                        // Reads the "unionid" and "name" entries from the returned map; a missing
                        // key passes null.
                        bindWeixinAccount(map.get("unionid"),map.get("name"));
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        ((BaseActivity)context).dismissLoadingDialog();
                        showToast(throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        ((BaseActivity)context).dismissLoadingDialog();
                    }
                };
            }
            //去微信授权
            shareApi.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
        }
    }
    /**
     * 绑定微信帐号
     */
    private void bindWeixinAccount(final String unionid, final String name) {

        // On success the WEIXIN row switches to the account name; an API error shows a failure
        // toast.
        ProgressSubscriber subscriber = new ProgressSubscriber<Object>((BaseActivity) context) {
            @Override
            public void onNext(Object o) {
                ((BaseActivity) context).dismissLoadingDialog();
                tvWx.setText(name);
                ToastUtils.showShortToast(R.string.bind_succeed);
            }

            @Override
            public void handleApiError(APIError error) {
                showToastRes(R.string.bind_failed);
            }
        };
        ApiClient.getInstance().registerOpenUser(unionid, name).subscribe(subscriber);
        addSubscription(subscriber);
    }
    @Override
    public void onClick(View view) {
        // Routes taps by view id; ids without a case do nothing.
        switch (view.getId()){
            case R.id.ll_phone:
                // Launches the verification screen with 1 when no mobile number is set, and with 4
                // otherwise.
                if (TextUtils.isEmpty(user.getMobile())) {
                    PhoneCodeVerityActivity.launch(this, 1);
                } else {
                    PhoneCodeVerityActivity.launch(this, 4);
                }
                break;
            case R.id.ll_level:
                showToastRes(R.string.coming_soon);
                break;
            case R.id.rl_yehua:
                UserYehuaActivity.start(this, user);
                break;
            case R.id.ll_wx:
                authWeixin();
                break;
            case R.id.ll_coming_bars:
                UserComingBarsActivity.start(getActivity(), user.getId(), user.getNickname());
                break;
            case R.id.ll_receiver_gifts:
                // gifts and distance come from the gift request; if the row is tapped before it
                // answers, they are still null and 0.0.
                GiftActivity.launchWithGifts(getActivity(), user.getId(), user.getNickname(), gifts, distance);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestCodePhone:
                // Only RESULT_OK updates the text, which is read from the global current user
                // rather than from the user field.
                if (resultCode == Activity.RESULT_OK) {
                    // 绑定手机
                    tvPhone.setText(AppGlobals.currentUser.getMobile());
                }
                break;
        }
    }

    /**
     * Returns the first unbound row, phone before WEIXIN, or null when both are bound; e.g. a user
     * with a mobile number but no open info gets llWx.
     */
    public View getUnboundView() {
        if (TextUtils.isEmpty(user.getMobile())) {
            return llPhone;
        } else if (user.getOpen_info() == null || user.getOpen_info().size() == 0) {
            return llWx;
        }
        return null;
    }

    /**
     * 判断是否已被举报
     */
    private boolean isReceiverReported() {
        // Reported means the report info exists and has status 2; any other status, or no info,
        // counts as not reported.
        return (user.getReport_receiver_info() != null && user.getReport_receiver_info().getStatus() == 2);
    }

    /**
     * Each time the page becomes visible it retries afterInit, whose guards let the data load only
     * once.
     */
    @Override
    protected void onVisible() {
        afterInit();
    }
}
