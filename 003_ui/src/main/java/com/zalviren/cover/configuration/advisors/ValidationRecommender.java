/*
 * Reports an error on the validation command when validation is disabled but a command was still
 * given. The message names the two options that clash.
 */
package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;
import com.zalviren.cover.message.environment.IncompatibleOptionsMessage;

/**
 * Checks the validation options: a validation command is given to no purpose when validation is skipped.
 */
public class ValidationRecommender extends OptionsRecommender {

    public ValidationRecommender() {
        super(builder().requires(CommonsFacts.SPECIFIED_ENABLE_VALIDATION).consumes(CommonsFacts.SPECIFIED_VALIDATION_COMMAND));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        // The enable flag is required, but the command is only consumed, so the rule runs with no
        // command too and then reports nothing. The error is tied to the command fact.
        if (!CommonsFacts.SPECIFIED_ENABLE_VALIDATION.getDefault(configurationContext).get()
                && CommonsFacts.SPECIFIED_VALIDATION_COMMAND.getDefault(configurationContext).isPresent()) {
            ((RecommendationSink) sink).recommendError(CommonsFacts.SPECIFIED_VALIDATION_COMMAND,
                    CommonsFacts.SPECIFIED_VALIDATION_COMMAND.getName(configurationContext),
                    new IncompatibleOptionsMessage("--validation-command", "--skip-validation"));
        }
    }
}
