/*
 * Drives a phone-number verification screen for registration, password reset, binding a number and
 * the two-step number change. The user types a number, and where the flow needs it the server is
 * asked whether that number is registered. A four-digit code is then generated locally, sent by
 * SMS through ApiClient and later compared with the typed code before the flow moves on. The int
 * field state is shared by the text watchers, click handling, countdown and network callbacks, and
 * it decides which taps take effect. A number change runs twice in one activity: it first verifies
 * the current number, then switches type and resets the fields to verify the new one.
 */
package com.telvinia.yeba.module.beforeMain.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseLoginActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.AreaCode;
import com.obdanex.yebabase.bean.gsonbean.OneResultResponse;
import com.obdanex.yebabase.bean.gsonbean.PhoneCodeResp;
import com.obdanex.yebabase.bean.gsonbean.TemplateSMS;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.params.EmptyTag;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.InputHelper;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.Md5Utils;
import com.obdanex.yebabase.util.SimpleTextWatcher;
import com.obdanex.yebabase.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneCodeVerityActivity extends BaseLoginActivity implements View.OnClickListener {

  private static final String EXTRA_TYPE = "type";
  public static final int TYPE_BIND = 1;
  public static final int TYPE_FORGET_PASSWORD = 2;
  public static final int TYPE_REGISTER = 3;
  public static final int TYPE_CHANGE_PHONE = 4;
  public static final int TYPE_CHANGE_MOBILE_CONFIRM = 5;
  private EditText phoneEdit;
  private EditText codeEdit;
  private Button submitButton;
  private int type;
  private TextView sendCodeView;
  private TextView areaCodeView;
  private String mobile;
  /**
   * Stored without a plus sign and prefixed to the number when the SMS recipient is built; the
   * picker replaces it.
   */
  private String areaCode = "0086";
  /**
   * Step of the flow: 0 number too short, 1 number long enough to send to, 2 code sent and
   * awaited, 3 at least four code characters typed, 4 countdown expired or resend failed so a
   * resend is offered. The watchers only move between 0 and 1 and between 2 and 3; other moves
   * happen in clicks and callbacks.
   */
  private int state = 0;
  /**
   * Code the submit button expects. It is regenerated before each send and emptied on timeout,
   * failed resend or mode switch, so an old code stops matching.
   */
  private String verifyCode = "";
  private OptionsPickerView areaCodePicker;
  private List<AreaCode> areaCodes;
  private LinearLayout areaCodeLayout;
  private boolean submitting = false;
  private ImageView phoneDeleteIcon;
  private ImageView codeDeleteIcon;
  /**
   * Runs 60 seconds in one-second ticks after a successful send, showing whole seconds left (42700
   * ms shows 42). Finishing invalidates the code and moves to state 4.
   */
  private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
    @Override public void onTick(final long millisUntilFinished) {
      sendCodeView.setText(
          getString(R.string.resend_code, millisUntilFinished / 1000));
    }

    @Override public void onFinish() {
      state = 4;
      sendCodeView.setEnabled(true);
      sendCodeView.setText(R.string.retry);
      verifyCode = "";
    }
  };
  private LinearLayout phoneLayout;

  public static void launch(Activity activity) {
    // Opening with no type means the registration flow.
    launch(activity, TYPE_REGISTER);
  }

  public static void launch(Activity activity, int type) {
    Intent intent = new Intent(activity, PhoneCodeVerityActivity.class);
    intent.putExtra(EXTRA_TYPE, type);
    activity.startActivity(intent);
  }

  public static void launch(Fragment fragment, int type) {
    Intent intent = new Intent(fragment.getActivity(), PhoneCodeVerityActivity.class);
    intent.putExtra(EXTRA_TYPE, type);
    fragment.startActivity(intent);
  }

  @Override protected void initViews() {
    loadAreaCodes();
  }

  @Override protected String getTitleText() {
    // TYPE_BIND and TYPE_CHANGE_MOBILE_CONFIRM have no branch of their own, so both get the
    // bind_mobile title.
    return type == TYPE_REGISTER ? getString(R.string.register)
        : (type == TYPE_FORGET_PASSWORD ? getString(R.string.forget_password)
            : type == TYPE_CHANGE_PHONE ? getString(R.string.change_phone)
                : getString(R.string.bind_mobile));
  }

  @Override protected int getLayoutId() {
    // Reads the launch type as a side effect of supplying the layout; a missing extra falls back
    // to TYPE_REGISTER.
    type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_REGISTER);
    return R.layout.activity_phone_code_verity;
  }

  @Override protected void initToolbar() {
    super.initToolbar();
    toolbar.setBackgroundColor(getResources().getColor(R.color.cell_normal));
    phoneEdit = (EditText) getView2(R.id.et_register_phone);
    codeEdit = (EditText) getView2(R.id.et_register_code);
    codeDeleteIcon = (ImageView) getView2(R.id.iv_code_delete);
    phoneDeleteIcon = (ImageView) getView2(R.id.iv_phone_delete);
    areaCodeLayout = (LinearLayout) getView2(R.id.ll_area_code);
    areaCodeView = (TextView) getView2(R.id.tv_area_code);
    phoneLayout = (LinearLayout) getView2(R.id.ll_phone);
    areaCodeLayout.setOnClickListener(this);
    // Limits of 11 and 4 match the lengths the watchers below test for.
    InputHelper.create().bindClearButtonWithLimit(phoneEdit, phoneDeleteIcon, 11).bindClearButtonWithLimit(codeEdit, codeDeleteIcon, 4);

    submitButton = (Button) getView2(R.id.bt_register);
    sendCodeView = (TextView) getView2(R.id.tv_send_code);
    submitButton.setOnClickListener(this);
    sendCodeView.setOnClickListener(this);
    phoneEdit.postDelayed(new Runnable() {
      @Override public void run() {
        showKeyboard(phoneEdit);
      }
    }, 300);
    if (type == TYPE_FORGET_PASSWORD) {
      submitButton.setText(R.string.reset);
    } else if (type == TYPE_BIND) {
      submitButton.setText(R.string.bind_complete);
    } else if (type == TYPE_CHANGE_PHONE) {
      submitButton.setText(R.string.next);
      // The current number is filled in before the phone watcher is attached, so this setText does
      // not touch state; state is set to 1 directly so the send tap skips the length gate.
      phoneEdit.setText(AppGlobals.currentUser.getMobile());
      phoneEdit.setEnabled(false);
      phoneDeleteIcon.setVisibility(View.GONE);
      state = 1;
    }
    phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
      @Override public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
        // Uses the trimmed length, at least 11. It only acts in states 0 and 1, so editing the
        // number after a send neither re-enables nor disables sending.
        if (s.toString().trim().length() >= 11) {
          if (state == 0) {
            state = 1;
            sendCodeView.setEnabled(true);
          }
        } else {
          if (state == 1) {
            state = 0;
            sendCodeView.setEnabled(false);
          }
        }
      }
    });

    codeEdit.addTextChangedListener(new SimpleTextWatcher() {
      @Override public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
        // Unlike the phone check this uses the untrimmed length, and only switches between states
        // 2 and 3 so typing before a send has no effect.
        if (s.length() >= 4) {
          if (state == 2) {
            state = 3;
            submitButton.setEnabled(true);
          }
        } else {
          if (state == 3) {
            state = 2;
            submitButton.setEnabled(false);
          }
        }
      }
    });
  }

  /**
   * Slides the phone row horizontally from fromX to toX over duration milliseconds.
   */
  private void animateTranslationX(final int fromX, final int toX, int duration) {
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(phoneLayout, "translationX", fromX, toX);
    objectAnimator.setDuration(duration);
    objectAnimator.start();
  }

  private void loadAreaCodes() {
    ErrorSubscriber<List<AreaCode>> subscriber = new ErrorSubscriber<List<AreaCode>>() {
      @Override public void onNext(List<AreaCode> areaCodes) {
        handleAreaCodes(areaCodes);
      }

      private void handleAreaCodes(List<AreaCode> areaCodes) {
        // Kept only for the picker; until it arrives showAreaCodePicker shows a wait message.
        PhoneCodeVerityActivity.this.areaCodes = areaCodes;
      }
    };
    ApiClient.getInstance().getAreaCodes().subscribe(subscriber);
    addSubscription(subscriber);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Stops ticks that would otherwise keep updating the label after the screen is gone.
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_area_code:
        showAreaCodePicker();
        break;
      case R.id.tv_send_code:
        switch (state) {
          case 0:
            ToastUtils.showShortToast(getString(R.string.error_phone));
            break;
          case 1:
            // The number is captured only here; a resend from state 4 reuses it even if the field
            // was edited.
            mobile = phoneEdit.getText().toString();
            // The change-phone first step verifies the user's existing number, so the registration
            // check is skipped.
            if (type == TYPE_CHANGE_PHONE) {
              sendVerificationCode();
            } else {
              checkPhoneRegistered();
            }
            break;
          case 4:
            // Moving to 2 before sending lets restoreResendState return to 4 if this resend fails.
            state = 2;
            sendCodeView.setEnabled(false);
            countDownTimer.cancel();
            sendVerificationCode();
            break;
          default:
            break;
        }

        break;
      case R.id.bt_register:
        switch (state) {
          case 2:
            ToastUtils.showShortToast(getString(R.string.code_error));
            break;
          case 3:
            // Compares the trimmed input with the locally generated code; after a timeout the code
            // is empty, but state 4 then routes to the timeout message instead.
            if (codeEdit.getText().toString().trim().equals(verifyCode)) {
              if (type == TYPE_BIND) {
                bindMobile(mobile);
              } else if (type == TYPE_CHANGE_PHONE) {
                // First step of a change passed: the same screen is reused to verify the new
                // number.
                switchToChangeMobileMode();
              } else if (type == TYPE_CHANGE_MOBILE_CONFIRM) {
                changeMobile();
              } else {
                MobclickAgent.onEvent(this, "UMengAnalytics_Login_Click_Register", mobile);

                // Registration and password reset both continue in PhoneRegisterActivity, with the
                // flag telling it which.
                PhoneRegisterActivity.start(this, mobile, type == TYPE_FORGET_PASSWORD);
              }
            } else {
              showToastRes(R.string.code_error);
            }
            break;
          case 4:
            ToastUtils.showShortToast(getString(R.string.input_timeout));
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }
  }

  /* 改变手机号 */
  private void changeMobile() {
    ErrorSubscriber<User> subscriber = new ErrorSubscriber<User>() {
      @Override public void onNext(User user) {
        handleMobileChanged(user);
      }

      private void handleMobileChanged(User user) {
        // Takes the number from the server's returned user, then notifies listeners through
        // EventBus with an EmptyTag.
        AppGlobals.currentUser.setMobile(user.getMobile());
        EventBus.getDefault().post(new EmptyTag());
        ToastUtils.showShortToast(R.string.change_mobile_succeed);
        finish();
      }

      @Override public void onError(final Throwable e) {
        super.onError(e);
        ToastUtils.showShortToast(R.string.change_mobile_error);
      }
    };
    ApiClient.getInstance().updateMobile(mobile).subscribe(subscriber);
    addSubscription(subscriber);
  }

  /* 改变手机号   切换到输入新手机号的界面*/
  private void switchToChangeMobileMode() {
    phoneEdit.setEnabled(true);
    // Clearing the number in state 3 has no effect on state, but clearing the code next makes the
    // code watcher move 3 to 2 and disable submit; state is then forced to 0 below.
    phoneEdit.setText("");
    codeEdit.setText("");
    submitButton.setText(R.string.confirm);
    countDownTimer.cancel();
    phoneEdit.requestFocus();
    sendCodeView.setText(R.string.send_verification_code);
    verifyCode = "";
    state = 0;
    // Changing type reroutes the next successful submit to changeMobile, and the register check is
    // not used because type is no longer TYPE_CHANGE_PHONE.
    type = TYPE_CHANGE_MOBILE_CONFIRM;
  }

  /* 绑定手机号码 */
  private void bindMobile(final String phoneNumber) {
    ErrorSubscriber<User> subscriber = new ErrorSubscriber<User>() {
      @Override public void onNext(User user) {
        handleMobileBound(user);
      }

      private void handleMobileBound(User user) {
        // Unlike changeMobile, stores the number that was submitted rather than one from the
        // response.
        AppGlobals.currentUser.setMobile(phoneNumber);
        ToastUtils.showShortToast(getString(R.string.mobile_bind_success));
        setResult(RESULT_OK);
        finish();
      }
    };
    // Sends a one-entry map, so only the mobile field is submitted.
    Map<String, Object> map = new HashMap<>(1);
    map.put("mobile", phoneNumber);
    ApiClient.getInstance().updateUser(map).subscribe(subscriber);
    addSubscription(subscriber);
  }

  private void showAreaCodePicker() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // no view may have focus
    // Area codes load asynchronously at start, so an early tap only shows a wait message.
    if (areaCodes == null || areaCodes.size() == 0) {
      showToastRes(R.string.wait);
      return;
    }
    // Built once, with the list held at first show; later taps reuse the same picker and list.
    if (areaCodePicker == null) {
      areaCodePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
        @Override public void onOptionsSelect(int options1, int option2, int option3, View v) {
          // options1 indexes areaCodes; a code of 0086 is shown as +0086.
          areaCode = areaCodes.get(options1).getArea_code();
          areaCodeView.setText("+" + areaCode);
        }
      }).setBgColor(getResources().getColor(R.color.windowBackground))
          .setTitleBgColor(getResources().getColor(R.color.cell_normal))
          .setCancelColor(getResources().getColor(R.color.withwhite))
          .setSubmitColor(getResources().getColor(R.color.red))
          .setTextColorCenter(getResources().getColor(R.color.red))
          .setTextColorOut(getResources().getColor(R.color.withwhite))
          .setLineSpacingMultiplier(4.0F)
          .setOutSideCancelable(true)
          .setDividerType(WheelView.DividerType.WRAP)
          .setContentTextSize(18)
          .setTitleSize(14)
          .build();
      areaCodePicker.setPicker(areaCodes);
    }
    areaCodePicker.show();
  }

  private void checkPhoneRegistered() {
    showLoadingDialog(R.string.checking_phone);
    ProgressSubscriber<OneResultResponse> subscriber = new ProgressSubscriber<OneResultResponse>(this) {
      @Override public void onNext(OneResultResponse response) {
        handleResponse(response);
      }

      private void handleResponse(final OneResultResponse response) {
        // Password reset needs a registered number, so a true result leads to sending the code.
        // The other flows need an unregistered number, so there true is an error.
        if (type == TYPE_FORGET_PASSWORD) {
          if (response.isResult()) {
            //如果返回ture，说明，该手机号已经注册，发验证码
            LogUtils.log("该手机号码已经注册过");
            // The loading dialog is left open here; sendVerificationCode shows its own and
            // dismisses it when the result arrives.
            sendVerificationCode();
          } else {
            dismissLoadingDialog();
            LogUtils.log("改手机号码未注册过");
            showToastRes(R.string.phone_not_register);
          }
        } else if (response.isResult()) {
          dismissLoadingDialog();
          showToastRes(R.string.phone_registered);
          LogUtils.log("该手机号码已经注册过");
        } else {
          LogUtils.log("改手机号码未注册过");
          sendVerificationCode();
        }
      }
    };
    ApiClient.getInstance().checkMobileRegistered(mobile).subscribe(subscriber);
    addSubscription(subscriber);
  }

  private void sendVerificationCode() {
    showLoadingDialog(getString(R.string.sending_code));
    ProgressSubscriber<PhoneCodeResp> subscriber = new ProgressSubscriber<PhoneCodeResp>(this) {

      @Override public void onNext(final PhoneCodeResp resp) {
        handleSendResult(resp);
      }

      private void handleSendResult(final PhoneCodeResp resp) {
        dismissLoadingDialog();

        // Logs the response code, or the text null when the response or its body is missing.
        LogUtils.log((resp != null && resp.getResp() != null ? resp.getResp().getRespCode() : null) + "");

        // A missing response, a missing body or any other code counts as failure.
        if (resp != null && resp.getResp() != null && "000000".equals(resp.getResp().getRespCode())) {

          // 请求成功
          countDownTimer.start();
          sendCodeView.setEnabled(false);
          codeEdit.requestFocus();
          // State 2 now allows the code watcher to enable submit once four characters are typed.
          state = 2;
        } else {
          showToastRes(R.string.send_code_error);
          // Only reverts when state is 2, as after a resend from state 4. After a first send from
          // state 1 nothing changes, so the user can tap send again.
          restoreResendState();
        }
      }

      @Override public void onError(final Throwable e) {
        super.onError(e);
        // A transport error gets the same recovery as a rejected send.
        restoreResendState();
      }
    };
    // Must run before the TemplateSMS below, which embeds the new verifyCode.
    generateVerifyCode();
    //1.生成时间戳，获取当前时间并格式化成“yyyyMMddHHmmss”
    String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    //2.生成验证信息：主账户AccountSID + 冒号 + 时间戳
    String auth = "YOUR_ACCOUNT_SID" + ":" + time;
    //3.对其进行Base64编码
    String authorization = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
    //4.计算sig（签名）：采用md5加密，拼接主账户AccountSID、主账户令牌AccountToken、时间戳yyyyMMddHHmmss，转成一个String进行md5加密，转成32位大写。
    String sig = Md5Utils.md5("YOUR_ACCOUNT_SID" + "YOUR_ACCOUNT_TOKEN" + time).toUpperCase();
    //构建请求头
    Map<String, String> headers = new HashMap<>();
    // Authorization carries the Base64 of account id, colon and timestamp; the MD5 signature is
    // passed separately to sendSms.
    headers.put("Accept", "application/json");
    headers.put("Authorization", authorization);
    headers.put("Content-Type", "application/json;charset=utf-8");
    // The recipient is the area code joined directly to the number, so 0086 plus an 11-digit
    // number gives 15 digits with no plus sign.
    TemplateSMS sms = new TemplateSMS("YOUR_APP_ID",
        verifyCode + ",1", "52703", this.areaCode + mobile);

    ApiClient.getInstance()
        .sendSms(headers, sig, sms)
        .subscribe(subscriber);
    addSubscription(subscriber);
  }

  //重发失败后恢复可重发状态
  private void restoreResendState() {
    // Guarded on state 2 so a failed first send does not jump into the retry state.
    if (state == 2) {
      state = 4;
      sendCodeView.setEnabled(true);
      sendCodeView.setText(R.string.retry);
      verifyCode = "";
    }
  }

  //生成验证码
  private void generateVerifyCode() {
    // nextInt(8999) yields 0 to 8998 and adding 1001 gives 1001 to 9999, always four digits; the
    // int sum happens before the string concatenation.
    verifyCode = new SecureRandom().nextInt(8999) + 1001 + "";
  }
}
