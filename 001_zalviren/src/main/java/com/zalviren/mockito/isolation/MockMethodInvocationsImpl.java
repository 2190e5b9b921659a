/*
 * Records, for each mock object and each method invoked on it, how many calls hit a stub and how
 * many went unstubbed, together with samples of their arguments, and answers queries about these
 * records. addInvocation sends a call to the mock's InvocationsOnMockedObject, which is created on
 * first use, and that record in turn finds or creates the method's MethodInvocations. Locking is
 * layered: the outer identity map is synchronized, every per-mock record synchronizes all its
 * methods, and MethodInvocations depends on that lock for its unsynchronized collections. Queries
 * return empty results for mocks, or methods, that were never recorded.
 */
package com.zalviren.mockito.isolation;

import com.zalviren.fuzztest.shared.proxy.mockito.MockMethodInvocations;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.LongAdder;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.mockito.Mockito;

public class MockMethodInvocationsImpl implements MockMethodInvocations {
  /**
   * Holds the counters and argument samples for one method of one mock; it has no locking of its
   * own and is reached only through the synchronized methods of InvocationsOnMockedObject.
   */
  static class MethodInvocations {
    public void addUnstubbedInvocation(boolean trackArguments, @Nullable Object[] arguments) {
      unstubbedInvocations.increment();
      if (trackArguments) {
        addObservedArguments(arguments);
      }
      // An unstubbed argument list is kept only when at least one element is non-null, and the set
      // removes duplicates by list equality. For example, ("a", null) recorded twice is stored
      // once, while (null, null) is not stored, and neither is a no-argument call with its empty
      // varargs array.
      if (arguments != null) {
        List<Object> objects = Arrays.asList(arguments);
        if (objects.stream().anyMatch(Objects::nonNull)) {
          unstubbedArguments.add(Collections.unmodifiableList(objects));
        }
      }
    }

    public void addStubbedInvocation(boolean trackArguments, @Nullable Object[] arguments) {
      stubbedInvocations.increment();
      if (trackArguments) {
        addObservedArguments(arguments);
      }
    }

    /**
     * Keeps at most OBSERVED_ARGUMENTS_MAX (20) non-empty lists per method, duplicates included;
     * from the 21st call on, lists are dropped here while the counters keep rising.
     */
    private void addObservedArguments(@Nullable Object[] arguments) {
      if (arguments != null
          && arguments.length != 0
          && observedArguments.size() < OBSERVED_ARGUMENTS_MAX) {
        observedArguments.add(Collections.unmodifiableList(Arrays.asList(arguments)));
      }
    }

    public boolean hasUnstubbedInvocations() {
      return unstubbedInvocations.longValue() > 0;
    }

    public boolean hasStubbedInvocations() {
      return stubbedInvocations.longValue() > 0;
    }

    public long getNumOfStubbedInvocations() {
      return stubbedInvocations.longValue();
    }

    /**
     * With includeMocks false, returns a new filtered list that drops every recorded call in which
     * any argument is a Mockito mock or spy; with true, returns a read-only view of the recorded
     * list itself.
     */
    public List<List<Object>> getObservedArguments(boolean includeMocks) {
      if (!includeMocks) {
        return Collections.unmodifiableList(
            observedArguments.stream()
                .filter(arguments -> !containsMockObject(arguments))
                .collect(Collectors.toList()));
      }
      return Collections.unmodifiableList(observedArguments);
    }

    private static boolean containsMockObject(List<Object> arguments) {
      for (Object argument : arguments) {
        // Arrays are never checked as mocks, and their elements are not searched.
        if (argument != null
            && !argument.getClass().isArray()
            && (Mockito.mockingDetails(argument).isMock()
                || Mockito.mockingDetails(argument).isSpy())) {
          return true;
        }
      }
      return false;
    }

    private final LongAdder unstubbedInvocations = new LongAdder();
    private final LongAdder stubbedInvocations = new LongAdder();
    private final Set<List<Object>> unstubbedArguments = new LinkedHashSet<>();
    private final List<List<Object>> observedArguments = new ArrayList<>();
  }

  static class InvocationsOnMockedObject {
    public synchronized void addStubbedInvocation(
        Method method, boolean trackArguments, @Nullable Object[] arguments) {
      // computeIfAbsent creates the per-method record on the first call to that method, whether
      // stubbed or not.
      MethodInvocations methodInvocations =
          invocations.computeIfAbsent(method, m -> new MethodInvocations());
      methodInvocations.addStubbedInvocation(trackArguments, arguments);
    }

    public synchronized void addUnstubbedInvocation(
        Method method, boolean trackArguments, @Nullable Object[] arguments) {
      MethodInvocations methodInvocations =
          invocations.computeIfAbsent(method, m -> new MethodInvocations());
      methodInvocations.addUnstubbedInvocation(trackArguments, arguments);
    }

    /**
     * Keeps methods that went unstubbed at least once and never hit a stub, so a method called
     * twice unstubbed and once stubbed is left out. Sorting by Method.toString gives a stable
     * order that does not depend on which call came first.
     */
    public synchronized List<Method> getMethodsInvokedOnlyUnstubbed() {
      return invocations.entrySet().stream()
          .filter(
              entry ->
                  entry.getValue().hasUnstubbedInvocations()
                      && !entry.getValue().hasStubbedInvocations())
          .map(Map.Entry::getKey)
          .sorted(Comparator.comparing(Method::toString))
          .collect(Collectors.toList());
    }

