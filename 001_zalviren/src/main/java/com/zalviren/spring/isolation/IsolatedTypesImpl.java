/*
 * Returns Class objects for Spring MVC test, web, data, JDBC, transaction, validation and bean
 * types, for servlet and persistence types, for Hamcrest Matchers and for the project's cover
 * annotations, so callers can reach these types through the IsolatedTypes interface without naming
 * them. A class literal is resolved when its expression runs, so a type missing from the runtime
 * class path shows up as a LinkageError at that moment. The persistence, Mongo Document,
 * transaction and validation getters catch that error and return Optional.empty() or null; the
 * other getters let it reach the caller. getCookieClass finds its type through reflection instead
 * of a literal.
 */
package com.zalviren.spring.isolation;

import com.zalviren.cover.annotations.InTestsMock;
import com.zalviren.cover.annotations.InTestsUseBytes;
import com.zalviren.cover.annotations.InTestsUseCharacters;
import com.zalviren.cover.annotations.InTestsUseClasses;
import com.zalviren.cover.annotations.InTestsUseDoubles;
import com.zalviren.cover.annotations.InTestsUseEnums;
import com.zalviren.cover.annotations.InTestsUseFactories;
import com.zalviren.cover.annotations.InTestsUseFloats;
import com.zalviren.cover.annotations.InTestsUseIntegers;
import com.zalviren.cover.annotations.InTestsUseLongs;
import com.zalviren.cover.annotations.InTestsUseShorts;
import com.zalviren.cover.annotations.InTestsUseStrings;
import com.zalviren.cover.annotations.InterestingTestFactory;
import com.zalviren.cover.annotations.experimental.InTestsUseLLM;
import com.zalviren.fuzztest.shared.proxy.IsolatedTypes;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.Nullable;
import javax.persistence.Embeddable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.MappedSuperclass;
import javax.servlet.http.Part;

import org.hamcrest.Matchers;
import org.springframework.beans.BeanInstantiationException;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.repository.Repository;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockPart;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.result.ContentResultMatchers;
import org.springframework.test.web.servlet.result.CookieResultMatchers;
import org.springframework.test.web.servlet.result.MockMvcResultMatchers;
import org.springframework.test.web.servlet.result.ModelResultMatchers;
import org.springframework.test.web.servlet.result.StatusResultMatchers;
import org.springframework.test.web.servlet.result.ViewResultMatchers;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.test.web.servlet.setup.StandaloneMockMvcBuilder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.ui.Model;
import org.springframework.ui.ModelMap;
import org.springframework.util.MultiValueMap;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.validation.beanvalidation.MethodValidationPostProcessor;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;

public class IsolatedTypesImpl implements IsolatedTypes {

  /**
   * The throws clause only documents the unchecked LinkageError raised when MockMvc cannot be
   * resolved; it does not force callers to catch it.
   */
  @Override
  public Class<?> MockMvc() throws LinkageError {
    return MockMvc.class;
  }

  @Override
  public Class<?> MockMvcBuilders() throws LinkageError {
    return MockMvcBuilders.class;
  }

  @Override
  public Class<?> StandaloneMockMvcBuilder() throws LinkageError {
    return StandaloneMockMvcBuilder.class;
  }

  @Override
  public Class<?> HttpStatus() throws LinkageError {
    return HttpStatus.class;
  }

  @Override
  public Class<?> MockHttpServletResponse() throws LinkageError {
    return MockHttpServletResponse.class;
  }

  @Override
  public Class<?> MvcResult() throws LinkageError {
    return MvcResult.class;
  }

  @Override
  public Class<?> ResultActions() throws LinkageError {
    return ResultActions.class;
  }

  /**
   * The two request builder types are returned separately; in Spring's test API,
   * MockMultipartHttpServletRequestBuilder extends MockHttpServletRequestBuilder.
   */
  @Override
  public Class<?> MockHttpServletRequestBuilder() throws LinkageError {
    return MockHttpServletRequestBuilder.class;
  }

  @Override
  public Class<?> MockMultipartHttpServletRequestBuilder() throws LinkageError {
    return MockMultipartHttpServletRequestBuilder.class;
  }

  /**
   * Part is the servlet API's multipart interface, and MockPart is Spring's test implementation of
   * it.
   */
  @Override
  public Class<?> Part() throws LinkageError {
    return Part.class;
  }

  @Override
  public Class<?> MockPart() throws LinkageError {
    return MockPart.class;
  }

  @Override
  public Class<?> MockMultipartFile() throws LinkageError {
    return MockMultipartFile.class;
  }

  @Override
  public Class<?> MockMvcRequestBuilders() throws LinkageError {
    return MockMvcRequestBuilders.class;
  }

