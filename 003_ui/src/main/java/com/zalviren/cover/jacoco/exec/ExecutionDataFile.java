package com.zalviren.cover.jacoco.exec;

import java.io.IOException;
import java.nio.file.Path;

import org.jacoco.core.data.ExecutionDataStore;
import org.jacoco.core.tools.ExecFileLoader;

/** The execution data of a JaCoCo exec file, as written by the JaCoCo agent during tests. */
public final class ExecutionDataFile {

    private final ExecutionDataStore store;

    private ExecutionDataFile(ExecutionDataStore store) {
        this.store = store;
    }

    public static ExecutionDataFile read(Path file) throws IOException {
        ExecFileLoader loader = new ExecFileLoader();
        loader.load(file.toFile());
        return new ExecutionDataFile(loader.getExecutionDataStore());
    }

    public ExecutionDataStore getStore() {
        return store;
    }
}
