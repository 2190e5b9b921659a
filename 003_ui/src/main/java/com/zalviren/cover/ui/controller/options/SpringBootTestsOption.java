/*
 * Holds the Spring Boot test setting, starting from DefaultSettings. Its only setter is tied to
 * --no-spring-boot-tests and stores the opposite of what it receives.
 */
package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.utils.DefaultSettings;

import picocli.CommandLine;

public class SpringBootTestsOption extends OptionValue<Boolean> {

  public SpringBootTestsOption() {
    super(DefaultSettings.DEFAULT_SPRING_BOOT_TESTS);
  }

  @CommandLine.Option(
      names = {"--no-spring-boot-tests"},
      description =
          "[Beta] When enabled, tests will not use Spring Boot for dependency injection, "
              + "instead falling back to other mechanisms such as Mockito's @InjectMocks if "
              + "available.")
  public void setValue(boolean enabled) {
    // A call with true stores false.
    super.value = !enabled;
  }
}
