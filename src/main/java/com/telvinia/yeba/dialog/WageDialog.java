/*
 * Extends the text-entry dialog with a choice between a day wage and a month wage. It reports the
 * trimmed input, together with the chosen type, to a WageListener. wageType holds dayType 1 or
 * monthType 3. setInitialWage can preset the type and the text, and onStart shows the type through
 * each option's selected state and icon. Confirm clicks are routed to this class's onClick.
 */
package com.telvinia.yeba.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.ToastUtils;

public class WageDialog extends EditTextDialog implements View.OnClickListener {

  private WageListener wageListener;
  /**
   * In onStart, any value other than 1 is shown as month and then becomes 3.
   */
  private int wageType = 1;
  private LinearLayout dayWage;
  private LinearLayout monthWage;
  public final int dayType = 1;
  private final int monthType = 3;
  private ImageView dayIcon;
  private ImageView monthIcon;

  @Override public void onStart() {
    super.onStart();
    // Runs on every start, so the options always match wageType; a preset type other than 1
    // becomes 3.
    if(wageType == 1){
      selectDay();
    }else {
      selectMonth();
    }
  }

  public WageDialog() {
  }

  @Override protected void initViews(View view) {
    super.initViews(view);
    dayIcon = (ImageView) view.findViewById(R.id.iv_day);
    monthIcon = (ImageView) view.findViewById(R.id.iv_month);
    dayWage = (LinearLayout) view.findViewById(R.id.ll_day_wage);
    monthWage = (LinearLayout) view.findViewById(R.id.ll_month_wage);
    dayWage.setOnClickListener(this);
    monthWage.setOnClickListener(this);
    confirmView.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_day_wage:
        // Tapping the option that is already selected does nothing.
        if (!dayWage.isSelected()) {
          selectDay();
        }
        break;
      case R.id.ll_month_wage:
        if (!monthWage.isSelected()) {
          selectMonth();
        }
        break;
      case R.id.tv_confirm:
        // Without a listener, confirm does nothing. Empty or whitespace-only input shows
        // emptyError and is not reported. Example: the input " 250 " with day selected reports
        // "250" and 1. The dialog is not dismissed here.
        if (wageListener != null) {
          String wage = inputView.getText().toString().trim();
          if(TextUtils.isEmpty(wage)){
            ToastUtils.showShortToast(emptyError);
            return;
          }
          wageListener.onWageSelected(wage,wageType);
        }
        break;
      default:
        break;
    }
  }

  private void selectMonth() {
    dayWage.setSelected(false);
    monthWage.setSelected(true);
    dayIcon.setBackground(null);
    monthIcon.setBackgroundResource(R.drawable.ic_selected);
    wageType = monthType;
  }

  private void selectDay() {
    dayWage.setSelected(true);
    monthWage.setSelected(false);
    dayIcon.setBackgroundResource(R.drawable.ic_selected);
    monthIcon.setBackground(null);
    wageType = dayType;
  }

  @Override protected int getLayoutId() {
    return R.layout.dialog_resume_wage;
  }

  /**
   * Call before the dialog starts; onStart applies the type, and the text is stored in the
   * inherited defaultText.
   */
  public void setInitialWage(String wage, int wageType){
    this.wageType = wageType;
    this.defaultText = wage;
  }

  public void setListener(WageListener listener) {
    this.wageListener = listener;
  }

  public interface WageListener {
    void onWageSelected(String wage, int wageType);
  }
}
