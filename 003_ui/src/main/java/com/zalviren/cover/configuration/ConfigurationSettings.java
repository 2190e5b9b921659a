package com.zalviren.cover.configuration;

/**
 * How an inference engine reports its progress: it tells the settings of each rule it evaluated, and
 * of each recommendation made, so that a reporter can show progress and a debug configuration can
 * trace the run.
 */
public interface ConfigurationSettings {

    /**
     * Told after each rule was evaluated.
     *
     * @param ruleName the rule's name
     * @param done how many rules were evaluated so far
     * @param total how many rules the engine holds
     */
    void ruleEvaluated(String ruleName, int done, int total);

    /**
     * Told of each recommendation as it is made.
     */
    void recommended(InferenceEngine.Recommendation recommendation);
}
