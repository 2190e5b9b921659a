/*
 * Turns the entry point and patch values given to the constructor into facts, without reading any
 * other fact. The included patterns become one method specification, the excluded and
 * excluded-extends patterns are merged into another, and the patch file, patch depth and maximum
 * class length are stored as given.
 */
package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.reflect.MethodSpecification;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.ConfigurationFacts;
import com.zalviren.cover.configuration.detector.OptionsDetector;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Records which code tests are written for: the entry points given and excluded, and the patch limits.
 */
public class EntryPointsDetector extends OptionsDetector {

    private final List<String> include;
    private final List<String> exclude;
    private final List<String> excludeExtends;
    private final Optional<Path> patchFile;
    private final Integer patchDepth;
    private final Integer maximumClassLength;

    public EntryPointsDetector(List<String> include, List<String> exclude, List<String> excludeExtends,
            Optional<Path> patchFile, Integer patchDepth, Integer maximumClassLength) {
        super(builder().produces(CommonsFacts.SPECIFIED_ENTRY_POINTS, CommonsFacts.SPECIFIED_EXCLUDED_ENTRY_POINTS,
                ConfigurationFacts.PATCH_FILE, CommonsFacts.SPECIFIED_PATCH_DEPTH, CommonsFacts.SPECIFIED_MAX_CLASS_LENGTH));
        this.include = include;
        this.exclude = exclude;
        this.excludeExtends = excludeExtends;
        this.patchFile = patchFile;
        this.patchDepth = patchDepth;
        this.maximumClassLength = maximumClassLength;
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        CommonsFacts.SPECIFIED_ENTRY_POINTS.set(configurationContext, new MethodSpecification(include));
        // A copy is made, so adding the excluded-extends entries leaves the caller's exclude list
        // unchanged; a pattern that is in both lists, such as "a.B", is passed on twice.
        List<String> excluded = new ArrayList<>(exclude);
        excluded.addAll(excludeExtends);
        CommonsFacts.SPECIFIED_EXCLUDED_ENTRY_POINTS.set(configurationContext, new MethodSpecification(excluded));
        setOptional(configurationContext, ConfigurationFacts.PATCH_FILE, patchFile);
        // Depth and length are boxed Integers and are passed as given, even when null; no range
        // check is done here.
        CommonsFacts.SPECIFIED_PATCH_DEPTH.set(configurationContext, patchDepth);
        CommonsFacts.SPECIFIED_MAX_CLASS_LENGTH.set(configurationContext, maximumClassLength);
    }
}
