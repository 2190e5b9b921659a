/*
 * Holds a JUnit Platform TestEngine behind ITestEngine.
 */
package com.zalviren.junit5.isolation;

import com.zalviren.fuzztest.shared.proxy.junit5.ITestEngine;

import org.junit.platform.engine.TestEngine;

/**
 * Wraps a TestEngine.
 */
class ITestEngineImpl implements ITestEngine {
  private final TestEngine impl;

  ITestEngineImpl(TestEngine impl) {
    this.impl = impl;
  }

  /**
   * ILauncherConfigBuilderImpl.addTestEngines casts each engine to this class and unwraps it here.
   */
  TestEngine getImpl() {
    return impl;
  }
}
