package com.zalviren.cover.commons.framework;

import com.zalviren.cover.commons.configuration.Feature;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * The testing framework that merged tests are written for, given as its
 * {@code TESTING_FRAMEWORK_*} feature; none means the framework the test file already uses.
 */
public final class TestFrameworkSetting {
    /** No framework chosen: each test file keeps the one it uses. */
    public static final TestFrameworkSetting DEFAULT_TEST_FRAMEWORK_SETTING = new TestFrameworkSetting(null);

    @Nullable
    private final Feature framework;

    public TestFrameworkSetting(@Nullable Feature framework) {
        this.framework = framework;
    }

    public Optional<Feature> getFramework() {
        return Optional.ofNullable(framework);
    }
}
