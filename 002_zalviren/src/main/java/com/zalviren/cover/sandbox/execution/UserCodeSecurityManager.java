package com.zalviren.cover.sandbox.execution;

import com.zalviren.cover.exception.BaseException;
import com.zalviren.cover.logging.LogLevelManager;
import com.zalviren.cover.message.environment.TemporaryFilesCreatedButNotDeletedMessage;
import com.zalviren.cover.sandbox.guard.SandboxGuard;

import java.io.File;
import java.io.FilePermission;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;

/**
 * Watches user code, which runs on {@link WorkerThread}s outside code under our control. Everything
 * is permitted, but the files user code creates are recorded, and exiting the JVM or replacing the
 * security manager is forbidden. Other threads are not watched.
 *
 * <p>Java 17 only lets a security manager be installed when the JVM is started with {@code
 * -Djava.security.manager=allow}.
 */
@SuppressWarnings("removal")
public final class UserCodeSecurityManager extends SecurityManager {
  public static final UserCodeSecurityManager INSTANCE = new UserCodeSecurityManager();

  private static final Logger logger = LogLevelManager.getLogger(UserCodeSecurityManager.class);

  /**
   * The files user code created, in creation order, each with an exception made where it was
   * created.
   */
  private final Map<File, BaseException> userCreatedFiles =
      Collections.synchronizedMap(new LinkedHashMap<>());

  @Nullable private volatile ForbiddenByPolicyException lastObservedFailure;

  private UserCodeSecurityManager() {}

  /** Installs the instance, or warns that user code runs unwatched where the JVM forbids it. */
  static void install() {
    // The classes the checks need are loaded first: loading them under the manager is checked too.
    try (TemporaryThreadDomain ignored = ExecutionContext.switchToCodeUnderOurControl()) {
      SandboxGuard.isRunningUserCode();
    }
    try {
      System.setSecurityManager(INSTANCE);
    } catch (UnsupportedOperationException e) {
      logger.warn(
          "User code is not watched: start the JVM with -Djava.security.manager=allow ({})",
          e.getMessage());
    }
  }

  @Override
  public void checkPermission(Permission permission) {
    if (!SandboxGuard.isRunningUserCode()) {
      return;
    }
    // Our own bookkeeping below is not watched.
    try (TemporaryThreadDomain ignored = ExecutionContext.switchToCodeUnderOurControl()) {
      String name = permission.getName();
      if (permission instanceof FilePermission && permission.getActions().contains("write")) {
        File file = new File(name).getAbsoluteFile();
        if (!file.exists()) {
          userCreatedFiles.putIfAbsent(
              file, new BaseException(
                  new TemporaryFilesCreatedButNotDeletedMessage(
                      Collections.singletonList(file.toPath()))));
        }
      } else if (permission instanceof RuntimePermission
          && (name.startsWith("exitVM") || name.equals("setSecurityManager"))) {
        ForbiddenByPolicyException failure =
            new ForbiddenByPolicyException(
                new SecurityException("User code is not allowed " + permission));
        lastObservedFailure = failure;
        throw failure;
      }
    }
  }

  @Override
  public void checkPermission(Permission permission, Object context) {
    checkPermission(permission);
  }

  /** @return The last failure of user code against the policy, or null. */
  @Nullable
  public ForbiddenByPolicyException getLastObservedFailure() {
    return lastObservedFailure;
  }

  public void resetLastObservedFailure() {
    lastObservedFailure = null;
  }

  /** @return The files user code created and that have not been deleted through this class. */
  public List<File> getUserCreatedFiles() {
    synchronized (userCreatedFiles) {
      return new ArrayList<>(userCreatedFiles.keySet());
    }
  }

  /** Deletes the files user code created, the latest first, so directories are emptied first. */
  public void deleteUserCreatedFiles() {
    List<File> files = getUserCreatedFiles();
    Collections.reverse(files);
    for (File file : files) {
      if (file.exists() && !file.delete()) {
        logger.debug("Could not delete {}", file);
      }
    }
    userCreatedFiles.keySet().removeIf(file -> !file.exists());
  }

  /**
   * @param file A file user code created.
   * @return The exception made where it was created, or null for a file not created by user code.
   */
  @Nullable
  public BaseException exceptionForNonDeletedFile(File file) {
    return userCreatedFiles.get(file);
  }
}
