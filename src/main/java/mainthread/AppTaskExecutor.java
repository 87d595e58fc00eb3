/*
 * Lazily created process-wide singleton that owns one MainThreadExecutor. getInstance uses
 * double-checked locking on the class, and the volatile field lets other threads see the instance
 * only once it is fully built.
 */
package mainthread;

public final class AppTaskExecutor {
    private static volatile AppTaskExecutor instance;
    public final MainThreadExecutor delegate = new MainThreadExecutor();

    public static AppTaskExecutor getInstance() {
        if (instance == null) {
            synchronized (AppTaskExecutor.class) {
                if (instance == null) {
                    instance = new AppTaskExecutor();
                }
            }
        }
        return instance;
    }
}
