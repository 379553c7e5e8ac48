/*
 * Extends EditTextDialog into a three-field form for bust, waist and hip, with the inherited
 * inputView holding bust. initViews inflates the vs_bwh stub for the waist and hip fields, gives
 * all three hints and input limits, and sets the confirm click handler. onStart copies the strings
 * stored by setValues into the fields.
 */
package com.telvinia.yeba.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.InputHelper;
import com.obdanex.yebabase.util.ToastUtils;

public class BustWaistHipDialog extends EditTextDialog{
    private ViewStub stub;
    protected EditText waistEdit,hipEdit;
    protected ImageView waistClear,hipClear;
    private OnBwhConfirmListener listener4;
    private String bust,waist,hip;
    @Override
    public void onStart() {
        super.onStart();
        // Filled in onStart, so each start resets the fields to the setValues strings. The cursor
        // moves to the end of the bust text, a step skipped when bust is empty or null.
        inputView.setText(bust);
        if(!TextUtils.isEmpty(bust))
            inputView.setSelection(bust.length());
        waistEdit.setText(waist);
        hipEdit.setText(hip);
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        stub= (ViewStub) contentView.findViewById(R.id.vs_bwh);
        // A ViewStub inflates only once, which holds here because initViews runs once per newly
        // created content view.
        View inflate = stub.inflate();
        waistEdit= (EditText) inflate.findViewById(R.id.et2);
        hipEdit= (EditText) inflate.findViewById(R.id.et3);
        waistClear= (ImageView) inflate.findViewById(R.id.iv_delete2);
        hipClear= (ImageView) inflate.findViewById(R.id.iv_delete3);
        inputView.setHint(R.string.resume_input_bust);
        waistEdit.setHint(R.string.resume_input_waist);
        hipEdit.setHint(R.string.resume_input_hipline);
        // Each of the three fields gets the same pair of settings, 3 and 150, chained on one
        // InputHelper.
        InputHelper.create()
                .bindClearButtonWithLimit(inputView,clearView,3)
                .limitNumberValue(inputView,150)
                .bindClearButtonWithLimit(waistEdit,waistClear,3)
                .limitNumberValue(waistEdit,150)
                .bindClearButtonWithLimit(hipEdit,hipClear,3)
                .limitNumberValue(hipEdit,150);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks do nothing, not even the empty check. All three
                // trimmed values must be non-empty, or a toast shows and nothing is reported.
                // Values pass as strings, and this handler does not dismiss the dialog.
                if(listener4!=null){
                    String sb = inputView.getText().toString().trim();
                    String sw = waistEdit.getText().toString().trim();
                    String sh = hipEdit.getText().toString().trim();
                    if(TextUtils.isEmpty(sb)||TextUtils.isEmpty(sw)||TextUtils.isEmpty(sh)) {
                        ToastUtils.showShortToast(R.string.bwh_empty);
                        return;
                    }
                        listener4.onConfirm(sb,sw,sh);
                }
            }
        });
    }

    public void setValues(String bust, String waist, String hip) {
        this.bust=bust;
        this.waist=waist;
        this.hip=hip;
    }

    /**
     * Stores into listener4, kept apart from the listener field of any parent class.
     */
    public void setListener(OnBwhConfirmListener listener) {
        this.listener4=listener;
    }
    public interface OnBwhConfirmListener {
        void onConfirm(String bust,String waist,String hip);
    }
}
