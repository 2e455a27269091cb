package unnamed;

import javax.swing.SwingWorker;

/**
 * Runs compute() on a worker thread once execute() is called.
 */
public abstract class BackgroundTask extends SwingWorker<Object, Object> {

    public abstract Object compute();

    @Override
    protected Object doInBackground() {
        return compute();
    }
}
