/*
 * Abstract base for screens where the user writes a short line of text, picks a time and can
 * choose to have someone else pay, while the wallet balance is shown. initData wires the shared
 * widgets, the balance reloads on every resume, and subclasses get helpers that fill the text from
 * an existing record, lock the form once that record is paid, and ask for delete confirmation.
 * Subclasses supply submit, the time picker opened when the time row is tapped, and the reaction
 * to a pay-type change.
 */
package com.telvinia.yeba.module.innear.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.dialog.BaseRedPacketDialog;
import com.telvinia.yeba.dialog.ChooseDialog2;
import com.telvinia.yeba.module.innear.activity.OccupyScreenActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.util.InputHelper;
import com.obdanex.yebabase.view.ImeEditText;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public abstract class OccupyScreenBaseFragment extends BaseFragment implements View.OnClickListener, BaseRedPacketDialog.OnConfirmListener {

  protected ImeEditText input;
  protected TextView timeView;
  protected ImageView clearButton;
  protected TextView autoButton;
  protected RelativeLayout payForMeLayout;
  protected CheckBox payForMeCheck;
  protected View payForMeDivider;
  protected ImageView arrowIcon;
  protected RelativeLayout timeLayout;
  protected OccupyScreenActivity occupyActivity;
  protected ChooseDialog2 deleteDialog;
  protected int type;
  protected boolean showUnComplete;
  private TextView balanceView;
  private List<String> autoWords;

  /**
   * Stores showOld under the "type" key and the flag under "showUnComplete", the keys initData
   * reads back, and returns the same fragment.
   */
  public static BaseFragment withArgs(OccupyScreenBaseFragment fragment, int showOld, boolean showUnComplete) {
    Bundle bundle = new Bundle();
    bundle.putInt("type", showOld);
    bundle.putBoolean("showUnComplete", showUnComplete);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override protected void initData() {
    // Preset words come from a string array resource and are used by the auto button below.
    autoWords = Arrays.asList(getResources().getStringArray(R.array.pic_occupy_auto));
    occupyActivity = (OccupyScreenActivity)getActivity();
    type = getArguments().getInt("type");
    showUnComplete = getArguments().getBoolean("showUnComplete");

    input = (ImeEditText)findView(R.id.et);
    clearButton = (ImageView)findView(R.id.iv_delete);
    // Binds the clear button to the input with a limit of 30, applied by InputHelper.
    InputHelper.create().bindClearButtonWithLimit(input, clearButton, 30);
    timeView = (TextView)findView(R.id.tv_time);
    input.setOnKeyListener(new View.OnKeyListener() {
      @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only a key-down Enter is consumed and hides the keyboard; returning true keeps that
        // Enter from reaching the text field, while the key-up passes through.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction()==KeyEvent.ACTION_DOWN)) {
          occupyActivity.hideKeyboard2();
          return true;
        }
        return false;
      }
    });
    timeLayout = (RelativeLayout)findView(R.id.rl_time);
    timeLayout.setOnClickListener(this);
    balanceView = (TextView)findView(R.id.tv_money);

    payForMeLayout = (RelativeLayout)findView(R.id.rl_payforme);
    payForMeLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Tapping the whole row flips the checkbox, which fires the checked-change listener below,
        // so the activity's action text follows whichever way the box is toggled.
        payForMeCheck.setChecked(!payForMeCheck.isChecked());
      }
    });

    payForMeCheck = (CheckBox)findView(R.id.cb_payforme);
    payForMeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        occupyActivity.setActionText(isChecked);
      }
    });

    payForMeDivider = findView(R.id.diver_payforme);
    arrowIcon = (ImageView)findView(R.id.iv_down);
    autoButton = (TextView)findView(R.id.tv_auto);

    // Cycle to the next preset word, or pick a random one if the text is not a preset
    autoButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String oldWord = input.getText().toString().trim();
        // Comparison uses the trimmed text. With three presets, text equal to the third wraps to
        // the first; text matching none gets a random preset. The array must not be empty, because
        // Random.nextInt needs a positive bound.
        if (autoWords.contains(oldWord)) {
          int oldIdx = autoWords.indexOf(oldWord);
          if (oldIdx + 1==autoWords.size()) {
            input.setText(autoWords.get(0));
          } else {
            input.setText(autoWords.get(oldIdx + 1));
          }
        } else {
          int index = new Random().nextInt(autoWords.size());
          input.setText(autoWords.get(index));
        }
        // After the first tap, the button label switches to the change-word text.
        autoButton.setText(R.string.occupy_change_word);
        // Puts the cursor at the end of the new text.
        input.setSelection(input.getText().toString().trim().length());
      }
    });
  }

  protected abstract void submit();

  /**
   * Shows the record's text; for a paid record with empty content, the input is hidden rather than
   * shown blank.
   */
  protected void fillContent(OccupyScreen result) {
    input.setText(result.getContent());
    if (result.isPay()) {
      input.setVisibility(TextUtils.isEmpty(result.getContent()) ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Disables every control that could change a paid record; unpaid records leave the form as it
   * is. autoButton is null-checked, unlike the other views.
   */
  protected void lockForPaid(OccupyScreen occupyScreen) {
    if (occupyScreen.isPay()) {
      payForMeLayout.setVisibility(View.GONE);
      payForMeDivider.setVisibility(View.GONE);
      input.setEnabled(false);
      clearButton.setVisibility(View.GONE);
      timeLayout.setEnabled(false);
      arrowIcon.setVisibility(View.INVISIBLE);
      if (autoButton!=null) autoButton.setVisibility(View.GONE);
    }
  }

  /**
   * Reloading on each resume keeps the balance current whenever the screen comes back into view.
   */
  @Override public void onResume() {
    super.onResume();
    loadBalance();
  }

  private void loadBalance() {
    ErrorSubscriber<DoubleResult> subscriber = new ErrorSubscriber<DoubleResult>() {
      @Override public void onNext(DoubleResult result) {
        // The balance is read from getDistance and formatted into the current_balance string.
        double money = result.getDistance();
        balanceView.setText(getString(R.string.current_balance, money));
      }
    };
    ApiClient.getInstance().getWalletBalance().subscribe(subscriber);
    addSubscription(subscriber);
  }

  public abstract void onPayTypeChanged(int payType);

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_time:
        openTimePicker();
        break;
    }
  }

  protected abstract void openTimePicker();

  /**
   * Creates the confirmation dialog once and reuses it; the tag given here comes back in
   * onConfirm, so a subclass overriding it can tell which item to delete.
   */
  protected void showDeleteDialog(String tag) {
    if (deleteDialog==null) {
      deleteDialog = new ChooseDialog2();
      deleteDialog.setTitle(getString(R.string.confirm_to_delete));
      deleteDialog.setListener(this);
    }
    deleteDialog.show(getChildFragmentManager(), tag);
  }

  /**
   * Does nothing by default; subclasses override it to act on the tag.
   */
  @Override public void onConfirm(String tag) {

  }
}