    public synchronized Map<Method, Set<List<Object>>> getUnstubbedArguments() {
      Map<Method, Set<List<Object>>> unstubbedArguments = new LinkedHashMap<>();
      for (Map.Entry<Method, MethodInvocations> methodMethodInvocationsEntry :
          invocations.entrySet()) {
        // Each set is copied, so the returned map does not change when later calls add to this
        // record.
        Set<List<Object>> unstubbed = methodMethodInvocationsEntry.getValue().unstubbedArguments;
        if (!unstubbed.isEmpty()) {
          unstubbedArguments.put(
              methodMethodInvocationsEntry.getKey(), new LinkedHashSet<>(unstubbed));
        }
      }
      return unstubbedArguments;
    }

    /**
     * Includes every recorded method, so a method only ever called unstubbed appears with a count
     * of 0. The LinkedHashMap keeps the toString order, and the merge function is never reached
     * because the source keys are distinct.
     */
    public synchronized Map<Method, Long> getStubbedMethodCounts() {
      return invocations.entrySet().stream()
          .sorted(Comparator.comparing(entry -> entry.getKey().toString()))
          .collect(
              Collectors.toMap(
                  Map.Entry::getKey,
                  entry -> entry.getValue().getNumOfStubbedInvocations(),
                  (x, y) -> x,
                  LinkedHashMap::new));
    }

    public synchronized List<List<Object>> getObservedArguments(Method method, boolean includeMocks) {
      MethodInvocations methodInvocations = invocations.get(method);
      if (methodInvocations == null) {
        return Collections.emptyList();
      } else {
        return methodInvocations.getObservedArguments(includeMocks);
      }
    }

    private final Map<Method, MethodInvocations> invocations = new LinkedHashMap<>();
  }

  /**
   * Upper bound on the observed argument lists kept for each method of each mock.
   */
  private static final int OBSERVED_ARGUMENTS_MAX = 20;

  /**
   * Keyed by identity, so a mock's own equals and hashCode are never called, and two equal mocks
   * stay separate. The outer map is synchronized, and so is each per-mock record.
   */
  private final Map<Object, InvocationsOnMockedObject> invocationsOnMockedObjects =
      Collections.synchronizedMap(new IdentityHashMap<>());

  public void addInvocation(
      Object mock, Method method, boolean isStubbed, boolean trackArguments, Object... arguments) {
    // computeIfAbsent runs under the synchronized map's lock, so two threads recording the first
    // call on the same mock end up sharing one record.
    InvocationsOnMockedObject invocationsOnMockedObject =
        invocationsOnMockedObjects.computeIfAbsent(mock, m -> new InvocationsOnMockedObject());
    if (isStubbed) {
      invocationsOnMockedObject.addStubbedInvocation(method, trackArguments, arguments);
    } else {
      invocationsOnMockedObject.addUnstubbedInvocation(method, trackArguments, arguments);
    }
  }

  @Override
  public Set<Object> getMockedObjects() {
    Set<Object> keySet = invocationsOnMockedObjects.keySet();
    Set<Object> copy;
    // Iterating the key set of a synchronized map requires holding its lock
    synchronized (invocationsOnMockedObjects) {
      // The copy is also an identity set, so equal but distinct mocks both stay in the snapshot,
      // and later invocations do not change it.
      copy = Collections.newSetFromMap(new IdentityHashMap<>());
      copy.addAll(keySet);
    }
    return Collections.unmodifiableSet(copy);
  }

  @Override
  public Map<Method, Long> getStubbedMethodCountsFor(Object mock) {
    // get takes the synchronized map's lock only for the lookup; the per-mock record then takes
    // its own lock for the query.
    InvocationsOnMockedObject invocationsOnMockedObject = invocationsOnMockedObjects.get(mock);
    return invocationsOnMockedObject == null
        ? Collections.emptyMap()
        : Collections.unmodifiableMap(invocationsOnMockedObject.getStubbedMethodCounts());
  }

  @Override
  public List<Method> getMethodsInvokedOnlyUnstubbedFor(Object mock) {
    InvocationsOnMockedObject invocationsOnMockedObject = invocationsOnMockedObjects.get(mock);
    return invocationsOnMockedObject == null
        ? Collections.emptyList()
        : Collections.unmodifiableList(invocationsOnMockedObject.getMethodsInvokedOnlyUnstubbed());
  }

  @Override
  public Map<Method, Set<List<Object>>> getUnstubbedMethodInvocationsFor(Object mock) {
    InvocationsOnMockedObject invocationsOnMockedObject = invocationsOnMockedObjects.get(mock);
    if (invocationsOnMockedObject == null) {
      return Collections.emptyMap();
    } else {
      return Collections.unmodifiableMap(invocationsOnMockedObject.getUnstubbedArguments());
    }
  }

  @Override
  public List<List<Object>> getObservedArgumentsForMockedMethod(
      Object mock, Method method, boolean includeMocks) {
    InvocationsOnMockedObject invocationsOnMockedObject = invocationsOnMockedObjects.get(mock);
    if (invocationsOnMockedObject == null) {
      return Collections.emptyList();
    } else {
      return invocationsOnMockedObject.getObservedArguments(method, includeMocks);
    }
  }
}
