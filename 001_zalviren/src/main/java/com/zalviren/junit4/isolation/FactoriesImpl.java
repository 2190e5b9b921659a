/*
 * Adapts JUnit 4 entry points to the shared factory interface by wrapping JUnitCore, Request and
 * TextListener instances in adapter objects. Callers get runners, method or whole-class requests,
 * and text listeners without referring to JUnit 4 types directly.
 */
package com.zalviren.junit4.isolation;

import com.zalviren.fuzztest.shared.proxy.junit4.IJUnitCore;
import com.zalviren.fuzztest.shared.proxy.junit4.IRequest;
import com.zalviren.fuzztest.shared.proxy.junit4.IRunListener;
import com.zalviren.fuzztest.shared.proxy.junit4.JUnit4Factories;

import java.io.PrintStream;

import org.junit.Ignore;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;

public class FactoriesImpl implements JUnit4Factories {

  @Override
  public IJUnitCore makeJUnitCore() {
    return new IJunitCoreImpl(new JUnitCore());
  }

  @Override
  public IRequest requestMethod(Class<?> clazz, String methodName) {
    return new IRequestImpl(Request.method(clazz, methodName));
  }

  @Override
  public IRequest requestClass(Class<?> clazz) {
    return new IRequestImpl(Request.aClass(clazz));
  }

  @Override
  public IRunListener makeTextListener(PrintStream output) {
    return new IRunListenerImpl(new TextListener(output));
  }

  @Override
  public boolean isDisabled(Class<?> testClass) {
    // Only a class-level Ignore counts here; Ignore on individual methods leaves the class
    // enabled.
    return testClass.getAnnotation(Ignore.class) != null;
  }
}
