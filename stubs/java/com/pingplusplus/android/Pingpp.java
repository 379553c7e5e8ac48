// Stand-in for Ping++ (com.pingplusplus.android.Pingpp), which no registry here serves.
// Own code written from the callers (ChargeActivity, MyYBActivity, PayInformationActivity, ProblemActivity,
// SendRedPacketActivity). There is no payment channel here: a payment never succeeds; it comes back cancelled to the
// activity's onActivityResult, unless a test has set another result with setResultForTest.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 1000;

    private static final String RESULT_CANCEL = "cancel";
    private static final String RESULT_SUCCESS = "success";

    private static String resultForTest;

    /** For tests only: the pay_result ("success", "fail", "cancel", "invalid") of the next payments; null = cancel. */
    public static void setResultForTest(String payResult) {
        resultForTest = payResult;
    }

    /**
     * Pays the charge. Like the SDK's payment screen, the answer arrives later in
     * activity.onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data) with the extras pay_result and error_msg.
     */
    public static void createPayment(final Activity activity, String charge) {
        final String payResult = resultForTest != null ? resultForTest : RESULT_CANCEL;
        final Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        data.putExtra("error_msg", RESULT_SUCCESS.equals(payResult) ? ""
                : RESULT_CANCEL.equals(payResult) ? "user_cancelled" : "channel_returns_fail");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, data);
            }
        });
    }

    private static void deliverResult(Activity activity, Intent data) {
        for (Class<?> clazz = activity.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                method.setAccessible(true);
                method.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                return;
            } catch (NoSuchMethodException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }
}
