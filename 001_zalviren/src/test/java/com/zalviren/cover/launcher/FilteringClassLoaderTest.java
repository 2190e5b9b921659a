package com.zalviren.cover.launcher;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalviren.cover.agent.coverage.EdgeCoverage;
import com.zalviren.cover.agent.coverage.RecordingFilter;

import java.net.URL;

import org.junit.jupiter.api.Test;

class FilteringClassLoaderTest {

  @Test
  void loadsEachClassAsItsPolicySays() throws Exception {
    URL classes = EdgeCoverage.class.getProtectionDomain().getCodeSource().getLocation();
    try (FilteringClassLoader loader =
        new FilteringClassLoader(new URL[] {classes}, getClass().getClassLoader()) {
          @Override
          public LoadingPolicy findPolicy(String className) {
            if (className.startsWith("javax.persistence.")) {
              return LoadingPolicy.HIDDEN;
            }
            return className.equals(EdgeCoverage.class.getName())
                ? LoadingPolicy.LOCAL_THEN_DELEGATE
                : LoadingPolicy.DELEGATE_THEN_LOCAL;
          }
        }) {
      Class<?> local = loader.loadClass(EdgeCoverage.class.getName());
      assertNotSame(EdgeCoverage.class, local);
      assertSame(loader, local.getClassLoader());
      assertSame(local, Class.forName(EdgeCoverage.class.getName(), true, loader));
      assertSame(RecordingFilter.class, loader.loadClass(RecordingFilter.class.getName()));
      assertSame(String.class, loader.loadClass("java.lang.String"));
      assertThrows(ClassNotFoundException.class, () -> loader.loadClass("javax.persistence.Entity"));
    }
  }
}
