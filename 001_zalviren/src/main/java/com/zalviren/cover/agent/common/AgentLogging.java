package com.zalviren.cover.agent.common;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Logging settings of the agent, set by the host that starts it and read by the coverage runtime.
 */
public class AgentLogging {

    public static AgentLogLevel agentLogLevel = AgentLogLevel.INFO;

    /**
     * At TRACE level, also write a log file of the covered blocks for each execution.
     */
    public static boolean shouldSaveCoverageDebugLogs = false;

    /**
     * Where debug information, such as the per-execution coverage logs, is written.
     */
    public static Path debugInformationDirectory = Paths.get(System.getProperty("java.io.tmpdir"));
}
