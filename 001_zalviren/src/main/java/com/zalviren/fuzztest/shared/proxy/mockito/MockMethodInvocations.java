package com.zalviren.fuzztest.shared.proxy.mockito;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Read access to the calls recorded on mocks, per mock and per method.
 */
public interface MockMethodInvocations {
  /** The mocks that received at least one call, compared by identity. */
  Set<Object> getMockedObjects();

  /** For each method called on the mock, how many of its calls were stubbed. */
  Map<Method, Long> getStubbedMethodCountsFor(Object mock);

  /** The methods of the mock that were called, but never while stubbed. */
  List<Method> getMethodsInvokedOnlyUnstubbedFor(Object mock);

  /** The distinct argument lists of the unstubbed calls, per method of the mock. */
  Map<Method, Set<List<Object>>> getUnstubbedMethodInvocationsFor(Object mock);

  /** The argument lists observed for the method, leaving out those holding mocks unless asked. */
  List<List<Object>> getObservedArgumentsForMockedMethod(
      Object mock, Method method, boolean includeMocks);
}
