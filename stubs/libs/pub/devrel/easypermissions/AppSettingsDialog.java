// Stand-in for the EasyPermissions library (not served here): only the members this app calls.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * A dialog that tells the user a permission was refused for good and offers to open the app's
 * system settings screen, where it can still be granted. The settings screen is started for a
 * result from the activity or fragment the builder was given.
 */
public class AppSettingsDialog {
    private static final int SETTINGS_REQUEST_CODE = 16061;

    private final Activity mActivity;
    private final Fragment mFragment;
    private final String mTitle;
    private final String mRationale;

    private AppSettingsDialog(Builder builder) {
        mActivity = builder.mActivity;
        mFragment = builder.mFragment;
        Context context = context();
        mTitle = builder.mTitle != null ? builder.mTitle
                : context.getString(R.string.easypermissions_settings_title);
        mRationale = builder.mRationaleRes != 0 ? context.getString(builder.mRationaleRes)
                : context.getString(R.string.easypermissions_settings_rationale);
    }

    private Context context() {
        return mActivity != null ? mActivity : mFragment.getActivity();
    }

    public void show() {
        new AlertDialog.Builder(context())
                .setTitle(mTitle)
                .setMessage(mRationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettings();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void openSettings() {
        Context context = context();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (mActivity != null) {
            mActivity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        } else {
            mFragment.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private final Fragment mFragment;
        private String mTitle;
        private int mRationaleRes;

        public Builder(Activity activity) {
            mActivity = activity;
            mFragment = null;
        }

        public Builder(Fragment fragment) {
            mActivity = null;
            mFragment = fragment;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /** The message of the dialog, as a string resource. */
        public Builder setRationale(int rationaleRes) {
            mRationaleRes = rationaleRes;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
