package com.zalviren.cover.commons.configuration;

import com.zalviren.cover.commons.classloading.Classpath;
import com.zalviren.cover.commons.framework.JerseyFramework;
import com.zalviren.cover.commons.framework.TestFrameworkSetting;

import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * The settings the test combiner reads while merging generated tests into a test file.
 */
public interface ConfigurationForCombiner {
    /** @return the directory tests are written to */
    Path getTestOutputDirectory();

    /** @return the template test classes are named by, for example "${CLASS}Test" */
    String getDiffblueClassNameTemplate();

    /** @return the encoding of the project's source files */
    Charset getSourceFileEncoding();

    /** @return whether the feature is on */
    boolean isEnabled(Feature feature);

    /** @return the testing framework merged tests are written for */
    TestFrameworkSetting getTestFramework();

    /**
     * @return the class path of the project under test, or null when it is not known
     */
    @Nullable
    Classpath getClasspath();

    /** @return the Jersey framework of the project, when one is configured */
    Optional<JerseyFramework> getJerseyFramework();
}
