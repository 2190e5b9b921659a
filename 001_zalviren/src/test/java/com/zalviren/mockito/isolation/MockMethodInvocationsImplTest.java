/*
 * Tests how MockMethodInvocationsImpl records calls per mock and method, with a stubbed flag for
 * each, and what its per-mock queries return. A second test feeds it from four threads at once.
 */
package com.zalviren.mockito.isolation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.mockito.invocation.Invocation;

class MockMethodInvocationsImplTest {

  interface Repository {
    String find(String key);

    void save(String key, Object value);
  }

  @Test
  void recordsStubbedAndUnstubbedCallsPerMockAndMethod() throws Exception {
    MockMethodInvocationsImpl invocations = new MockMethodInvocationsImpl();
    // Only this mock has the listener, so other is never a mocked object here, only an argument; a
    // call counts as stubbed when Mockito reports where it was stubbed.
    Repository repository =
        mock(
            Repository.class,
            withSettings()
                .invocationListeners(
                    report -> {
                      Invocation invocation = (Invocation) report.getInvocation();
                      invocations.addInvocation(
                          invocation.getMock(),
                          invocation.getMethod(),
                          report.getLocationOfStubbing() != null,
                          true,
                          invocation.getArguments());
                    }));
    Repository other = mock(Repository.class);
    // The call made while stubbing is recorded too, as an unstubbed one.
    when(repository.find("a")).thenReturn("A");
    repository.find("a");
    repository.find("a");
    repository.save("k", 1);
    repository.save("k", 1);
    repository.save("k", other);

    Method find = Repository.class.getMethod("find", String.class);
    Method save = Repository.class.getMethod("save", String.class, Object.class);
    assertEquals(Set.of(repository), invocations.getMockedObjects());
    // find has two stubbed calls; save, never stubbed, still appears with 0 and is the only method
    // invoked solely unstubbed.
    assertEquals(Map.of(find, 2L, save, 0L), invocations.getStubbedMethodCountsFor(repository));
    assertEquals(List.of(save), invocations.getMethodsInvokedOnlyUnstubbedFor(repository));
    // Unstubbed arguments are kept as sets, so the two save(k, 1) calls collapse into one entry
    // beside save(k, other).
    assertEquals(
        Map.of(find, Set.of(List.of("a")), save, Set.of(List.of("k", 1), List.of("k", other))),
        invocations.getUnstubbedMethodInvocationsFor(repository));
    // This list keeps duplicates; with false the save call that passed the other mock is left out,
    // with true all three come back.
    assertEquals(
        List.of(List.of("k", 1), List.of("k", 1)),
        invocations.getObservedArgumentsForMockedMethod(repository, save, false));
    assertEquals(3, invocations.getObservedArgumentsForMockedMethod(repository, save, true).size());
    assertEquals(Map.of(), invocations.getStubbedMethodCountsFor(other));
  }

  @Test
  void callsOnOneMockFromSeveralThreadsAreAllRecorded() throws Exception {
    MockMethodInvocationsImpl invocations = new MockMethodInvocationsImpl();
    Object mock = new Object();
    Method[] methods = String.class.getMethods();
    Thread[] threads = new Thread[4];
    for (int t = 0; t < threads.length; t++) {
      // Each thread gets its own range of 10000 argument values, so all 40000 calls are distinct,
      // and a lost update would bring the sum below 40000.
      int first = t * 10000;
      threads[t] = new Thread(() -> {
        for (int i = first; i < first + 10000; i++) {
          invocations.addInvocation(mock, methods[i % methods.length], false, false, i);
        }
      });
      threads[t].start();
    }
    for (Thread thread : threads) {
      thread.join();
    }
    assertEquals(40000, invocations.getUnstubbedMethodInvocationsFor(mock).values().stream()
        .mapToInt(Set::size).sum());
  }
}
