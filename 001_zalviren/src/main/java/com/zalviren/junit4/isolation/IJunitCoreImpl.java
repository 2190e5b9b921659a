package com.zalviren.junit4.isolation;

import com.zalviren.fuzztest.shared.proxy.junit4.IJUnitCore;
import com.zalviren.fuzztest.shared.proxy.junit4.IRequest;
import com.zalviren.fuzztest.shared.proxy.junit4.IRunListener;

import org.junit.runner.JUnitCore;

/**
 * Wraps a JUnitCore. The requests and listeners it is given must come from {@link FactoriesImpl}.
 */
class IJunitCoreImpl implements IJUnitCore {
  private final JUnitCore impl;

  IJunitCoreImpl(JUnitCore impl) {
    this.impl = impl;
  }

  @Override
  public void addListener(IRunListener listener) {
    impl.addListener(((IRunListenerImpl) listener).getImpl());
  }

  @Override
  public boolean run(IRequest request) {
    return impl.run(((IRequestImpl) request).getImpl()).wasSuccessful();
  }
}
