/*
 * Checks IsolatedTypesImpl loaded by a loader that hides javax.persistence. It must return the
 * test's own Class objects for types it can see and empty Optionals for the JPA annotations, while
 * a normally loaded instance finds Entity.
 */
package com.zalviren.spring.isolation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zalviren.cover.annotations.InTestsUseFactories;
import com.zalviren.cover.launcher.FilteringClassLoader;
import com.zalviren.cover.launcher.FilteringClassLoaderTest;
import com.zalviren.fuzztest.shared.proxy.IsolatedTypes;

import java.util.Optional;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;

class IsolatedTypesImplTest {

  @Test
  void answersTypesAsClassesAndAbsentOptionalOnesAsEmpty() throws Exception {
    // The implementation is loaded on its own, in a loader where the JPA annotations are missing.
    try (FilteringClassLoader loader =
        FilteringClassLoaderTest.loadingLocallyWithoutJpa(IsolatedTypesImpl.class)) {
      // The cast works because only IsolatedTypesImpl is loaded locally, while IsolatedTypes and
      // the Spring types come from the parent, hence the assertSame checks.
      IsolatedTypes types =
          (IsolatedTypes)
              loader.loadClass(IsolatedTypesImpl.class.getName()).getConstructor().newInstance();

      assertSame(HttpStatus.class, types.HttpStatus());
      assertSame(PathVariable.class, types.PathVariable());
      assertSame(Cookie.class, types.getCookieClass());
      assertSame(InTestsUseFactories.Repeatable.class, types.InTestsUseFactoriesRepeatable());
      assertEquals(Optional.of(Document.class), types.Document());
      assertEquals(Optional.empty(), types.Entity());
      assertEquals(Optional.empty(), types.GeneratedValue());
    }
    // Loaded normally, the same class finds Entity, so the empty results above come from the
    // hiding loader.
    assertEquals(Optional.of(javax.persistence.Entity.class), new IsolatedTypesImpl().Entity());
  }
}
