/*
 * Walks through the sandbox: a timed executor runs a quick task, an overrunning task, a follow-up
 * task and two loop-limited spin loops, then the guard runs user code on worker threads. The guard
 * half depends on the installed security manager, which records the files user code creates and
 * records and throws on an attempt to exit.
 */
package com.zalviren.cover.sandbox.example;

import com.zalviren.cover.agent.ThreadStoppingAndExceptionHandlingRuntime;
import com.zalviren.cover.exception.BaseException;
import com.zalviren.cover.sandbox.execution.SafeTimedExecutor;
import com.zalviren.cover.sandbox.guard.SandboxGuard;
import com.zalviren.cover.worker.WorkerSettings;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Plays the host that runs instrumented user code: runs tasks with a time limit and a loop limit,
 * and checks what user code did through the {@link SandboxGuard}. Needs the JVM flag {@code
 * -Djava.security.manager=allow}.
 */
public final class SandboxExample {

  /** Stands for user code as an instrumenter leaves it: the hook is called on each back jump. */
  static final class UserCode {
    static long spin(long jumps) {
      long i = 0;
      // Calls the back-jump hook once per pass, so a loop limit can count the passes of a loop
      // that never ends by itself.
      while (i < jumps) {
        ThreadStoppingAndExceptionHandlingRuntime.onBackJump(UserCode.class.getName());
        i++;
      }
      return i;
    }

    static String leaveTempFile() {
      try {
        // Creating the temporary file asks for write permission on a file that does not exist yet,
        // which the manager records while user code runs.
        return File.createTempFile("user", ".tmp").getPath();
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  public static void main(String[] args) {
    try (SafeTimedExecutor executor = new SafeTimedExecutor()) {
      System.out.println("within time: " + executor.runAndReturnEmptyIfTimedOut(1000, () -> 6 * 7));
      System.out.println(
          "overrun: "
              + executor.runAndReturnEmptyIfTimedOut(
                  200,
                  () -> {
                    // Sleeps ten seconds, far longer than the 200 passed as the limit.
                    Thread.sleep(10_000);
                    return "late";
                  }));
      // Shows the executor still takes tasks after an overrun.
      System.out.println("next task: " + executor.runAndReturnEmptyIfTimedOut(1000, () -> "runs"));
      try {
        // Long.MAX_VALUE passes never finish, so only the loop limit can end this run.
        executor.runWithLoopIterationLimit(
            5000,
            1000,
            UserCode.class.getName(),
            () -> UserCode.spin(Long.MAX_VALUE),
            new SafeTimedExecutor.DefaultIfTimeOutExceptionHandler(),
            -1L);
      } catch (BaseException e) {
        System.out.println("endless loop stopped: " + e.getCause());
      }
      System.out.println(
          "loop within limit: "
              + executor.runWithLoopIterationLimit(
                  5000,
                  1000,
                  UserCode.class.getName(),
                  () -> UserCode.spin(10),
                  new SafeTimedExecutor.DefaultIfTimeOutExceptionHandler(),
                  -1L));
    }

    // With no security manager installed no permission is checked, so the guard half stops here.
    if (System.getSecurityManager() == null) {
      System.out.println("The guard needs the JVM flag -Djava.security.manager=allow");
      return;
    }
    // A stack size of 0 leaves it to the JVM.
    WorkerSettings settings = new WorkerSettings(0);
    System.out.println(
        "user code left "
            + SandboxGuard.runInWorkerThread(settings, UserCode::leaveTempFile)
            + ", in user code there: "
            + SandboxGuard.runInWorkerThread(settings, SandboxGuard::isRunningUserCode));
    try {
      // Expected to fail while the temporary file created above is still recorded.
      SandboxGuard.checkNoUndeletedFiles();
    } catch (BaseException e) {
      System.out.println("check failed: " + e.getMessage());
    }
    SandboxGuard.deleteCreatedFiles();
    // Not wrapped in a try: a failure after the deletion would end main.
    SandboxGuard.checkNoUndeletedFiles();
    System.out.println("after deleteCreatedFiles the check passes");

    SandboxGuard.runInWorkerThread(
        settings,
        () -> {
          try {
            // Exiting asks for an exitVM runtime permission, which the manager refuses by throwing
            // and keeps as the last observed failure.
            System.exit(1);
          } catch (SecurityException swallowed) {
            // user code hides the failure
          }
          return null;
        });
    try {
      // Surfaces the exit failure that the user code swallowed above.
      SandboxGuard.rethrowLastFailure();
    } catch (SecurityException e) {
      System.out.println("rethrown: " + e.getMessage());
    }
  }

  private SandboxExample() {}
}
