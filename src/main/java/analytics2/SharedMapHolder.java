/*
 * Lazily created single holder of a shared map.
 */
package analytics2;

public final class SharedMapHolder extends MapHolder {

    public static SharedMapHolder instance;

    /**
     * The first caller creates the instance under a class lock, and each later call returns that
     * same object.
     */
    public static SharedMapHolder getInstance() {
        if (instance == null) {
            synchronized (SharedMapHolder.class) {
                if (instance == null) {
                    instance = new SharedMapHolder();
                }
            }
        }
        return instance;
    }

}
