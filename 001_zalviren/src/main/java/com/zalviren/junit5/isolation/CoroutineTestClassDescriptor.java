/*
 * Replaces the Jupiter class descriptor for the class holding the coroutine method. On each run of
 * the class node it registers a CoroutineExceptionHandler scoped to the test class, sharing the
 * specification, task queue and current-task supplier, then continues the normal class execution.
 */
package com.zalviren.junit5.isolation;

import com.zalviren.fuzztest.shared.proxy.CoroutineSpecification;

import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import org.junit.jupiter.engine.descriptor.ClassTestDescriptor;
import org.junit.jupiter.engine.execution.JupiterEngineExecutionContext;
import org.junit.platform.engine.UniqueId;
import org.junit.platform.engine.support.hierarchical.Node;

public class CoroutineTestClassDescriptor<T> extends ClassTestDescriptor {

  private final CoroutineSpecification<T> specification;
  private final BlockingQueue<T> taskQueue;
  private final Supplier<T> taskSupplier;

  public CoroutineTestClassDescriptor(
      UniqueId uniqueId,
      Class<?> testClass,
      CoroutineSpecification<T> specification,
      BlockingQueue<T> taskQueue,
      Supplier<T> taskSupplier) {
    super(uniqueId, testClass, new CoroutineJupiterConfiguration());
    this.specification = specification;
    this.taskQueue = taskQueue;
    this.taskSupplier = taskSupplier;
  }

  @Override
  public void around(JupiterEngineExecutionContext context, Node.Invocation<JupiterEngineExecutionContext> invocation)
      throws Exception {
    // Registering before delegating puts the handler in the registry for everything the invocation
    // runs for this class, including its lifecycle methods.
    context
        .getExtensionRegistry()
        .registerExtension(
            new CoroutineExceptionHandler<>(specification, taskSupplier, taskQueue),
            getTestClass());

    super.around(context, invocation);
  }
}
