/*
 * Reports an error on the preflight test command when preflight tests are disabled but a command
 * was still given. The message names the two options that clash.
 */
package com.zalviren.cover.configuration.advisors;

import com.zalviren.cover.commons.configuration.CommonsFacts;
import com.zalviren.cover.commons.settings.ConfigurationContext;
import com.zalviren.cover.configuration.recommender.OptionsRecommender;
import com.zalviren.cover.message.environment.IncompatibleOptionsMessage;

/**
 * Checks the options of the preflight test run: a command for the existing tests is given to no purpose
 * when they are not run.
 */
public class TestRunRecommender extends OptionsRecommender {

    public TestRunRecommender() {
        super(builder().requires(CommonsFacts.SPECIFIED_ENABLE_PREFLIGHT_TESTS).consumes(CommonsFacts.SPECIFIED_PREFLIGHT_TEST_COMMAND));
    }

    @Override
    protected void evaluate(ConfigurationContext configurationContext, Object sink) {
        // The enable flag is required, but the command is only consumed, so the rule also runs
        // when no command is given and then reports nothing. The error goes on the command fact,
        // not on the flag.
        if (!CommonsFacts.SPECIFIED_ENABLE_PREFLIGHT_TESTS.getDefault(configurationContext).get()
                && CommonsFacts.SPECIFIED_PREFLIGHT_TEST_COMMAND.getDefault(configurationContext).isPresent()) {
            ((RecommendationSink) sink).recommendError(CommonsFacts.SPECIFIED_PREFLIGHT_TEST_COMMAND,
                    CommonsFacts.SPECIFIED_PREFLIGHT_TEST_COMMAND.getName(configurationContext),
                    new IncompatibleOptionsMessage("--preflight-test-command", "--without-tests"));
        }
    }
}
