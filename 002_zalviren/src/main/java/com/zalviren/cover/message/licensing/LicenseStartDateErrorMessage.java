/*
 * A licensing message for a license whose start date lies in the future, carrying one text that is
 * passed through unchanged from the constructor.
 */
package com.zalviren.cover.message.licensing;

import com.zalviren.cover.commons.licensing.LicenseTexts;
import com.zalviren.cover.message.AllowedString;
import com.zalviren.cover.message.BaseMessageSamples;
import com.zalviren.cover.message.refactoring.NotRefactorable;
import com.fasterxml.jackson.annotation.JsonProperty;

/** This indicates that the start date of the license is in the future. */
public class LicenseStartDateErrorMessage extends LicenseMessage implements NotRefactorable {
  @AllowedString public final String licenseSpringMessage;

  public LicenseStartDateErrorMessage(
      @JsonProperty("licenseSpringMessage") String licenseSpringMessage) {
    this.licenseSpringMessage = licenseSpringMessage;
  }

  static BaseMessageSamples samples() {
    // A single sample is enough here, so of() is used in place of the builder.
    return BaseMessageSamples.of(
        new LicenseStartDateErrorMessage(LicenseTexts.LICENSE_START_DATE_ERROR));
  }
}
