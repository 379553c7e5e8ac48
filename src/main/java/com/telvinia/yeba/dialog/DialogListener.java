/*
 * Non-instantiable holder for the DialogClickListener callback, which receives the text entered in
 * the dialog.
 */
package com.telvinia.yeba.dialog;

/**
 * Description: 对话框按钮的回调
 */
public final class DialogListener {

    private DialogListener() {
    }

    /**
     * 点击对话框的确定按钮，text 为对话框中输入的内容
     */
    public interface DialogClickListener {
        void onClick(String text);
    }
}
