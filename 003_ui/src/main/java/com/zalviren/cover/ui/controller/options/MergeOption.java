/*
 * Unlike the OptionValue classes, this class exposes the --merge flag as a public field that
 * picocli writes directly. Its starting value comes from DefaultSettings.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.utils.DefaultSettings;

import picocli.CommandLine;

public class MergeOption {
  @CommandLine.Option(
      names = "--merge",
      description =
          "By default dcover replaces any existing Diffblue tests with newly-written tests. With"
              + " --merge, if a file with the same name already exists, newly-written tests will be"
              + " added to the existing file, merging the existing and new tests.",
      hidden = false)
  public boolean mergeIntoExistingTests = DefaultSettings.DEFAULT_MERGE_INTO_EXISTING_TESTS;
}
