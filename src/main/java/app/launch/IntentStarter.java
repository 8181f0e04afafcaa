/*
 * Abstract launch step for an intent; each subclass decides which context starts it.
 */
package app.launch;

import android.content.Intent;

public abstract class IntentStarter {
	public abstract void start(Intent intent);

}
