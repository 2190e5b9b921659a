package com.zalviren.cover.configuration.rules;

import com.zalviren.cover.commons.messages.MessageSource;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;

/**
 * Recommends, as errors, the failure of every fact that failed with a message, as the message source reports messages.
 */
public class MessageRecommender extends OptionsRecommender {

    private final MessageSource messageSource;

    public MessageRecommender(MessageSource messageSource) {
        super(builder());
        this.messageSource = messageSource;
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        configurationContext.getFacts().asMap().keySet().forEach(setting -> recommendErrors(configurationContext, (RecommendationSink) sink, setting));
    }
}
