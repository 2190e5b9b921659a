/*
 * Counts the files under the test output directory whose names end in Test.java, and stores that
 * count as the number of existing tests. A path that is absent or is not a directory counts as
 * zero, while an I/O failure during the walk marks the fact as an error instead.
 */
package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Counts the existing test classes in the directory tests are written to.
 */
public class ExistingTestsDetector extends OptionsDetector {

    public ExistingTestsDetector() {
        super(builder().consumes(CommonsFacts.SPECIFIED_TEST_OUTPUT_DIRECTORY).produces(CommonsFacts.DETECTED_EXISTING_TESTS));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        Optional<Path> directory = CommonsFacts.SPECIFIED_TEST_OUTPUT_DIRECTORY.getDefault(configurationContext).filter(Files::isDirectory);
        if (!directory.isPresent()) {
            CommonsFacts.DETECTED_EXISTING_TESTS.set(configurationContext, 0);
            return;
        }
        // Files.walk descends the whole tree, so tests in nested packages are counted;
        // try-with-resources closes the stream and its directory handles.
        try (Stream<Path> files = Files.walk(directory.get())) {
            CommonsFacts.DETECTED_EXISTING_TESTS.set(configurationContext,
                    (int) files.filter(f -> f.getFileName().toString().endsWith("Test.java")).count());
        } catch (IOException e) {
            CommonsFacts.DETECTED_EXISTING_TESTS.setError(configurationContext, e);
        }
    }
}
