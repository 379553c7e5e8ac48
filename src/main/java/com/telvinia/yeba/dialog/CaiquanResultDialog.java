/*
 * A dialog showing the result of a finished game: both players' avatars and names, a win, lose or
 * other outcome text from the viewpoint of the current user (sponsor, challenger or spectator),
 * and three rows of per-round gestures. onCreateView builds the views and binds the adapter to the
 * shared betRecords list once; onStart refills that list and fills every label. setCaiquan must be
 * called before the dialog starts, because onStart reads the game without null checks. A tap on
 * the root view or on any row dismisses.
 */
package com.telvinia.yeba.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.LinearDividerDecoration;
import com.obdanex.yebabase.bean.gsonbean.Caiquan;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  猜拳结果
 */

public class CaiquanResultDialog extends DialogFragment implements View.OnClickListener, cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener {

    private RelativeLayout root;
    private RecyclerView recyclerView;
    private TextView oppositeName;
    private TextView selfName;
    private CaiquanResultAdapter adapter;
    private TextView challengeText;
    private ImageView oppositeAvatar;
    private ImageView selfAvatar;
    private TextView resultText;
    private TextView goldText;
    private TextView sponsorName;

    private Caiquan caiquan;
    private boolean isSponsor;
    private boolean isChallenger;
    /**
     * Handed to the adapter once in initViews. onStart clears and refills this same list instead
     * of replacing it, so the adapter sees the new rows.
     */
    private List<SparseIntArray> betRecords = new ArrayList<>();

