/*
 * Emits null each time Enter is pressed in an EditText, registering a key listener on subscribe
 * and clearing it on unsubscribe.
 */
package com.obdanex.yebabase.rxview;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

final class EditTextKeyOnSubscribe implements Observable.OnSubscribe<Void> {
    final EditText editText;

    EditTextKeyOnSubscribe(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void call(final Subscriber<? super Void> subscriber) {
        MainThreadSubscription.verifyMainThread();

        View.OnKeyListener listener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                // Only Enter's ACTION_DOWN emits, so one press yields one event, and returning
                // true consumes it. Enter's ACTION_UP and all other keys return false and reach
                // the view's default handling.
                if (i == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(null);
                    }
                    return true;
                }
                return false;
            }
        };
        editText.setOnKeyListener(listener);
        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                editText.setOnKeyListener(null);
            }
        });

    }
}
