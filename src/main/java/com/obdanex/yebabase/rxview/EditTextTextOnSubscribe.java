/*
 * Streams an EditText's text: subscribing adds a text watcher that emits the text after each
 * change, and unsubscribing removes it. The current text is emitted at once on subscribe.
 */
package com.obdanex.yebabase.rxview;

import android.text.TextWatcher;
import android.widget.EditText;

import com.obdanex.yebabase.util.SimpleTextWatcher;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

final class EditTextTextOnSubscribe implements Observable.OnSubscribe<CharSequence> {
    final EditText editText;

    EditTextTextOnSubscribe(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void call(final Subscriber<? super CharSequence> subscriber) {
        MainThreadSubscription.verifyMainThread();

        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void onTextChangedAdapter(CharSequence charSequence, int i, int i1, int i2) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(charSequence);
                }
            }
        };

        // addTextChangedListener keeps other watchers, so several subscriptions can run side by
        // side, each removing only its own watcher.
        editText.addTextChangedListener(watcher);
        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                editText.removeTextChangedListener(watcher);
            }
        });

        // Emitting after the watcher is attached gives each subscriber the current contents before
        // any later change.
        subscriber.onNext(editText.getText());
    }
}
