package com.zalviren.cover.configuration.recommender;

import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.commons.settings.Setting;
import com.zalviren.cover.configuration.Rule;
import com.zalviren.cover.exception.BaseException;
import com.zalviren.cover.message.BaseMessage;

/**
 * A rule that reads facts and recommends messages: warnings, or errors that stop the configuration.
 */
public abstract class OptionsRecommender extends Rule {

    protected OptionsRecommender(Rule.Builder builder) {
        super(builder);
    }

    /**
     * Recommends, as errors, the messages of the given facts that failed.
     */
    protected static void recommendErrors(ConfigurationContext configurationContext, RecommendationSink sink,
                                          Setting<?>... settings) {
        for (Setting<?> setting : settings) {
            setting.getError(configurationContext)
                    .filter(BaseException.class::isInstance)
                    .ifPresent(error -> sink.recommendError(setting, setting.getName(configurationContext),
                            ((BaseException) error).getBaseMessage()));
        }
    }

    /**
     * Takes the recommendations of a recommender, each against the fact it concerns and the name the
     * user knows that fact by.
     */
    public interface RecommendationSink {
        void recommend(Setting<?> setting, String name, BaseMessage message);

        void recommendError(Setting<?> setting, String name, BaseMessage message);
    }
}
