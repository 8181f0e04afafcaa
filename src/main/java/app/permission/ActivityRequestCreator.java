/*
 * Factory that builds an ActivityRequest for a given IntentStarter; PermissionRequests picks it on
 * Android M and later.
 */
package app.permission;

import app.launch.IntentStarter;

public final class ActivityRequestCreator implements PermissionRequests.RequestCreator {

    @Override
	public final PermissionRequest create(IntentStarter context) {
        return new ActivityRequest(context);
    }

}
