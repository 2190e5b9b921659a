package com.zalviren.cover.configuration.recommender;

import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.commons.settings.Setting;

/**
 * A recommender looking after some facts: it recommends, as errors, the failures they hold.
 */
public abstract class FactErrorsRecommender extends OptionsRecommender {

    protected FactErrorsRecommender(Setting<?>... facts) {
        super(builder().consumes(facts));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        recommendErrors(configurationContext, (RecommendationSink) sink, getConsumes().toArray(new Setting<?>[0]));
    }
}
