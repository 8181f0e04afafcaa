/*
 * Requests runtime permissions by opening PermissionActivity for those not yet granted, then
 * reports the outcome to the granted or denied callback. Callers set the permissions and callbacks
 * through the setters and then call start. start filters out granted permissions, works out a
 * rationale flag for each remaining one, and launches the permission screen, or reports at once
 * when nothing is pending. This request registers itself as PermissionActivity.callback, and its
 * mAccept schedules notifyResult 100 ms later to recheck every permission. The IntentStarter must
 * be a ContextIntentStarter, because each step casts to it.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.telnerex.magicwidgets.base.andpermission.activity.PermissionActivity;

import app.dialog.DelegatingCallback;
import app.launch.ContextIntentStarter;
import app.launch.IntentStarter;
import logging.Logger;
import app.mainthread.MainThreadHandler;
import app.util2.StackTraceTrimmer;
import app.util3.DeniedCallback;
import app.util3.SettingsRedirectCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Request the permissions.</p>
 */
public final class ActivityRequest implements PermissionRequest, PermissionActivity.RequestCallback {

    public static final MainThreadHandler mainHandler = new MainThreadHandler();
    /**
     * One checker shared by every request for the granted checks in filterUngranted.
     */
    public static final StackTraceTrimmer permissionChecker = new StackTraceTrimmer(5);

    public final IntentStarter context;

    /**
     * Permissions still ungranted at the last start; these are the ones sent to the permission
     * screen.
     */
    public String[] pendingPermissions;
    /**
     * The full requested set; notifyResult rechecks all of it, not only the pending ones.
     */
    public String[] permissions;
    public GrantedCallback onGranted;
    public DeniedCallback<String> onDenied;
    public final RationaleCache rationaleCache;

    public ActivityRequest(IntentStarter context) {
        this.rationaleCache = new RationaleCache();
        this.context = context;
    }

    @Override
    public final void start() {
        // For a request of CAMERA and LOCATION with CAMERA already granted, pending becomes just
        // LOCATION.
        List<String> deniedPermissions = ActivityRequest.filterUngranted(permissionChecker, this.context, this.permissions);
        this.pendingPermissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
        if (this.pendingPermissions.length > 0) {
        	List<String> rationalePermissions = new ArrayList<>(1);
            for (String permission : this.pendingPermissions) {
            	ContextIntentStarter starter = (ContextIntentStarter) this.context;
            	boolean rationale;
            	// Below Android M there are no runtime permission prompts, so rationale is taken
            	// as false.
            	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            		rationale = false;
            	} else {
            		Context starterContext = starter.context;
            		if (starterContext instanceof Activity) {
            			Activity activity = (Activity) starterContext;
            			// Stays true if the activity's rationale call throws.
            			rationale = true;
            			try {
            				rationale = activity.shouldShowRequestPermissionRationale(permission);
            			} catch (Exception e) {}
            		} else {
            			// Outside an activity the check is looked up on the package manager by reflection.
            			PackageManager packageManager = starterContext.getPackageManager();
            			Class<?> managerClass = packageManager.getClass();
            			try {
            				Method method = managerClass.getMethod("shouldShowRequestPermissionRationale", String.class);
            				if (!method.isAccessible()) {
            					method.setAccessible(true);
            				}
            				rationale = (Boolean) method.invoke(packageManager, permission);
            			} catch (Exception e) {
            				// Any reflection failure counts as no rationale.
            				rationale = false;
            			}
            		}
            	}
            	if (rationale) {
            		rationalePermissions.add(permission);
            	}
            }
            if (rationalePermissions.size() > 0) {
                Context contextIfAllowed = ((ContextIntentStarter) this.context).context;
                this.launchPermissionActivity();
            } else {
                this.launchPermissionActivity();
            }
        } else {
        	// Nothing pending means every permission is already granted, so the callbacks run at
        	// once without any screen.
        	ActivityRequest.this.notifyResult();
        }
    }

    // The result is checked shortly after the permission screen reports back.
    @Override
    public final void mAccept() {
        Runnable check = new Runnable() {
            @Override
            public final void run() {
                ActivityRequest.this.notifyResult();
            }
        };
        // notifyResult runs 100 ms later through MainThreadHandler's handler, not inside this
        // callback.
        MainThreadHandler.handler.postDelayed(check, 100L);
    }

    public final void notifyResult() {
    	List<String> deniedPermissions = ActivityRequest.filterUngranted(permissionChecker, this.context, this.permissions);
    	// Success needs every requested permission to pass the check now; otherwise only the ones
    	// still denied go to onDenied.
    	if (deniedPermissions.isEmpty()) {
    		if (this.onGranted != null) {
    			List<String> grantedList = Arrays.asList(ActivityRequest.this.permissions);
    			try {
    				this.onGranted.onGranted(grantedList);
    			} catch (Exception e) {
    				Log.e("AndPermission", "Please check the onGranted() method body for bugs.", e);
    				if (ActivityRequest.this.onDenied != null) {
    					ActivityRequest.this.onDenied.onDenied(grantedList);
    				}
    			}
    		}
    	} else {
    		if (this.onDenied != null) {
    			this.onDenied.onDenied(deniedPermissions);
    		}
    	}
    }
    
    public final void launchPermissionActivity() {
        Context context = ((ContextIntentStarter) this.context).context;
        String[] permissions = this.pendingPermissions;
        Logger.log("permission", "requestPermission--------" + Arrays.toString(permissions));
        
        // The callback slot is static, so only the most recently launched request receives the
        // result, and it must be set before the screen starts.
        PermissionActivity.callback = this;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("KEY_INPUT_OPERATION", 1);
        intent.putExtra("KEY_INPUT_PERMISSIONS", permissions);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (context instanceof Activity) {
            
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Checks each permission on its own, so the result keeps input order and duplicates and holds
     * only the rejected ones; empty input gives an empty list.
     */
    public static ArrayList<String> filterUngranted(StackTraceTrimmer checker, IntentStarter context, String... permissions) {
        ArrayList<String> deniedPermissions = new ArrayList<>(1);
        for (String permission : permissions) {
        	Context c = ((ContextIntentStarter) context).context;
        	String[] permissionArray = new String[] { permission };
            boolean matched = checker.hasPermissions(c, permissionArray);
            if (!matched) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }
    
    /**
     * Each setter replaces any earlier value and returns this so calls can be chained.
     */
    @Override
    public final PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }
    
    @Override
    public final PermissionRequest setOnGranted(DelegatingCallback onGranted) {
        this.onGranted = onGranted;
        return this;
    }

    @Override
    public final PermissionRequest setOnDenied(SettingsRedirectCallback onDenied) {
        this.onDenied = onDenied;
        return this;
    }

}
