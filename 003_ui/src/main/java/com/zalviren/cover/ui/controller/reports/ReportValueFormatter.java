package com.zalviren.cover.ui.controller.reports;

/** Puts a value given for Reports, such as a project name or location, into the form stored. */
public final class ReportValueFormatter {

  private ReportValueFormatter() {
  }

  /** The value without leading and trailing white space, each inner run of white space one space. */
  public static String format(String value) {
    return value.trim().replaceAll("\\s+", " ");
  }
}
