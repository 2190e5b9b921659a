package com.zalviren.cover.agent.common;

/**
 * Log levels of the agent, from the least to the most verbose. TRACE also turns on the per-block
 * coverage debugging.
 */
public enum AgentLogLevel {
    ERROR,
    WARN,
    INFO,
    DEBUG,
    TRACE
}
