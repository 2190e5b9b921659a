package com.zalviren.cover.message.environment;

import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Message for temporary files that code under test created and left behind.
 */
public class TemporaryFilesCreatedButNotDeletedMessage extends EnvironmentMessage implements NotRefactorable {
    /**
     * Not final: the sandbox guard replaces it with every leftover file once they are known.
     */
    public List<Path> temporaryFiles;

    public TemporaryFilesCreatedButNotDeletedMessage(@JsonProperty("temporaryFiles") List<Path> temporaryFiles) {
        this.temporaryFiles = temporaryFiles;
    }

    static BaseMessageSamples samples() {
        return BaseMessageSamples.of(new TemporaryFilesCreatedButNotDeletedMessage(
                Arrays.asList(Paths.get("/tmp/work/report.txt"), Paths.get("/tmp/work/cache/data.bin"))));
    }
}
