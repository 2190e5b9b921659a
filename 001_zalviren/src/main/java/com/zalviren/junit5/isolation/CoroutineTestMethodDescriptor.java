/*
 * Runs the "$coroutine" test method once per task taken from a blocking queue until the thread is
 * interrupted. Each pass stores the task, runs the method's full lifecycle, which invokes the
 * specification's consume with the test instance and that task, and then marks the task complete.
 */
package com.zalviren.junit5.isolation;

import com.zalviren.fuzztest.shared.proxy.CoroutineExceptionOrigin;
import com.zalviren.fuzztest.shared.proxy.CoroutineSpecification;

import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;

import javax.annotation.Nullable;

import org.junit.jupiter.engine.descriptor.TestMethodTestDescriptor;
import org.junit.jupiter.engine.execution.JupiterEngineExecutionContext;
import org.junit.platform.engine.UniqueId;
import org.junit.platform.engine.support.hierarchical.Node;

public class CoroutineTestMethodDescriptor<T> extends TestMethodTestDescriptor {
  private final CoroutineSpecification<T> specification;
  private final BlockingQueue<T> taskQueue;
  /**
   * Written by the around loop and read through getCurrentTask by the exception handler; null
   * until the first task is taken.
   */
  private T currentTask;

  public CoroutineTestMethodDescriptor(
      UniqueId uniqueId,
      Class<?> testClass,
      Method testMethod,
      CoroutineSpecification<T> specification,
      BlockingQueue<T> taskQueue) {
    super(
        uniqueId.append(CoroutineTestEngine.COROUTINE_METHOD_NAME, CoroutineTestEngine.COROUTINE_METHOD_NAME),
        testClass,
        testMethod,
        new CoroutineJupiterConfiguration());
    this.specification = specification;
    this.taskQueue = taskQueue;
  }

  @Override
  protected void invokeTestMethod(
      JupiterEngineExecutionContext context, Node.DynamicTestExecutor dynamicTestExecutor) {
    try {
      specification.consume(context.getExtensionContext().getRequiredTestInstance(), currentTask);
    } catch (Throwable t) {
      specification.reportThrowable(t, CoroutineExceptionOrigin.TEST_METHOD, currentTask);
      // After reporting with its task, the failure is wrapped and rethrown so JUnit still records
      // the method as failed.
      throw new RuntimeException(t);
    }
  }

  @Override
  public void around(
      JupiterEngineExecutionContext context,
      Node.Invocation<JupiterEngineExecutionContext> invocation)
      throws Exception {
    try {
      // Thread.interrupted clears the interrupt flag when it reads it; an interrupt during take
      // instead ends the loop through InterruptedException.
      while (!Thread.interrupted()) {
        currentTask = taskQueue.take(); // Blocking
        // Per-task lifecycle callbacks and the test body run here, so currentTask must be set
        // before this call.
        super.around(context, invocation);
        specification.complete(currentTask);
      }
    } catch (InterruptedException e) {
      // Interrupted while waiting for a task: stop consuming tasks
    }
  }

  @Nullable
  T getCurrentTask() {
    return currentTask;
  }
}
