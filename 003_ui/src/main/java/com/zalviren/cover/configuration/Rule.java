package com.zalviren.cover.configuration;

import com.zalviren.cover.buildsystem.model.ProjectModule;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.commons.settings.Setting;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

/**
 * A rule of the inference engine. It declares the facts it needs, the facts it reads when they are
 * there, and the facts it produces; the engine runs it once the rules producing its inputs have run,
 * and only when the facts it requires hold no error.
 */
public abstract class Rule {

    private final Set<Setting<?>> requires;
    private final Set<Setting<?>> requiresError;
    private final Set<Setting<?>> consumes;
    private final Set<Setting<?>> produces;

    protected Rule(Builder builder) {
        this.requires = Collections.unmodifiableSet(builder.requires);
        this.requiresError = Collections.unmodifiableSet(builder.requiresError);
        this.consumes = Collections.unmodifiableSet(builder.consumes);
        this.produces = Collections.unmodifiableSet(builder.produces);
    }

    /**
     * Evaluates the rule.
     *
     * @param configurationContext the facts of the run
     * @param sink the sink taking what the rule reports: a detector is given a
     *        {@link com.zalviren.cover.configuration.detector.OptionsDetector.DetectionSink}, a
     *        recommender a
     *        {@link com.zalviren.cover.configuration.recommender.OptionsRecommender.RecommendationSink}
     */
    protected abstract void evaluate(ConfigurationContext configurationContext, Object sink);

    /**
     * Records the value when there is one, else records the fact as left at its default.
     */
    protected static <T> void setOptional(ConfigurationContext configurationContext, Setting<T> setting,
                                          Optional<? extends T> value) {
        if (value.isPresent()) {
            setting.set(configurationContext, value.get());
        } else {
            setting.reset(configurationContext);
        }
    }

    /**
     * @return the text of the selected module's build files, then of its project's root build files;
     *         empty when no build was found
     */
    protected static String buildFileText(ConfigurationContext configurationContext) {
        return ConfigurationFacts.BUILD_CONFIGURATION.getDefault(configurationContext)
                .map(build -> build.getWorkingDirectoryProjectModule().getBuildFileText()
                        + ProjectModule.of(build.getRootDirectory().toFile()).getBuildFileText())
                .orElse("");
    }

    /**
     * @return the facts that must have been evaluated without error before this rule runs
     */
    public Set<Setting<?>> getRequires() {
        return requires;
    }

    /**
     * @return the facts that must hold an error for this rule to run
     */
    public Set<Setting<?>> getRequiresError() {
        return requiresError;
    }

    /**
     * @return the facts read when present; the rule runs after their producers
     */
    public Set<Setting<?>> getConsumes() {
        return consumes;
    }

    public Set<Setting<?>> getProduces() {
        return produces;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Declares the facts of a rule.
     */
    public static class Builder {
        private final Set<Setting<?>> requires = new LinkedHashSet<>();
        private final Set<Setting<?>> requiresError = new LinkedHashSet<>();
        private final Set<Setting<?>> consumes = new LinkedHashSet<>();
        private final Set<Setting<?>> produces = new LinkedHashSet<>();

        public Builder requires(Setting<?>... settings) {
            requires.addAll(Arrays.asList(settings));
            return this;
        }

        public Builder requiresError(Setting<?>... settings) {
            requiresError.addAll(Arrays.asList(settings));
            return this;
        }

        public Builder consumes(Setting<?>... settings) {
            consumes.addAll(Arrays.asList(settings));
            return this;
        }

        public Builder produces(Setting<?>... settings) {
            produces.addAll(Arrays.asList(settings));
            return this;
        }
    }
}
