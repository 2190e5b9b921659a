package com.zalviren.fuzztest.shared.proxy;

import com.zalviren.fuzztest.shared.proxy.spring.ControllerMethodParam;
import com.zalviren.fuzztest.shared.proxy.spring.EndpointMappingInfo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Provides Spring-related features during in-test construction.
 */
public interface SpringObjectConstructor {

  /**
   * A predicate for testing whether a given type is a SpringBoot controller based on its
   * annotations. See {@link #getSpringBootControllerRequestMapping(Executable)}.
   *
   * @param type The class the test is attempting to use.
   * @return true if the class is a Controller.
   */
  default boolean isSpringBootController(Class<?> type) {
    // The defaults below describe a project without Spring: no controllers, no mappings, no
    // parameters.
    return false;
  }

  /**
   * Returns mapping info for a Spring Controller, for use when simulating calls into Spring
   * controllers.
   *
   * @param executableType A method or constructor.  Should be within or related to a Spring
   *                       Controller.
   * @return A class encapsulating the externally-facing address for the given Controller
   *         method or constructor.
   */
  @Nullable
  default EndpointMappingInfo getSpringBootControllerRequestMapping(Executable executableType) {
    // Null means no mapping, so callers must check before building a request.
    return null;
  }

  /**
   * Returns names and default (or "".equals for no default) values of Spring Controller args for a
   * given constructor.
   *
   * <p>For a given Controller method like
   *
   * <p><code>getResource(@RequestParam(value = "arg", defaultValue = "3") String input,
   * InputStream input)</code>
   *
   * <p>this method should yield a list like:
   * <pre><code>[
   *  {request_param: Parameter[String input], default: "3"},
   *  {body_param: Parameter[InputStream input]}]
   * </code></pre>
   *
   * @param executableType A method or constructor.  Should be within or related to a Spring
   *                       Controller.
   * @return A list of pairs, where the first is the "top-level" Java parameter corresponding to the
   *     ith argument of {@code executableType}, and the second is the annotations associated with
   *     that parameter, if any.
   */
  default List<ControllerMethodParam> getControllerMethodParameterNamesAndDefaultValues(
      Executable executableType) {
    // A new mutable list on every call, so callers may add to it without affecting later calls.
    return new ArrayList<>();
  }

  /**
   * True if the given argument of a given controller method is annotated w/ SpringBoot's
   * RequestParam.
   */
  default boolean isRequestParamSupportedParameter(Method method, int parameterIndex) {
    // Default false for every method and index, whether or not the index is in range.
    return false;
  }

  /**
   * True if the given argument of a given controller method is annotated w/ SpringBoot's
   * ModelAttribute.
   */
  default boolean isModelAttributeSupportedParameter(Method method, int parameterIndex) {
    return false;
  }

  /** Predicate for testing whether it is acceptable or desirable to omit a controller parameter.  */
  default boolean isRequiredControllerParameter(Class<?> type, Annotation[] annotations) {
    // Default false for every type and annotation set.
    return false;
  }

  /**
   * If the given annotation is a RequestHeader, returns the name of the header.
   */
  default String getRequestHeaderName(Annotation annotation) {
    // Returns null although the method is not marked @Nullable, so callers must null-check the
    // name.
    return null;
  }

  /**
   * If this annotation is a RequestHeader, returns whether the header is required.
   */
  default boolean isRequestHeaderRequired(Annotation annotation) {
    // Default false means a header is treated as not required.
    return false;
  }

  /**
   * If this annotation is a RequestBody, returns whether it is required.
   */
  default boolean isRequestBodyRequired(Annotation annotation) {
    // Default false means a body is treated as not required.
    return false;
  }
}
