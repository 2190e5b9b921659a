package com.zalviren.cover.sandbox.guard;

import com.zalviren.cover.exception.BaseException;
import com.zalviren.cover.worker.WorkerSettings;
import com.zalviren.cover.message.environment.TemporaryFilesCreatedButNotDeletedMessage;
import com.zalviren.cover.sandbox.execution.ExecutionContext;
import com.zalviren.cover.sandbox.execution.ForbiddenByPolicyException;
import com.zalviren.cover.sandbox.execution.ThreadDomain;
import com.zalviren.cover.sandbox.execution.UserCodeSecurityManager;
import com.zalviren.cover.sandbox.execution.WorkerThread;
import com.zalviren.cover.utils.CoverConstants;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Helpers for running user code in a worker thread and checking what it left behind, as observed
 * by the {@link UserCodeSecurityManager}.
 */
public final class SandboxGuard {

  /**
   * Runs the callable in a worker thread.
   *
   * @param settings The settings for the worker thread.
   * @param callable The callable to run.
   * @param <V> The result type of the callable.
   * @return The result returned by the worker thread.
   */
  public static <V> Object runInWorkerThread(
      WorkerSettings settings, CheckedCallable<V, RuntimeException> callable) {
    // The method reference adapts CheckedCallable to what callWorkerThread takes. The result comes
    // back as Object, not V.
    return WorkerThread.callWorkerThread(settings, callable::call);
  }

  /**
   * Finds whether the current thread is a worker thread that is not running code under our
   * control.
   *
   * @return Whether or not the current thread is running untrusted user code.
   */
  public static boolean isRunningUserCode() {
    // A worker thread that has switched to code under our control does not count, so our own work
    // on that thread is not treated as user code.
    return (Thread.currentThread() instanceof WorkerThread)
        && ExecutionContext.classifyCurrentThread() != ThreadDomain.CODE_UNDER_OUR_CONTROL;
  }

  /**
   * Throws the cause of the last policy failure the security manager saw, clearing it first so the
   * same failure is not thrown twice. Does nothing if none was recorded.
   */
  public static void rethrowLastFailure() {
    ForbiddenByPolicyException lastFailure = securityManager.getLastObservedFailure();
    if (lastFailure != null) {
      securityManager.resetLastObservedFailure();
    }
    if (lastFailure != null) {
      throw lastFailure.getCause();
    }
  }

  /** Deletes all files created by user code, as tracked by the security manager. */
  public static void deleteCreatedFiles() {
    securityManager.deleteUserCreatedFiles();
  }

  private static boolean isAllowedFile(File file) {
    Path coverPath = Paths.get(CoverConstants.TEMP_DIRECTORY);
    // Path.startsWith compares whole name elements, so a sibling directory whose name merely
    // begins with the same text is not inside.
    if (!file.toPath().startsWith(coverPath)) {
      return false;
    }
    // Only the last name element is matched. For example, a leftover named mockitoboot3.jar is
    // allowed in any subdirectory of the temp directory.
    String fileName = coverPath.relativize(file.toPath()).getFileName().toString();
    return fileName.matches(".*mockitoboot\\d*\\.jar")
        || embeddedMongoPattern.matcher(fileName).matches();
  }

  /**
   * Checks if any files created by user code still exist in the temporary directory, throwing the
   * exception the security manager associated with them if so.
   *
   * <p>Mockito boot jars and embedded MongoDB files are not counted.
   */
  public static void checkNoUndeletedFiles() {
    // files that still exist under the temporary directory and are not tolerated leftovers
    List<File> notDeletedCreatedFiles =
        securityManager.getUserCreatedFiles().stream()
            .filter(File::exists)
            .collect(Collectors.toList())
            .stream()
            .filter(file -> file.toPath().startsWith(CoverConstants.TEMP_DIRECTORY))
            .filter(((Predicate<File>) SandboxGuard::isAllowedFile).negate())
            .collect(Collectors.toList());
    // The exception is looked up from the first leftover file only, but its message is given the
    // full list. The cast requires that message to be a TemporaryFilesCreatedButNotDeletedMessage.
    if (!notDeletedCreatedFiles.isEmpty()) {
      BaseException userException =
          securityManager.exceptionForNonDeletedFile(notDeletedCreatedFiles.get(0));
      assert userException != null : "created files should be have associated exception in security manager";
      ((TemporaryFilesCreatedButNotDeletedMessage) userException.getBaseMessage()).temporaryFiles =
          notDeletedCreatedFiles.stream().map(File::toPath).collect(Collectors.toList());
      throw userException;
    }
  }

  /** The functional interface for {@link #runInWorkerThread}'s argument . */
  public interface CheckedCallable<V, E extends Throwable> {
    V call();
  }

  /**
   * There is one shared security manager, so every method here acts on process-wide state.
   */
  private static UserCodeSecurityManager securityManager = UserCodeSecurityManager.INSTANCE;

  // temporary files of embedded MongoDB
  private static final Pattern embeddedMongoPattern =
      Pattern.compile("embedmongo-db-[-0-9a-z]*|extract-[-0-9a-z]*extractmongod(.exe)?");

  private SandboxGuard() {}
}
