/*
 * Factory that builds a DirectRequest for a given IntentStarter; PermissionRequests picks it below
 * Android M.
 */
package app.permission;

import app.launch.IntentStarter;

public final class DirectRequestCreator implements PermissionRequests.RequestCreator {

    @Override
    public final PermissionRequest create(IntentStarter context) {
        return new DirectRequest(context);
    }

}
