// Stand-in for easypermissions' AppSettingsDialog (pub.devrel.easypermissions), which no registry here serves.
// Own code written from the callers; both name sets the code uses are kept (Builder with real and obfuscated
// setters, Builder `a`, show() and a()).
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

/** Asks the user to open the app's settings screen to grant a permission that was denied for good. */
public class AppSettingsDialog {

    private static final int SETTINGS_REQUEST_CODE = 16061;

    private final Activity activity;
    private final Fragment fragment;
    private final String title;
    private final String rationale;
    private final String positiveButton;
    private final String negativeButton;
    private final DialogInterface.OnClickListener negativeListener;

    private AppSettingsDialog(Builder builder) {
        activity = builder.activity;
        fragment = builder.fragment;
        title = builder.title;
        rationale = builder.rationale;
        positiveButton = builder.positiveButton;
        negativeButton = builder.negativeButton;
        negativeListener = builder.negativeListener;
    }

    /** show */
    public void a() {
        show();
    }

    public void show() {
        final Context context = activity != null ? activity : fragment.getActivity();
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(rationale)
                .setPositiveButton(positiveButton != null ? positiveButton : context.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", context.getPackageName(), null));
                                if (activity != null) {
                                    activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                                } else {
                                    fragment.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                                }
                            }
                        })
                .setNegativeButton(negativeButton != null ? negativeButton : context.getString(android.R.string.cancel),
                        negativeListener);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;
        private String title;
        private String rationale;
        private String positiveButton;
        private String negativeButton;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public Builder(Fragment fragment) {
            this.activity = null;
            this.fragment = fragment;
        }

        /** setTitle */
        public Builder a(String title) {
            this.title = title;
            return this;
        }

        /** setRationale */
        public Builder b(String rationale) {
            this.rationale = rationale;
            return this;
        }

        /** setPositiveButton */
        public Builder c(String text) {
            this.positiveButton = text;
            return this;
        }

        /** setNegativeButton */
        public Builder d(String text) {
            this.negativeButton = text;
            return this;
        }

        /** setNegativeButton with a listener */
        public Builder a(String text, DialogInterface.OnClickListener listener) {
            this.negativeButton = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            return a(text, listener);
        }

        /** build */
        public AppSettingsDialog a() {
            return new AppSettingsDialog(this);
        }

        public AppSettingsDialog build() {
            return a();
        }
    }

    /** Builder under its obfuscated name. */
    public static class a extends Builder {

        public a(Activity activity) {
            super(activity);
        }

        public a(Fragment fragment) {
            super(fragment);
        }
    }
}
