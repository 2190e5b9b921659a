package com.zalviren.cover.worker;

/** Settings for a worker thread that runs user code. */
public final class WorkerSettings {

    /** The stack size in bytes the worker thread asks for; 0 leaves it to the JVM. */
    public final long stackSize;

    public WorkerSettings(long stackSize) {
        this.stackSize = stackSize;
    }
}
