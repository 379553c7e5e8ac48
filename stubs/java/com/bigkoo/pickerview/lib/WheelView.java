// Stand-in for pickerview's WheelView (com.bigkoo.pickerview.lib.WheelView), which no registry here serves.
// Own code written from the callers (PhoneCodeVerityActivity): the wheel is the framework's NumberPicker.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.widget.NumberPicker;

/** One wheel of a picker. */
public class WheelView extends NumberPicker {

    /** How far the lines around the selected item reach; the NumberPicker draws its own, so it is only accepted. */
    public enum DividerType {
        WRAP
    }

    public WheelView(Context context) {
        super(context);
    }
}
