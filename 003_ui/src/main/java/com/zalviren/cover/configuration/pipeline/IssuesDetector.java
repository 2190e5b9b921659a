package com.zalviren.cover.configuration.pipeline;

import com.zalviren.cover.configuration.rules.ReportDetector;

/**
 * Finds whether the report the issues are read from exists.
 */
public class IssuesDetector extends ReportDetector {
}
