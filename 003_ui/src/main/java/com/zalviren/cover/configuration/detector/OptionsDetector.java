package com.zalviren.cover.configuration.detector;

import com.zalviren.cover.commons.settings.Setting;
import com.zalviren.cover.configuration.Rule;
import com.zalviren.cover.message.BaseMessage;

/**
 * A rule that detects facts: from the options it is given, or from the project.
 */
public abstract class OptionsDetector extends Rule {

    protected OptionsDetector(Rule.Builder builder) {
        super(builder);
    }

    /**
     * Takes what a detector found worth telling the user.
     */
    public interface DetectionSink {
        void report(Setting<?> setting, BaseMessage message);
    }
}
