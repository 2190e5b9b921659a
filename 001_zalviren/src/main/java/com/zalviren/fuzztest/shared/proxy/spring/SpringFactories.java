package com.zalviren.fuzztest.shared.proxy.spring;

import com.zalviren.fuzztest.shared.proxy.BeanInstantiationException;
import com.zalviren.fuzztest.shared.proxy.LibraryLinkageException;
import com.zalviren.fuzztest.shared.proxy.MissingBeanException;
import com.zalviren.fuzztest.shared.proxy.PropertyResolveException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * Optional results let callers skip annotations or classes that have no matching Spring form,
 * instead of catching an exception.
 */
public interface SpringFactories {
  Optional<AliasFor> tryCastToAliasFor(Annotation stubAnnotation);

  Optional<Qualifier> simulateQualifier(Annotation stubAnnotation);

  Optional<PersistentEntity> makePersistentEntity(Class<?> clazz);

  Optional<CookieValue> tryCastToCookieValue(Annotation annotation);

  Optional<ModelAttribute> tryCastToModelAttribute(Annotation annotation);

  Optional<SessionAttributes> tryCastToSessionAttributes(Annotation annotation);

  Optional<PathVariable> tryCastToPathVariable(Annotation annotation);

  /**
   * PropertyResolveException is unchecked, so the throws clause documents the failure but does not
   * force callers to catch it.
   */
  ApplicationContext makeTestContext(Class<?> testClass)
      throws LibraryLinkageException,
          MissingBeanException,
          BeanInstantiationException,
          PropertyResolveException;

  ApplicationContext makeCleanTestContext(Class<?> testClass)
      throws LibraryLinkageException, MissingBeanException, BeanInstantiationException,
          PropertyResolveException;

  /**
   * Callers must handle an empty result for codes that map to no status.
   */
  Optional<HttpStatus> httpStatusOfStatusCode(int statusCode);

  ReplayResults getReplayResultsFromControllerResponse(Object result);

  /**
   * Empty when the annotation does not yield a pattern, matching the other tryCastTo methods.
   */
  Optional<ValidationPattern> tryCastToPattern(Annotation annotation);

  /**
   * Returns the name matching {@code index} in {@code method}. If Java parameter name
   * matching is enabled in later versions of java or {@code index} < {@code
   * method.getParameterCount()}, then the iterator will match that index.
   * Otherwise, we'll count the number of fields since JUnit 4's record/replay finds
   * Fields in keyed order.
   *
   * @param method Method to search args for.
   * @param index  Index of the arg of the method.
   * @return Name corresponding to the index in the method's args.  Needs to match
   *         one-to-one with their position and should never skip values or return duplicates.
   */
  String getVariableNameForParameter(Method method, int index) throws LibraryLinkageException;
}
