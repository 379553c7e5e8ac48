/*
 * A bottom dialog with one text field, a clear button and cancel and confirm buttons, set up
 * through chained setters before it is shown. setHint, setTitleText, setMaxLength, setLimitEnabled
 * and setInputType are read once, in initViews, and setDefaultText is read in onStart, so each
 * setter must be called before that step to show up. Confirm passes the trimmed text to the
 * inherited listener, or shows emptyError as a toast when the trimmed text is empty.
 */
package com.telvinia.yeba.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.InputHelper;
import com.obdanex.yebabase.util.ToastUtils;

public class EditTextDialog extends BaseBottomDialog {
	protected EditText inputView;
	protected ImageView clearView;
	protected TextView cancelView, confirmView, titleView2;
	/**
	 * These default to empty strings so that setText and setHint get non-null values when a setter
	 * is never called.
	 */
	protected String defaultText = "", hint = "", title2 = "", emptyError = "";
	/**
	 * maxLength defaults to 20 characters for the clear-button helper; inputType stays 0 unless
	 * set, and it is only used when limitEnabled is true.
	 */
	protected int maxLength = 20, inputType;
	protected boolean limitEnabled = false;
	protected InputHelper inputHelper;

	@Override
	public BaseBottomDialog setTitle(String title) {
		// Stores the title in title2, so initViews writes it into this layout's tv_title view.
		return setTitleText(title);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_resume_base;
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		// Pins the window to the top edge at full screen width and gives it the top-entry
		// animation style.
		window.getAttributes().windowAnimations = R.style.dialog_animation_top;
		android.view.WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.TOP;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);
		// The field is reset to defaultText on every start, so any text typed before the dialog
		// was stopped is replaced.
		inputView.setText(defaultText);
		// The cursor index is the trimmed length, so for the text "ab  " the cursor goes to 2,
		// before the trailing spaces.
		inputView.setSelection(inputView.getText().toString().trim().length());
	}

	@Override
	@android.support.annotation.Nullable
	public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
		// The translucent status flag is added before the base class builds the view.
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews(View view) {
		titleView2 = (TextView) view.findViewById(R.id.tv_title);
		cancelView = (TextView) view.findViewById(R.id.tv_cancel);
		confirmView = (TextView) view.findViewById(R.id.tv_confirm);
		inputView = (EditText) view.findViewById(R.id.et1);
		clearView = (ImageView) view.findViewById(R.id.iv_delete1);
		// The clear button is bound with the maxLength value held at this moment; changing
		// maxLength later does not reach this helper.
		inputHelper = InputHelper.create().bindClearButtonWithLimit(inputView, clearView, maxLength);
		titleView2.setText(title2);
		inputView.setHint(hint);
		// Number limiting uses a separate helper instance with inputType and is applied only when
		// setLimitEnabled(true) was called.
		if (limitEnabled)
			InputHelper.create().limitNumberValue(inputView, inputType);
		inputView.postDelayed(new Runnable() { // 延迟400ms显示软键盘
			@Override
			public void run() {
				InputMethodManager manager = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_IMPLICIT marks the keyboard request as not made directly by the user.
				manager.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 400L);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, confirm does nothing, not even the empty-text toast; this
				// handler never dismisses the dialog, only cancel does.
				if (listener != null) {
					String content = inputView.getText().toString().trim();
					if (!TextUtils.isEmpty(content)) {
						listener.onSelect(content);
					} else {
						ToastUtils.showShortToast(emptyError);
					}
				}
			}
		});
	}

	public EditTextDialog setHint(String hint) {
		this.hint = hint;
		return this;
	}

	public EditTextDialog setTitleText(String title) {
		title2 = title;
		return this;
	}

	public EditTextDialog setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		return this;
	}

	public EditTextDialog setEmptyError(String emptyError) {
		this.emptyError = emptyError;
		return this;
	}

	public EditTextDialog setLimitEnabled(boolean limitEnabled) {
		this.limitEnabled = limitEnabled;
		return this;
	}

	public EditTextDialog setInputType(int inputType) {
		this.inputType = inputType;
		return this;
	}

	/**
	 * Unlike the other setters this returns void, so it can't be chained; the value takes effect
	 * at the next onStart.
	 */
	public void setDefaultText(String text) {
		defaultText = text;
	}
}
