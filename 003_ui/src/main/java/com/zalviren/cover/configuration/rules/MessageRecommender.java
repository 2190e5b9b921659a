package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.messages.MessageSource;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Recommends, as errors, the failure of every fact that failed with a message.
 */
public class MessageRecommender extends OptionsRecommender {

    /**
     * @param messageSource unused: whoever the engine tells of its recommendations formats their messages
     */
    public MessageRecommender(MessageSource messageSource) {
        super(builder());
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        configurationContext.getFacts().asMap().keySet().forEach(setting -> recommendErrors(configurationContext, (RecommendationSink) sink, setting));
    }
}
