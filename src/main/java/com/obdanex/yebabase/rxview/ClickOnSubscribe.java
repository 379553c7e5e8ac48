/*
 * Turns a view's clicks into an Rx stream: subscribing installs a click listener that emits null
 * per click, and unsubscribing removes it.
 */
package com.obdanex.yebabase.rxview;

import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

final class ClickOnSubscribe implements Observable.OnSubscribe<Void> {
    final View view;

    ClickOnSubscribe(View view) {
        this.view = view;
    }

    @Override
    public void call(final Subscriber<? super Void> subscriber) {
        // Throws if subscribed off the main thread, because view listeners must be set there.
        MainThreadSubscription.verifyMainThread();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(null);
                }
            }
        };
        // setOnClickListener replaces any earlier listener, and unsubscribing sets it to null, so
        // a view carries one click stream at a time.
        view.setOnClickListener(listener);
        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                view.setOnClickListener(null);
            }
        });
    }
}
