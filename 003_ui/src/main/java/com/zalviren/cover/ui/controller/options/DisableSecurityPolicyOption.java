/*
 * Holds whether the more permissive security policy is on, starting from DefaultSettings. All
 * three flag aliases reach it through setNegatedValue, while setValue stores its argument
 * unchanged.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.utils.DefaultSettings;

import picocli.CommandLine;

public class DisableSecurityPolicyOption extends OptionValue<Boolean> {
  public DisableSecurityPolicyOption() {
    super(DefaultSettings.DEFAULT_DISABLE_SECURITY_POLICY);
  }

  @CommandLine.Option(
      names = {"--disable-security-policy", "--disable-sandboxing", "--disable-sandbox"},
      description =
          "Uses a more permissive security manager policy for the methods under test. Use with "
              + "caution: This allows the execution of potentially unsafe code during test "
              + "creation, which may damage your system environment.")
  public void setNegatedValue(boolean enableSecurityPolicy) {
    // Inverts the argument: a call with true stores false, and a call with false stores true.
    value = !enableSecurityPolicy;
  }

  @SuppressWarnings({"unused"})
  public void setValue(boolean value) {
    super.value = value;
  }
}