    public CaiquanResultDialog() {
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // The animation style is written into the window attributes before setAttributes applies
        // them together with the width.
        window.getAttributes().windowAnimations = R.style.redpacket_dialog_animation;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // For example, a 1080 px screen gives a width of 918 px.
        layoutParams.width = (int) (AppGlobals.screenWidth * 0.85);//这个数值需要在原始屏幕的基础上缩小
        window.setAttributes(layoutParams);

        // The self slot always shows the sponsor and the opposite slot the challenger; only their
        // labels switch to the "me" text for the current user.
        ImageLoader.loadCircle(getActivity(), caiquan.getSponsor().getThumAvatar(), selfAvatar);
        ImageLoader.loadCircle(getActivity(), caiquan.getChallenger().getThumAvatar(), oppositeAvatar);


        // The role comes from comparing the game's ids with the current user. A user who matches
        // neither id goes to the spectator branch below.
        isChallenger = caiquan.getChallenger_user_id().equals(AppGlobals.currentUser.getId());
        isSponsor = caiquan.getSponsor_user_id().equals(AppGlobals.currentUser.getId());


        oppositeName.setText(isChallenger ? getString(R.string.me) : caiquan.getChallenger().getNickname());
        selfName.setText(isSponsor ? getString(R.string.me) : caiquan.getSponsor().getNickname());
        selfName.setSelected(caiquan.getSponsor().getGender() != 1);
        oppositeName.setSelected(caiquan.getChallenger().getGender() != 1);

        if (isSponsor) {

            // A winner id of "0" takes the first branch for every role. Any other id is checked
            // against this role's own id, and every outcome shows the sponsor's stake.
            if (caiquan.getWinner_user_id().equals("0")) {
                resultText.setText(R.string.with);
                goldText.setText(R.string.planish);
                challengeText.setText(R.string.try_again);
            } else if (caiquan.getWinner_user_id().equals(caiquan.getSponsor_user_id())) {
                // Only the sponsor's view uses the _mark variants of the win and lose strings.
                resultText.setText(R.string.haswin_mark);
                goldText.setText(getString(R.string.fill_Yb, caiquan.getSponsor_bet_yb()));
                challengeText.setText(R.string.congratulation);
            } else {
                resultText.setText(R.string.lost_to_mark);
                goldText.setText(getString(R.string.fill_Yb, caiquan.getSponsor_bet_yb()));
                challengeText.setText(R.string.unfortunately);
            }

            //不可点击
            challengeText.setEnabled(false);
            //对手出拳的游戏记录
            sponsorName.setText(caiquan.getChallenger().getNickname());
            sponsorName.setSelected(caiquan.getChallenger().getGender() != 1);
        } else if (isChallenger) {


            if (caiquan.getWinner_user_id().equals("0")) {
                resultText.setText(R.string.with);
                goldText.setText(R.string.planish);
                challengeText.setText(R.string.try_again);
            } else if (caiquan.getWinner_user_id().equals(caiquan.getChallenger_user_id())) {
                resultText.setText(R.string.haswin);
                goldText.setText(getString(R.string.fill_Yb, caiquan.getSponsor_bet_yb()));
                challengeText.setText(R.string.congratulation);
            } else {
                resultText.setText(R.string.lost_to);
                goldText.setText(getString(R.string.fill_Yb, caiquan.getSponsor_bet_yb()));
                challengeText.setText(R.string.unfortunately);
            }

            //不可点击
            challengeText.setEnabled(false);
            sponsorName.setText(caiquan.getSponsor().getNickname());
            sponsorName.setSelected(caiquan.getSponsor().getGender() != 1);
        } else {
            //旁观者

            if (caiquan.getWinner_user_id().equals("0")) {
                resultText.setText(R.string.with);
                goldText.setText(R.string.planish);
            } else if (caiquan.getWinner_user_id().equals(caiquan.getChallenger_user_id())) {
                resultText.setText(R.string.haswin);
                // The spectator's amount is built by joining the number with the unit text, not
                // with the fill_Yb format.
                goldText.setText(caiquan.getSponsor_bet_yb() + getString(R.string.Yb));
            } else {
                resultText.setText(R.string.lost_to);
                goldText.setText(caiquan.getSponsor_bet_yb() + getString(R.string.Yb));
            }

            //可以发起挑战
            challengeText.setEnabled(true);
            challengeText.setSelected(caiquan.getChallenger().getGender() != 1);
            challengeText.setText(caiquan.getChallenger().getNickname());
            sponsorName.setText(caiquan.getSponsor().getNickname());
            sponsorName.setSelected(caiquan.getSponsor().getGender() != 1);
        }

        betRecords.clear();
        List<Integer> sponsor_bet = caiquan.getSponsor_bet();
        List<Integer> challenger_bet = caiquan.getChallenger_bet();

        // Builds one row per round with two keys: i*10+i holds the sponsor's gesture and i*10+i+1
        // the challenger's. This gives the key pairs 0/1, 11/12 and 22/23. Both bet lists need at
        // least three entries.
        for (int i = 0; i < 3; i++) {
            SparseIntArray betRecord = new SparseIntArray();
            betRecord.put(i * 10 + i, sponsor_bet.get(i));
            betRecord.put(i * 10 + i + 1, challenger_bet.get(i));
            betRecords.add(betRecord);
        }

        adapter.notifyDataSetChanged();

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the content view is set, so it comes before
        // inflation here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.fragment_dialog_caiquan_result, container, false);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        root = (RelativeLayout) view.findViewById(R.id.rl);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        oppositeName = (TextView) view.findViewById(R.id.tv_opposite);
        selfName = (TextView) view.findViewById(R.id.tv_self);
        challengeText = (TextView) view.findViewById(R.id.tv_challenge);
        sponsorName = (TextView) view.findViewById(R.id.tv_sponsor);
        resultText = (TextView) view.findViewById(R.id.tv_result);
        goldText = (TextView) view.findViewById(R.id.tv_gold);
        oppositeAvatar = (ImageView) view.findViewById(R.id.iv_opopsite);
        selfAvatar = (ImageView) view.findViewById(R.id.iv_self);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LinearDividerDecoration colorDividerDecoration = new LinearDividerDecoration(getContext(), LinearLayoutManager.VERTICAL, new ColorDrawable(getResources().getColor(R.color.dialogBackground)));
        colorDividerDecoration.setDrawLastDivider(false);
        colorDividerDecoration.setDividerSize(DensityUtil.dp2px(getContext(), 10.0f));
        recyclerView.addItemDecoration(colorDividerDecoration);
        adapter = new CaiquanResultAdapter(recyclerView);
        adapter.setDatas(betRecords);
        adapter.setOnRVItemClickListener(this);
        recyclerView.setAdapter(adapter);
        root.setOnClickListener(this);


    }

    /**
     * Showing a dialog that is already added only logs. If super.show throws
     * IllegalStateException, the exception is dropped and the dialog does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (this.isAdded()) {
            LogUtils.log("has add");
        } else {
            try {
                super.show(manager, tag);
            } catch (IllegalStateException e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl:
                dismiss();
                break;
        }
    }

    /**
     * Tapping any result row closes the dialog, just like tapping the root.
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        dismiss();
    }

    public void setCaiquan(Caiquan caiquan) {
        this.caiquan = caiquan;
    }
}
