/*
 * A preflight message reporting that a test run went over its time limit, carrying the command
 * that was run and the limit itself.
 */
package com.zalviren.cover.message.preflight;

import com.zalviren.cover.message.AllowedString;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.zalviren.cover.utils.CoverConstants;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Duration;

/** This indicates that the Tests have failed to run in the time limit. */
public class TestsFailedForTimeoutMessage extends PreflightMessage implements NotRefactorable {
  /**
   * The command line as it was run, for example "mvn test" in the sample.
   */
  @AllowedString public final String command;
  /**
   * Kept as a Duration, so the unit travels with the value and no separate millisecond field is
   * needed.
   */
  public final Duration timeout;

  public TestsFailedForTimeoutMessage(
      @JsonProperty("command") String command, @JsonProperty("timeout") Duration timeout) {
    this.command = command;
    this.timeout = timeout;
  }

  static BaseMessageSamples samples() {
    // The sample uses the shared CoverConstants.TEST_TIMEOUT in place of a literal duration.
    return BaseMessageSamples.of(
        new TestsFailedForTimeoutMessage("mvn test", CoverConstants.TEST_TIMEOUT));
  }
}
