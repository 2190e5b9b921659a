/*
 * Holds a JUnit 4 Request behind IRequest. IJunitCoreImpl.run casts the interface back and runs
 * getImpl's request.
 */
package com.zalviren.junit4.isolation;

import com.zalviren.fuzztest.shared.proxy.junit4.IRequest;

import org.junit.runner.Request;

/**
 * Wraps a JUnit 4 Request.
 */
class IRequestImpl implements IRequest {
  private final Request impl;

  IRequestImpl(Request impl) {
    this.impl = impl;
  }

  Request getImpl() {
    return impl;
  }
}
