package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.configuration.Feature;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.pipeline.FrameworkDetector;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Selects the testing framework: the one asked for, else the one the build uses (JUnit Jupiter when it uses several or none).
 */
public class TestingFrameworkRecommender extends OptionsRecommender {

    public TestingFrameworkRecommender() {
        super(builder().consumes(CommonsFacts.SPECIFIED_TESTING_FRAMEWORK, CommonsFacts.DETECTED_TESTING_FRAMEWORKS).produces(CommonsFacts.SELECTED_TESTING_FRAMEWORK));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        Optional<String> asked = CommonsFacts.SPECIFIED_TESTING_FRAMEWORK.getDefault(configurationContext);
        List<String> detected = CommonsFacts.DETECTED_TESTING_FRAMEWORKS.getDefault(configurationContext)
                .map(frameworks -> Arrays.asList(frameworks.split(",")))
                .orElse(Collections.emptyList());
        String framework = asked.orElse(detected.size() == 1 ? detected.get(0) : "junit-5");
        Optional<Feature> feature = FrameworkDetector.feature(framework);
        if (feature.isPresent()) {
            CommonsFacts.SELECTED_TESTING_FRAMEWORK.set(configurationContext, feature.get());
        } else {
            CommonsFacts.SELECTED_TESTING_FRAMEWORK.reset(configurationContext);
        }
    }
}
