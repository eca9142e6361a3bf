// Stand-in for the SDK's own thirdcore.push.core.worker.PushWorker.
package com.jalvaza.sdk.thirdcore.push.core.worker;

/**
 * Handle on a piece of background work: cancel() asks it to stop, release() drops it for good.
 */
public class PushWorker {
    private volatile boolean cancelled;
    private volatile boolean released;

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        cancelled = true;
        released = true;
    }
}
