/*
 * Static factories that wrap views in Observables; each subscription registers its own listener,
 * and nothing is registered until subscribe is called.
 */
package com.obdanex.yebabase.rxview;

import android.view.View;
import android.widget.EditText;

import rx.Observable;

/**
 * 提供对于各类控件的事件注册
 */

public final class RxViews {
    public static Observable<Void> clicks(View view) {
        return Observable.create(new ClickOnSubscribe(view));
    }

    public static Observable<Void> enterKeyPresses(EditText editText) {
        return Observable.create(new EditTextKeyOnSubscribe(editText));
    }
    public static Observable<CharSequence> textChanges(EditText editText) {return Observable.create(new EditTextTextOnSubscribe(editText));}
}