  /**
   * Each result matcher class is resolved from its own literal, so one missing class fails only
   * its own getter.
   */
  @Override
  public Class<?> ContentResultMatchers() throws LinkageError {
    return ContentResultMatchers.class;
  }

  @Override
  public Class<?> MockMvcResultMatchers() throws LinkageError {
    return MockMvcResultMatchers.class;
  }

  @Override
  public Class<?> ModelResultMatchers() throws LinkageError {
    return ModelResultMatchers.class;
  }

  @Override
  public Class<?> ViewResultMatchers() throws LinkageError {
    return ViewResultMatchers.class;
  }

  @Override
  public Class<?> StatusResultMatchers() throws LinkageError {
    return StatusResultMatchers.class;
  }

  @Override
  public Class<?> CookieResultMatchers() throws LinkageError {
    return CookieResultMatchers.class;
  }

  @Override
  public Class<?> Model() throws LinkageError {
    return Model.class;
  }

  @Override
  public Class<?> ModelMap() throws LinkageError {
    return ModelMap.class;
  }

  @Override
  public Class<?> BindingResult() throws LinkageError {
    return BindingResult.class;
  }

  /**
   * Getters for annotation types return Class<? extends Annotation>, so callers can pass the
   * result straight to getAnnotation or isAnnotationPresent with no cast.
   */
  @Override
  public Class<? extends Annotation> PathVariable() throws LinkageError {
    return PathVariable.class;
  }

  @Override
  public Class<?> MultiValueMap() throws LinkageError {
    return MultiValueMap.class;
  }

  @Override
  public Class<?> Repository() throws LinkageError {
    return Repository.class;
  }

  @Override
  public Class<? extends Annotation> Transactional() throws LinkageError {
    return Transactional.class;
  }

  /**
   * Spring Data JPA's Query annotation is resolved directly and throws if it is absent, unlike the
   * javax.persistence annotations below, which go through loadOptionalAnnotation.
   */
  @Override
  public Class<? extends Annotation> Query() throws LinkageError {
    return Query.class;
  }

  @Override
  public Class<? extends Annotation> SpringBootConfiguration() throws LinkageError {
    return SpringBootConfiguration.class;
  }

  @Override
  public Class<? extends Annotation> SpringBootApplication() throws LinkageError {
    return SpringBootApplication.class;
  }

  /**
   * This getter and Configuration declare no throws clause, but a class that cannot be resolved
   * still raises the same unchecked LinkageError.
   */
  @Override
  public Class<? extends Annotation> ModelAttribute() {
    return ModelAttribute.class;
  }

  @Override
  public Class<? extends Annotation> Configuration() {
    return Configuration.class;
  }

  /**
   * Hamcrest's Matchers factory class lies outside Spring but is resolved in the same direct way.
   */
  @Override
  public Class<?> Matchers() throws LinkageError {
    return Matchers.class;
  }

  @Override
  public Optional<Class<? extends Annotation>> Entity() {
    // The literal sits inside the supplier so that it is resolved within loadOptionalAnnotation's
    // try block; if the JPA annotations are absent, the result is Optional.empty() instead of an
    // error.
    return loadOptionalAnnotation(() -> Entity.class);
  }

  @Override
  public Optional<Class<? extends Annotation>> Document() {
    // Spring Data MongoDB's Document annotation, optional in the same way as the JPA annotations.
    return loadOptionalAnnotation(() -> Document.class);
  }

  @Override
  public Optional<Class<? extends Annotation>> Embeddable() {
    return loadOptionalAnnotation(() -> Embeddable.class);
  }

  @Override
  public Optional<Class<? extends Annotation>> MappedSuperclass() {
    return loadOptionalAnnotation(() -> MappedSuperclass.class);
  }

  @Override
  public Class<?> RequestBuilder() throws LinkageError {
    return RequestBuilder.class;
  }

  /**
   * KeyHolder comes from Spring JDBC and, like the other direct getters, lets a LinkageError
   * propagate.
   */
  @Override
  public Class<?> KeyHolder() throws LinkageError {
    return KeyHolder.class;
  }

  @Override
  public Optional<Class<? extends Annotation>> GeneratedValue() {
    // GeneratedValue also goes through loadOptionalAnnotation, so if javax.persistence is absent
    // the result is an empty Optional.
    return loadOptionalAnnotation(() -> GeneratedValue.class);
  }

  @Override
  public Class<?> getCookieClass() {
    // Takes the first declared MockHttpServletResponse method named addCookie and returns the type
    // of its first parameter; if no such method is declared, get() throws NoSuchElementException.
    return Arrays.stream(MockHttpServletResponse.class.getDeclaredMethods())
        .filter(method -> method.getName().equals("addCookie"))
        .findFirst()
        .get()
        .getParameters()[0]
        .getType();
  }

