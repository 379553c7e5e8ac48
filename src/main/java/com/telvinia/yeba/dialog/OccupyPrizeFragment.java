/*
 * Prize page of the occupy activity dialog. It asks the server for the current user's wins in this
 * bar and activity. It then shows either a not-won prompt with a button to go occupy the screen,
 * or the win count with a phone field to claim the prize. Submitting the phone stores it on the
 * first winner record. The occupy button opens the chooser in ChatroomEaseActivity and closes the
 * parent dialog. initData must run before afterInit, since loadWinnerInfo reads occupyActivity and
 * the views that initData sets.
 */
package com.telvinia.yeba.dialog;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.module.innear.activity.ChatroomEaseActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.OccupyActivity;
import com.obdanex.yebabase.bean.gsonbean.OccupyActivityWinner;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.SimpleTextWatcher;

import java.util.List;

public class OccupyPrizeFragment extends BaseFragment implements View.OnClickListener {

    private AppCompatImageView confirmButton;
    private TextView prizeTimeText;
    private EditText phoneEdit;
    private TextView descText;
    private ImageView phoneOkIcon;
    private AppCompatImageView occupyButton;
    private ChatroomEaseActivity chatActivity;
    public OccupyActivityDialog parentFragment;
    private OccupyActivity occupyActivity;
    /**
     * Id of the first winner record. It is set only when at least one win exists, which is also
     * the only case where this code makes the confirm button visible.
     */
    private String winnerId;

    @Override
    protected void afterInit() {
        loadWinnerInfo();
    }

    private void loadWinnerInfo() {
        ErrorSubscriber<List<OccupyActivityWinner>> subscriber = new ErrorSubscriber<List<OccupyActivityWinner>>() {
            @Override
            public void onNext(List<OccupyActivityWinner> occupyActivityWinners) {
                // A null or empty list counts as no win. With wins, the count is shown and the
                // first record decides the rest: no mobile yet shows the enabled phone field and
                // confirm button, and a stored mobile shows the done text and icon.
                if (occupyActivityWinners != null && occupyActivityWinners.size() > 0) {
                    winnerId = occupyActivityWinners.get(0).getId();
                    prizeTimeText.setText("您中了" + occupyActivityWinners.size() + "次奖，继续霸屏还有机会多次中奖");
                    if (TextUtils.isEmpty(occupyActivityWinners.get(0).getMobile())) {
                        phoneEdit.setVisibility(View.VISIBLE);
                        phoneEdit.setEnabled(true);
                        confirmButton.setVisibility(View.VISIBLE);
                    } else {
                        descText.setVisibility(View.VISIBLE);
                        phoneOkIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The phone field is shown here but not enabled by this code, and the confirm
                    // button stays as the layout left it.
                    prizeTimeText.setText("您尚未中奖呢，快去霸屏参与吧");
                    occupyButton.setVisibility(View.VISIBLE);
                    phoneEdit.setVisibility(View.VISIBLE);
                }
            }
        };

        ApiClient.getInstance().getOccupyWinners(AppGlobals.barId, AppGlobals.currentUser.getId(), occupyActivity.getId())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected void initData() {
        // The hosting activity must be a ChatroomEaseActivity and the parent fragment an
        // OccupyActivityDialog, or these casts throw.
        chatActivity = (ChatroomEaseActivity) getActivity();
        parentFragment = (OccupyActivityDialog) getParentFragment();
        occupyActivity = parentFragment.activity;

        prizeTimeText = (TextView) findView(R.id.tv_prize_time);
        phoneEdit = (EditText) findView(R.id.et_phone);
        confirmButton = (AppCompatImageView) findView(R.id.bt);
        occupyButton = (AppCompatImageView) findView(R.id.bt_occupyscreen);
        prizeTimeText = (TextView) findView(R.id.tv_prize_time);
        descText = (TextView) findView(R.id.tv_desc);
        phoneOkIcon = (ImageView) findView(R.id.iv_phone_ok);

        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                // Only the button's selected look changes, turning on once the trimmed input is
                // exactly 11 characters long.
                confirmButton.setSelected(s.toString().trim().length() == 11);
            }
        });

        occupyButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_occupy_activity_prize;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt:
                // Sends the trimmed phone for winnerId. On success the input and button are
                // replaced by the done text and icon, the same state loadWinnerInfo shows when a
                // mobile is already stored.
                chatActivity.showLoadingDialog();
                ProgressSubscriber subscriber = new ProgressSubscriber(chatActivity) {
                    @Override
                    public void onNext(Object o) {
                        chatActivity.dismissLoadingDialog();
                        phoneEdit.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);
                        descText.setVisibility(View.VISIBLE);
                        phoneOkIcon.setVisibility(View.VISIBLE);
                    }
                };
                ApiClient.getInstance().updateWinnerMobile(winnerId, phoneEdit.getText().toString().trim()).subscribe(subscriber);
                addSubscription(subscriber);
                break;
            case R.id.bt_occupyscreen:
                // Opens the activity's chooser first, then closes the whole parent dialog rather
                // than just this page.
                chatActivity.showOccupyChooser();
                parentFragment.dismiss();
                break;
        }
    }
}
