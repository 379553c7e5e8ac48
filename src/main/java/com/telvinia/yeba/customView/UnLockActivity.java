/*
 * A full-screen gesture unlock. The user draws on a LockPatternView, and the app's
 * LockPatternUtils checks the pattern. A match clears the application's locked flag and finishes
 * the activity. Wrong patterns of four or more cells count as failures, and the hint shows how
 * many attempts remain. After the fifth failure the view is disabled for a 30-second countdown,
 * then the count resets. Back presses are swallowed. When a user is logged in, the forget link
 * opens MainActivity with an isLogout extra.
 */
package com.telvinia.yeba.customView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.YebaApplication;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.ToastUtils;

import java.util.ArrayList;

/**
 * 解锁
 * 
 */
public class UnLockActivity extends AppCompatActivity {

	private TextView hintView;
	private LockPatternView patternView;
	private Animation shakeAnimation;

	/** 失败次数 */
	private int failCount;
	private ImageView avatarView;

	/**
	 * Created with the activity on the main thread, so posted tasks run where they may touch
	 * views.
	 */
	private Handler handler = new Handler();

	public static void start2(Activity activity){
		activity.startActivity(new Intent(activity, UnLockActivity.class));
	}

	private void showToast(CharSequence msg) {
		ToastUtils.showShortToast(msg.toString());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlock);
		patternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		patternView.setOnPatternListener(patternListener);
		patternView.setTactileFeedbackEnabled(true);
		hintView = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		avatarView = (ImageView) findViewById(R.id.gesturepwd_unlock_face);

		// With no current user, the avatar is not loaded and the forget link gets no click
		// handler.
		if(AppGlobals.currentUser != null){

			ImageLoader.load(this, AppGlobals.currentUser.getThumAvatar(),
					avatarView, R.drawable.nopic_circle);

			findViewById(R.id.gesturepwd_unlock_forget).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent intent = new Intent(UnLockActivity.this, MainActivity.class);
					intent.putExtra("isLogout", true);
					startActivity(intent);
				}
			});
		}
	}

	/** 失败五次后，进行倒计时等待 */
	private CountDownTimer retryTimer = null;

	protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
		private void clearPattern() {
		}

		@Override
		public void onPatternStart() {
			// Starting a new pattern cancels any pending clear, so the delayed reset of a wrong
			// pattern cannot wipe the one being drawn.
			patternView.removeCallbacks(clearPatternTask);
			clearPattern();
		}

		@Override
		public void onPatternCleared() {
			patternView.removeCallbacks(clearPatternTask);
		}

		@Override
		public void onPatternCellAdded(ArrayList<LockPatternView.Cell> obejct) {

		}

		@Override
		public void onPatternDetected(ArrayList<LockPatternView.Cell> pattern) {
			if (pattern != null) {
				if (YebaApplication.getInstance().getLockPatternUtils().checkPattern(pattern)) {
					patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
					YebaApplication.getInstance().locked = false;
					showToast(getString(R.string.lockpattern_success_text));
					finish();
				} else {
					patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					// Patterns shorter than four cells only raise a toast and do not count as
					// failures.
					if (pattern.size() >= 4) {
						failCount++;
						// For example, the first failure shows 4 remaining. The fifth shows 0 and
						// also raises the wait toast.
						int retry = 5 - failCount;
						if (retry >= 0) {
							if (retry == 0)
								showToast(getString(R.string.lockpattern_fail_wait_text));
							hintView.setText(getString(R.string.lockpattern_fail_times_hint_text, retry));
							hintView.setTextColor(Color.RED);
							hintView.startAnimation(shakeAnimation);
						}
					} else {
						showToast(getString(R.string.lockpattern_fail_length_text));
					}
					// At five failures the countdown is scheduled instead of the usual clear, 2000
					// ms later in both cases.
					if (failCount >= 5)
						handler.postDelayed(retryCountdownTask, 2000);
					else
						patternView.postDelayed(clearPatternTask, 2000);
				}
			}
		}
	};

	// 清理失败
	private Runnable clearPatternTask = new Runnable() {
		public void run() {
			patternView.resetPattern();
		}
	};

	// 失败五次，需等待
	Runnable retryCountdownTask = new Runnable() {
		@Override
		public void run() {
			patternView.resetPattern();
			patternView.setEnabled(false);
			// The extra millisecond makes the first tick report 30001 ms, so 30001/1000 - 1 = 29
			// seconds is shown. When the computed value reaches 0 or less, the normal prompt and
			// white text return.
			retryTimer = new CountDownTimer(30000 + 1, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					int second = (int) (millisUntilFinished / 1000) - 1;
					if (second > 0) {
						hintView.setText(getString(R.string.lockpattern_fail_retry_hint_text, second));
					} else {
						hintView.setText(R.string.lockpattern_please_input_text);
						hintView.setTextColor(Color.WHITE);
					}
				}
				@Override
				public void onFinish() {
					// Re-enabling the view and zeroing the count allows five more attempts before
					// the next lockout.
					patternView.setEnabled(true);
					failCount = 0;
				}
			}.start();
		}
	};

	/* 禁止返回 */
	@Override 
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled after destroy, so its ticks cannot keep updating the hint after
		// the activity is gone.
		patternView.destroy();
		super.onDestroy();
		if(retryTimer != null)
			retryTimer.cancel();
	}
}
