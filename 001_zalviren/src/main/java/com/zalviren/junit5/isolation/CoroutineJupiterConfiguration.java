/*
 * Gives the coroutine descriptors a Jupiter configuration whose parameter source is empty, so
 * every setting that DefaultJupiterConfiguration reads falls back to its built-in default.
 */
package com.zalviren.junit5.isolation;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.engine.config.DefaultJupiterConfiguration;
import org.junit.platform.engine.ConfigurationParameters;

/**
 * The Jupiter configuration of the coroutine descriptors: Jupiter's defaults, with no
 * configuration parameters set.
 */
class CoroutineJupiterConfiguration extends DefaultJupiterConfiguration {

  CoroutineJupiterConfiguration() {
    super(
        new ConfigurationParameters() {
          @Override
          public Optional<String> get(String key) {
            return Optional.empty();
          }

          @Override
          public Optional<Boolean> getBoolean(String key) {
            return Optional.empty();
          }

          @Override
          @SuppressWarnings("deprecation")
          public int size() {
            return 0;
          }

          @Override
          public Set<String> keySet() {
            return Collections.emptySet();
          }
        });
  }
}
