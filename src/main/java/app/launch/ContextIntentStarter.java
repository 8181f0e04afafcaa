/*
 * Starts an intent from the wrapped Context, launching for a result with request code 4 when the
 * context is an Activity and in a new task otherwise.
 */
package app.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class ContextIntentStarter extends IntentStarter {
	public final Context context;

	public ContextIntentStarter(Context context) {
		this.context = context;
	}

	@Override
	public final void start(Intent intent) {
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 4);
		}
		else {
			// A context that is not an Activity has no task of its own, so Android requires
			// NEW_TASK for this launch.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

}
