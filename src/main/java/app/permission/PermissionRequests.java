/*
 * Holds the permission request factory, chosen once when the class loads: ActivityRequestCreator
 * from Android M on, DirectRequestCreator below it. RequestCreator turns an IntentStarter into a
 * PermissionRequest.
 */
package app.permission;

import android.os.Build;

import app.launch.IntentStarter;

import java.util.List;

/**
 * <p>Request the permissions.</p>
 */
public final class PermissionRequests {

    public static List<String> permissions;
    public static RequestCreator creator;

    static {
        // Runtime permission prompts exist only from Android M, so older versions check
        // permissions directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            creator = new ActivityRequestCreator();
        } else {
            creator = new DirectRequestCreator();
        }
    }
    
    /**
     * Factory interface.
     */
    public interface RequestCreator {
        PermissionRequest create(IntentStarter context);
    }


}
