/*
 * Wraps the Jupiter engine so one test method named "$coroutine" runs as a task consumer.
 * Discovery is delegated to JupiterTestEngine, then the first such method and its class are
 * swapped for coroutine descriptors that share the specification and task queue; the class
 * descriptor reads the method descriptor's current task through a method reference. Execution uses
 * the hierarchical engine with a Jupiter execution context built from the discovered root.
 */
package com.zalviren.junit5.isolation;

import com.zalviren.fuzztest.shared.proxy.CoroutineSpecification;

import java.util.Optional;
import java.util.concurrent.BlockingQueue;

import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.jupiter.engine.descriptor.ClassTestDescriptor;
import org.junit.jupiter.engine.descriptor.JupiterEngineDescriptor;
import org.junit.jupiter.engine.descriptor.TestMethodTestDescriptor;
import org.junit.jupiter.engine.execution.JupiterEngineExecutionContext;
import org.junit.platform.engine.EngineDiscoveryRequest;
import org.junit.platform.engine.ExecutionRequest;
import org.junit.platform.engine.TestDescriptor;
import org.junit.platform.engine.UniqueId;
import org.junit.platform.engine.support.descriptor.AbstractTestDescriptor;
import org.junit.platform.engine.support.hierarchical.HierarchicalTestEngine;

class CoroutineTestEngine<T> extends HierarchicalTestEngine<JupiterEngineExecutionContext> {

  /**
   * The name is used to find the method, as the unique-id segment of the new method descriptor and
   * as the engine id prefix.
   */
  public static final String COROUTINE_METHOD_NAME = "$coroutine";
  private final JupiterTestEngine delegate;
  private final CoroutineSpecification<T> specification;
  private final BlockingQueue<T> taskQueue;

  public CoroutineTestEngine(
      CoroutineSpecification<T> specification, BlockingQueue<T> tasks) {
    this.delegate = new JupiterTestEngine();
    this.specification = specification;
    taskQueue = tasks;
  }

  @Override
  protected JupiterEngineExecutionContext createExecutionContext(ExecutionRequest request) {
    // The cast relies on the root being the descriptor that delegate.discover produced.
    JupiterEngineDescriptor engineDescriptor =
        (JupiterEngineDescriptor) request.getRootTestDescriptor();
    return new JupiterEngineExecutionContext(
        request.getEngineExecutionListener(), engineDescriptor.getConfiguration());
  }

  @Override
  public TestDescriptor discover(EngineDiscoveryRequest discoveryRequest, UniqueId uniqueId) {
    TestDescriptor rawTestDescriptor = delegate.discover(discoveryRequest, uniqueId);
    // Only the first match is replaced; any further "$coroutine" methods keep their ordinary
    // descriptors.
    Optional<TestMethodTestDescriptor> coroutineTestMethod =
        rawTestDescriptor.getDescendants().stream()
            .filter(this::isCoroutine)
            .findFirst()
            .map(TestMethodTestDescriptor.class::cast);
    Optional<ClassTestDescriptor> coroutineTestClass =
        coroutineTestMethod.flatMap(AbstractTestDescriptor::getParent).map(ClassTestDescriptor.class::cast);
    if (coroutineTestMethod.isPresent() && coroutineTestClass.isPresent()) {
      // The constructor appends a segment to the engine id, so for an engine id of [engine:x] the
      // method's id becomes [engine:x]/[$coroutine:$coroutine].
      CoroutineTestMethodDescriptor<T> newTestMethod =
          new CoroutineTestMethodDescriptor<>(
              uniqueId,
              coroutineTestMethod.get().getTestClass(),
              coroutineTestMethod.get().getTestMethod(),
              specification,
              taskQueue);
      // The replacement class keeps the old class's unique id, and its supplier links the
      // exception handler to whichever task the method loop last took.
      ClassTestDescriptor newClass =
          new CoroutineTestClassDescriptor<>(
              coroutineTestClass.get().getUniqueId(),
              coroutineTestClass.get().getTestClass(),
              specification,
              taskQueue,
              newTestMethod::getCurrentTask);
      Optional<TestDescriptor> classParent = coroutineTestClass.flatMap(AbstractTestDescriptor::getParent);
      // A class with no parent can't be swapped, so the tree is returned unchanged and the new
      // descriptors are dropped.
      if (!classParent.isPresent()) {
        return rawTestDescriptor;
      }
      classParent.get().removeChild(coroutineTestClass.get());
      classParent.get().addChild(newClass);
      // newClass is freshly built, so after this it has exactly one child, the coroutine method;
      // the old class's other test methods are not carried over.
      newClass.removeChild(coroutineTestMethod.get());
      newClass.addChild(newTestMethod);
      return rawTestDescriptor;
    } else {
      return rawTestDescriptor;
    }
  }

  private boolean isCoroutine(TestDescriptor testDescriptor) {
    if (testDescriptor instanceof TestMethodTestDescriptor) {
      TestMethodTestDescriptor methodDescriptor = (TestMethodTestDescriptor) testDescriptor;
      // A parent is required because discover replaces that parent.
      return methodDescriptor.getTestMethod().getName().equals(COROUTINE_METHOD_NAME)
          && methodDescriptor.getParent().isPresent();
    } else {
      return false;
    }
  }

  @Override
  public String getId() {
    // With Jupiter's id "junit-jupiter" this gives "$coroutine-junit-jupiter".
    return COROUTINE_METHOD_NAME + "-" + delegate.getId();
  }
}
