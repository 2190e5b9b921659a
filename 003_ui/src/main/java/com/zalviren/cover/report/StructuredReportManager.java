package com.zalviren.cover.report;

import com.zalviren.cover.commons.messages.MessageFormatter;

import java.time.ZonedDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects what the structured report of a run says about the run itself: the command, its command
 * line, when it was made, and the settings the run was configured with.
 */
public class StructuredReportManager {

    private final String command;
    private final String commandLine;
    private final ZonedDateTime creationTimestamp;
    private final TestGenerationReportManager testGenerationReportManager;
    private final MessageFormatter messageFormatter;
    private final Map<String, String> properties = new LinkedHashMap<>();

    public StructuredReportManager(String command, String commandLine, ZonedDateTime creationTimestamp,
                                   TestGenerationReportManager testGenerationReportManager,
                                   MessageFormatter messageFormatter) {
        this.command = command;
        this.commandLine = commandLine;
        this.creationTimestamp = creationTimestamp;
        this.testGenerationReportManager = testGenerationReportManager;
        this.messageFormatter = messageFormatter;
    }

    public synchronized void addProperty(String name, String value) {
        properties.put(name, value);
    }
}
