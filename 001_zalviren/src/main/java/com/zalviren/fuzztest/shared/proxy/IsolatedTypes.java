/*
 * Declares accessors that hand back Class objects for Spring, MVC test, persistence, validation
 * and test-annotation types, so callers can work with those types reflectively without linking
 * against them. Absence is reported three ways depending on the accessor: a LinkageError for types
 * the caller needs, an empty Optional for types that may not be present, and a null return for the
 * Nullable annotation accessors. Callers must check each accessor's style before use, since a null
 * or empty result is an expected outcome for the optional groups.
 */
package com.zalviren.fuzztest.shared.proxy;

import java.lang.annotation.Annotation;
import java.util.Optional;

import javax.annotation.Nullable;

public interface IsolatedTypes {
  /**
   * LinkageError is an unchecked Error, so these throws clauses document the failure mode but
   * don't force callers to catch it.
   */
  Class<?> MockMvc() throws LinkageError;

  Class<?> MockMvcBuilders() throws LinkageError;

  Class<?> StandaloneMockMvcBuilder() throws LinkageError;

  Class<?> HttpStatus() throws LinkageError;

  Class<?> MockHttpServletResponse() throws LinkageError;

  Class<?> MvcResult() throws LinkageError;

  Class<?> ResultActions() throws LinkageError;

  Class<?> MockHttpServletRequestBuilder() throws LinkageError;

  Class<?> MockMultipartHttpServletRequestBuilder() throws LinkageError;

  Class<?> MockPart() throws LinkageError;

  Class<?> Part() throws LinkageError;

  Class<?> MockMultipartFile() throws LinkageError;

  Class<?> MockMvcRequestBuilders() throws LinkageError;

  Class<?> ContentResultMatchers() throws LinkageError;

  Class<?> MockMvcResultMatchers() throws LinkageError;

  Class<?> ModelResultMatchers() throws LinkageError;

  Class<?> ViewResultMatchers() throws LinkageError;

  Class<?> StatusResultMatchers() throws LinkageError;

  Class<?> CookieResultMatchers() throws LinkageError;

  Class<?> Model() throws LinkageError;

  Class<?> ModelMap() throws LinkageError;

  Class<?> BindingResult() throws LinkageError;

  Class<? extends Annotation> PathVariable() throws LinkageError;

  Class<?> MultiValueMap() throws LinkageError;

  Class<?> Repository() throws LinkageError;

  Class<? extends Annotation> Transactional() throws LinkageError;

  Class<? extends Annotation> Query() throws LinkageError;

  Class<? extends Annotation> SpringBootConfiguration() throws LinkageError;

  Class<? extends Annotation> SpringBootApplication() throws LinkageError;

  Class<? extends Annotation> ModelAttribute() throws LinkageError;

  Class<? extends Annotation> Configuration() throws LinkageError;

  /**
   * An empty Optional here means the annotation type is unavailable; callers skip the related
   * handling rather than fail.
   */
  Optional<Class<? extends Annotation>> Entity();

  Optional<Class<? extends Annotation>> Document();

  Optional<Class<? extends Annotation>> Embeddable();

  Optional<Class<? extends Annotation>> MappedSuperclass();

  Optional<Class<? extends Annotation>> GeneratedValue();

  Class<?> getCookieClass() throws LinkageError;

  Class<?> Matchers() throws LinkageError;

  Class<?> RequestBuilder() throws LinkageError;

  Class<?> KeyHolder() throws LinkageError;

  /**
   * These accessors declare no throws clause, though, being unchecked, a LinkageError can still
   * escape them.
   */
  Class<?> PlatformTransactionManager();

  Class<?> TransactionDefinition();

  Class<?> TransactionStatus();

  Optional<Class<?>> MethodValidationPostProcessor();

  Optional<Class<? extends Annotation>> Validated();

  Class<?> BeanCreationException();

  Class<?> BeanInstantiationException();

  Class<?> InitialzingBean();

  /**
   * A null return means the annotation type isn't available; each Nullable accessor must be
   * null-checked before calling methods on its result.
   */
  @Nullable
  Class<? extends Annotation> InTestsUseClasses();

  @Nullable
  Class<? extends Annotation> InTestsUseStrings();

  @Nullable
  Class<? extends Annotation> InTestsUseEnums();

  @Nullable
  Class<? extends Annotation> InTestsUseCharacters();

  @Nullable
  Class<? extends Annotation> InTestsUseBytes();

  @Nullable
  Class<? extends Annotation> InTestsUseShorts();

  @Nullable
  Class<? extends Annotation> InTestsUseIntegers();

  @Nullable
  Class<? extends Annotation> InTestsUseLongs();

  @Nullable
  Class<? extends Annotation> InTestsUseFloats();

  @Nullable
  Class<? extends Annotation> InTestsUseDoubles();

  @Nullable
  Class<? extends Annotation> InterestingTestFactory();

  @Nullable
  Class<? extends Annotation> InTestsMock();

  @Nullable
  Class<? extends Annotation> InTestsUseFactories();

  @Nullable
  Class<? extends Annotation> InTestsUseFactoriesRepeatable();

  @Nullable
  Class<? extends Annotation> InTestsUseLLM();
}
