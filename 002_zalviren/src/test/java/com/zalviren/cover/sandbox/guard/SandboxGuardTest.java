/*
 * Tests SandboxGuard. Code run through runInWorkerThread counts as user code until
 * ExecutionContext switches to code under our control, and UserCodeSecurityManager stays installed
 * afterwards. Temporary files created by user code are tracked: a file left behind is reported as
 * a TemporaryFilesCreatedButNotDeletedMessage, a "mockitoboot" jar is not reported, and
 * deleteCreatedFiles removes both. A System.exit that user code catches is still recorded, and
 * rethrowLastFailure throws it once.
 */
package com.zalviren.cover.sandbox.guard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalviren.cover.exception.BaseException;
import com.zalviren.cover.message.environment.TemporaryFilesCreatedButNotDeletedMessage;
import com.zalviren.cover.sandbox.execution.ExecutionContext;
import com.zalviren.cover.sandbox.execution.TemporaryThreadDomain;
import com.zalviren.cover.sandbox.execution.UserCodeSecurityManager;
import com.zalviren.cover.worker.WorkerSettings;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class SandboxGuardTest {
  private static final WorkerSettings settings = new WorkerSettings(0);

  /**
   * Turns IOException into an unchecked one so the call fits inside the task lambdas.
   */
  private static File createTempFile(String prefix, String suffix) {
    try {
      return File.createTempFile(prefix, suffix);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Test
  void guardsUserCode() {
    // The test thread itself is not running user code.
    assertFalse(SandboxGuard.isRunningUserCode());
    List<?> seen = (List<?>) SandboxGuard.runInWorkerThread(settings, () -> {
      boolean inUserCode = SandboxGuard.isRunningUserCode();
      // While this domain is open the same worker thread no longer counts as user code; closing it
      // at the end of the try switches back.
      try (TemporaryThreadDomain ignored = ExecutionContext.switchToCodeUnderOurControl()) {
        return List.of(inUserCode, SandboxGuard.isRunningUserCode());
      }
    });
    assertEquals(List.of(true, false), seen);
    assertSame(UserCodeSecurityManager.INSTANCE, System.getSecurityManager());

    // Clears files tracked earlier so only those created by the next task are checked.
    SandboxGuard.deleteCreatedFiles();
    File[] created = (File[]) SandboxGuard.runInWorkerThread(settings, () -> new File[] {
        createTempFile("left", ".tmp"), createTempFile("mockitoboot", ".jar")});
    // Only the "left" file is reported; the "mockitoboot" jar is left out of the report, yet the
    // deletion below still removes it.
    BaseException e = assertThrows(BaseException.class, SandboxGuard::checkNoUndeletedFiles);
    assertEquals(Collections.singletonList(created[0].toPath()),
        ((TemporaryFilesCreatedButNotDeletedMessage) e.getBaseMessage()).temporaryFiles);
    SandboxGuard.deleteCreatedFiles();
    assertFalse(created[0].exists() || created[1].exists());
    // After deletion nothing is left to report, so this returns without throwing.
    SandboxGuard.checkNoUndeletedFiles();
  }

  @Test
  void forbidsExitAndRethrowsItOnce() {
    SandboxGuard.runInWorkerThread(settings, () -> {
      // Without the security manager, exiting would end the test run.
      assertSame(UserCodeSecurityManager.INSTANCE, System.getSecurityManager());
      try {
        // The installed security manager refuses the exit with a SecurityException, whose message
        // names the exitVM.3 permission.
        System.exit(3);
      } catch (SecurityException swallowedByUserCode) {
        // user code may hide the failure
      }
      return 0;
    });
    // The refusal was recorded even though the task caught it.
    SecurityException failure = assertThrows(SecurityException.class, SandboxGuard::rethrowLastFailure);
    assertTrue(failure.getMessage().contains("exitVM.3"));
    // The recorded failure was cleared by the first rethrow, so this call returns normally.
    SandboxGuard.rethrowLastFailure();
  }
}