  private Optional<Class<? extends Annotation>> loadOptionalAnnotation(
      Supplier<Class<? extends Annotation>> supplier) {
    // Catches only LinkageError, such as a NoClassDefFoundError for a missing class; any other
    // exception from the supplier propagates.
    try {
      return Optional.of(supplier.get());
    } catch (LinkageError e) {
      return Optional.empty();
    }
  }

  @Override
  public Class<?> TransactionDefinition() {
    // Resolving the literal inside try means a missing Spring transaction module yields null
    // instead of an error, so callers have to check for null.
    try {
      return TransactionDefinition.class;
    } catch (LinkageError e) {
      return null;
    }
  }

  @Override
  public Class<?> TransactionStatus() {
    try {
      // Follows the same null-on-LinkageError pattern as TransactionDefinition.
      return TransactionStatus.class;
    } catch (LinkageError e) {
      return null;
    }
  }

  @Override
  public Class<?> PlatformTransactionManager() {
    try {
      return PlatformTransactionManager.class;
    } catch (LinkageError e) {
      return null;
    }
  }

  @Override
  public Optional<Class<?>> MethodValidationPostProcessor() {
    try {
      // Reports absence with Optional.empty() rather than null, unlike the transaction getters
      // above.
      return Optional.of(MethodValidationPostProcessor.class);
    } catch (LinkageError e) {
      return Optional.empty();
    }
  }

  @Override
  public Optional<Class<? extends Annotation>> Validated() {
    try {
      return Optional.of(Validated.class);
    } catch (LinkageError e) {
      return Optional.empty();
    }
  }

  /**
   * Spring bean exception types are resolved directly with no catch, so a missing class throws to
   * the caller.
   */
  @Override
  public Class<?> BeanCreationException() {
    return BeanCreationException.class;
  }

  @Override
  public Class<?> BeanInstantiationException() {
    return BeanInstantiationException.class;
  }

  /**
   * Returns Spring's InitializingBean interface, with no LinkageError handling.
   */
  @Override
  public Class<?> InitialzingBean() {
    return InitializingBean.class;
  }

  /**
   * The project's cover annotations from com.zalviren.cover.annotations are returned directly as
   * class literals, with no LinkageError handling.
   */
  @Override
  public Class<? extends Annotation> InTestsUseClasses() {
    return InTestsUseClasses.class;
  }

  @Override
  @Nullable
  public Class<? extends Annotation> InTestsUseStrings() {
    return InTestsUseStrings.class;
  }

  @Override
  @Nullable
  public Class<? extends Annotation> InTestsUseEnums() {
    return InTestsUseEnums.class;
  }

  @Override
  @Nullable
  public Class<? extends Annotation> InTestsUseCharacters() {
    return InTestsUseCharacters.class;
  }

  @Override
  @Nullable
  public Class<? extends Annotation> InTestsUseBytes() {
    return InTestsUseBytes.class;
  }

  @Override
  @Nullable
  public Class<? extends Annotation> InTestsUseShorts() {
    return InTestsUseShorts.class;
  }

  @Override
  @Nullable
  public Class<? extends Annotation> InTestsUseIntegers() {
    return InTestsUseIntegers.class;
  }

  @Override
  @Nullable
  public Class<? extends Annotation> InTestsUseLongs() {
    return InTestsUseLongs.class;
  }

  @Override
  @Nullable
  public Class<? extends Annotation> InTestsUseFloats() {
    return InTestsUseFloats.class;
  }

  @Override
  @Nullable
  public Class<? extends Annotation> InTestsUseDoubles() {
    return InTestsUseDoubles.class;
  }

  @Override
  public Class<? extends Annotation> InterestingTestFactory() {
    return InterestingTestFactory.class;
  }

  @Override
  @Nullable
  public Class<? extends Annotation> InTestsMock() {
    return InTestsMock.class;
  }

  @Override
  @Nullable
  public Class<? extends Annotation> InTestsUseFactories() {
    return InTestsUseFactories.class;
  }

  @Override
  @Nullable
  public Class<? extends Annotation> InTestsUseFactoriesRepeatable() {
    // Returns the Repeatable type nested inside InTestsUseFactories, not InTestsUseFactories
    // itself.
    return InTestsUseFactories.Repeatable.class;
  }

  @Override
  @Nullable
  public Class<? extends Annotation> InTestsUseLLM() {
    // InTestsUseLLM comes from the experimental subpackage of the cover annotations but is
    // returned in the same direct way.
    return InTestsUseLLM.class;
  }
}
