/*
 * Holds a JUnit 4 RunListener. IJunitCoreImpl.addListener casts to this class and registers
 * getImpl's listener, so other IRunListener implementations fail there.
 */
package com.zalviren.junit4.isolation;

import com.zalviren.fuzztest.shared.proxy.junit4.IRunListener;

import org.junit.runner.notification.RunListener;

/**
 * Wraps a JUnit 4 RunListener.
 */
class IRunListenerImpl implements IRunListener {
  private final RunListener impl;

  IRunListenerImpl(RunListener impl) {
    this.impl = impl;
  }

  RunListener getImpl() {
    return impl;
  }
}
