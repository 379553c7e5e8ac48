// Stand-in for easypermissions' AppSettingsDialog (pub.devrel.easypermissions), which no registry here serves.
// Own code written from the callers (PhotoPickerActivity, QuPaiRecordActivity, UserPhotosFragment, WxLoginActivity).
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

    /**
     * Fixed here; the library's Builder lets setRequestCode choose the code the settings result
     * comes back with.
     */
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
        // An unset title leaves the dialog untitled and an unset rationale leaves it without a
        // message, whereas the library fills in its own default texts for both.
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

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            this.negativeButton = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButton = text;
            this.negativeListener = listener;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
