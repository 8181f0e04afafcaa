/*
 * A go-between activity for permission work. A caller stores its callback in the static callback
 * or settingRequest field, then starts this activity with KEY_INPUT_OPERATION and
 * KEY_INPUT_PERMISSIONS. onCreate starts either the system permission request or the app details
 * settings screen, and the matching result method hands the outcome back and finishes. The
 * callbacks live in static fields, so only one request of each kind can be pending; a second one
 * stored before the first returns replaces it.
 */
package com.telnerex.magicwidgets.base.andpermission.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import app.util3.PermissionUtils;
import setting.SettingRequest;

/**
 * The invisible screen the permission requests run through: operation 1 asks the system for
 * KEY_INPUT_PERMISSIONS and tells {@link #callback} once answered; operation 2 opens the app's
 * settings page and, on return, tells {@link #settingRequest}'s callback whether the permissions
 * are held now. Each request is taken once and cleared.
 */
public final class PermissionActivity extends Activity {

    public static final String KEY_INPUT_OPERATION = "KEY_INPUT_OPERATION";
    public static final String KEY_INPUT_PERMISSIONS = "KEY_INPUT_PERMISSIONS";
    public static final int OPERATION_REQUEST = 1;
    public static final int OPERATION_SETTING = 2;

    /** Told when the system has answered a request (ActivityRequest). */
    public interface RequestCallback {
        void mAccept();
    }

    /** Told when the user comes back from the settings page. */
    public interface SettingsReturnListener {
        void onReturnFromSettings();
    }

    public static RequestCallback callback;
    public static SettingRequest settingRequest;

    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int operation = intent.getIntExtra(KEY_INPUT_OPERATION, 0);
        permissions = intent.getStringArrayExtra(KEY_INPUT_PERMISSIONS);
        // A missing extra becomes an empty array, so later code never sees null.
        if (permissions == null) {
            permissions = new String[0];
        }
        // Runtime permissions need API 23. On older systems a request operation falls through to
        // the last branch and reports acceptance at once.
        if (operation == OPERATION_REQUEST && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, OPERATION_REQUEST);
        } else if (operation == OPERATION_SETTING) {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            // If no activity can open the settings intent, the caller is still answered with the
            // current permission state instead of waiting for a return that never comes.
            try {
                startActivityForResult(settings, OPERATION_SETTING);
            } catch (Exception e) {
                returnFromSettings();
            }
        } else {
            accept();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mAccept is called whatever the grant results were, so the callback has to check the
        // permissions itself.
        accept();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPERATION_SETTING) {
            returnFromSettings();
        }
    }

    private void accept() {
        // The static field is read and cleared before the call. A callback that stores a new
        // request from inside mAccept therefore keeps it.
        RequestCallback request = callback;
        callback = null;
        if (request != null) {
            request.mAccept();
        }
        finish();
    }

    private void returnFromSettings() {
        SettingRequest request = settingRequest;
        settingRequest = null;
        if (request != null && request.callback != null) {
            // The check covers the permissions array read in onCreate, not the ones the settings
            // screen changed.
            request.callback.onResult(PermissionUtils.hasPermissions(this, permissions));
        }
        finish();
    }
}
