/*
 * Runs each submitted task at once on the calling thread, through one shared instance.
 */
package executors;

import java.util.concurrent.Executor;

final class DirectExecutor implements Executor {
    private DirectExecutor() {
    }

    public static final DirectExecutor INSTANCE = new DirectExecutor();

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
