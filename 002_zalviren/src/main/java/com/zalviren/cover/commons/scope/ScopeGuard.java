package com.zalviren.cover.commons.scope;

/**
 * Guards the thread state that code run inside a scope may change. The context class loader of
 * the thread that opened the guard is put back when the guard is closed, for example after
 * initializing classes of a foreign class loader.
 */
public final class ScopeGuard implements AutoCloseable {

    private final Thread thread = Thread.currentThread();
    private final ClassLoader contextClassLoader = thread.getContextClassLoader();

    /** Restores the context class loader seen when the guard was opened. */
    @Override
    public void close() {
        thread.setContextClassLoader(contextClassLoader);
    }
}
