/*
 * Progress dialog with its own layout whose message is set on each show. Its context must be an
 * Activity, since showMessage casts it to post the text update.
 */
package com.telvinia.yeba.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.widget.TextView;

import com.telvinia.yeba.R;

public class LoadingDialog extends ProgressDialog {

    private TextView loadingText;
    private Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_loading);
        loadingText = (TextView) findViewById(R.id.tv_loading);
    }

    public void showMessage(final String message) {
        // Showing first makes the dialog run onCreate on its first display, which is where
        // loadingText is assigned, so the text is set only after that.
        super.show();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingText.setText(message);
            }
        });

    }

    public void showMessage(@StringRes final int messageId) {
        super.show();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingText.setText(messageId);
            }
        });

    }
}
