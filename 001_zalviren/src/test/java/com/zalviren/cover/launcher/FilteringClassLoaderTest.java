/*
 * Tests a FilteringClassLoader subclass that decides per class name whether to load locally first,
 * ask the parent first, or hide the class. The factory is public and static, so other tests can
 * load one class in isolation with the JPA annotations missing.
 */
package com.zalviren.cover.launcher;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalviren.cover.agent.coverage.EdgeCoverage;
import com.zalviren.cover.agent.coverage.RecordingFilter;

import java.net.URL;

import org.junit.jupiter.api.Test;

public class FilteringClassLoaderTest {

  /**
   * A loader over the classes beside {@code local} that loads {@code local} itself, hides the JPA
   * annotations and asks its parent first for every other class.
   */
  public static FilteringClassLoader loadingLocallyWithoutJpa(Class<?> local) {
    // The search path is the location local was loaded from, so local itself can be defined again
    // by this loader.
    URL classes = local.getProtectionDomain().getCodeSource().getLocation();
    return new FilteringClassLoader(new URL[] {classes}, local.getClassLoader()) {
      @Override
      public LoadingPolicy findPolicy(String className) {
        if (className.startsWith("javax.persistence.")) {
          return LoadingPolicy.HIDDEN;
        }
        return className.equals(local.getName())
            ? LoadingPolicy.LOCAL_THEN_DELEGATE
            : LoadingPolicy.DELEGATE_THEN_LOCAL;
      }
    };
  }

  @Test
  void loadsEachClassAsItsPolicySays() throws Exception {
    try (FilteringClassLoader loader = loadingLocallyWithoutJpa(EdgeCoverage.class)) {
      Class<?> local = loader.loadClass(EdgeCoverage.class.getName());
      // EdgeCoverage, loaded locally, is a second Class object owned by this loader, and
      // Class.forName through the loader returns that same object. RecordingFilter and String come
      // from the parent. The hidden JPA annotation fails even though it is on the test class path.
      assertNotSame(EdgeCoverage.class, local);
      assertSame(loader, local.getClassLoader());
      assertSame(local, Class.forName(EdgeCoverage.class.getName(), true, loader));
      assertSame(RecordingFilter.class, loader.loadClass(RecordingFilter.class.getName()));
      assertSame(String.class, loader.loadClass("java.lang.String"));
      assertThrows(ClassNotFoundException.class, () -> loader.loadClass("javax.persistence.Entity"));
    }
  }
}
