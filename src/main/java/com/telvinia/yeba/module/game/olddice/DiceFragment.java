/*
 * Shows up to six dice, with the count taken from the fragment's arguments. On shakeDice it gives
 * each visible die a random face and a 720-degree spin, and calls the callback at the start and
 * again after the spin duration. The callback is set only in newInstance and is not stored in the
 * arguments, so a fragment recreated by the system has no callback.
 */
package com.telvinia.yeba.module.game.olddice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvinia.yeba.R;

import java.util.Random;

/**
 * 骰子：显示 1~6 颗骰子，shakeDice() 摇出随机点数，开始与结束时回调
 */
public class DiceFragment extends Fragment {
    private static final String KEY_DICE_COUNT = "diceCount";
    private static final int[] DICE_VIEW_IDS = {R.id.iv_dice1, R.id.iv_dice2, R.id.iv_dice3,
            R.id.iv_dice4, R.id.iv_dice5, R.id.iv_dice6};
    private static final int[] DICE_FACES = {R.drawable.dice_1, R.drawable.dice_2, R.drawable.dice_3,
            R.drawable.dice_4, R.drawable.dice_5, R.drawable.dice_6};
    private static final long SHAKE_DURATION = 600;

    /**
     * Sized to the six layout slots; only the first diceCount slots are shown and shaken.
     */
    private ImageView[] diceViews = new ImageView[DICE_VIEW_IDS.length];
    private int diceCount;
    private Callback callback;
    private Random random = new Random();

    public static DiceFragment newInstance(int diceCount, Callback callback) {
        DiceFragment fragment = new DiceFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_DICE_COUNT, diceCount);
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dice, container, false);
        // Defaults to six when the arguments or the key are missing. Values above six are not
        // clamped, and shakeDice needs a count of at most six.
        diceCount = getArguments() == null ? 6 : getArguments().getInt(KEY_DICE_COUNT, 6);
        for (int i = 0; i < DICE_VIEW_IDS.length; i++) {
            diceViews[i] = (ImageView) rootView.findViewById(DICE_VIEW_IDS[i]);
            diceViews[i].setVisibility(i < diceCount ? View.VISIBLE : View.GONE);
            // Before any shake, the slots show faces 1 to 6 in slot order.
            diceViews[i].setImageResource(DICE_FACES[i]);
        }
        return rootView;
    }

    /**
     * 摇骰子：转动后显示随机点数
     */
    public void shakeDice() {
        // With no view there are no dice to change, so the call does nothing and no callback
        // fires.
        if (getView() == null) {
            return;
        }
        if (callback != null) {
            callback.onShakeStart();
        }
        for (int i = 0; i < diceCount; i++) {
            // nextInt(6) returns 0 to 5, picking faces 1 to 6 with equal chance; the face changes
            // at once, before the spin starts.
            diceViews[i].setImageResource(DICE_FACES[random.nextInt(DICE_FACES.length)]);
            diceViews[i].animate().rotationBy(720).setDuration(SHAKE_DURATION).start();
        }
        // The finish callback fires after a delay equal to the animation length, not on an
        // animation-end event.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onShakeFinish();
                }
            }
        }, SHAKE_DURATION);
    }

    public interface Callback {
        void onShakeStart();

        void onShakeFinish();
    }
}
