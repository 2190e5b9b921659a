package com.zalviren.cover.sandbox.execution;

import java.util.concurrent.Callable;

import javax.annotation.Nullable;

import lombok.SneakyThrows;

/**
 * An {@link ExceptionHandler} that gives the default value where a class cannot be found or
 * linked. Other exceptions pass through unchanged.
 */
public enum AbsorbLinkageErrors implements ExceptionHandler {
  INSTANCE;

  @Override
  @SneakyThrows
  public <R> R run(Callable<R> function, @Nullable R onException) {
    try {
      return function.call();
    } catch (ClassNotFoundException | LinkageError e) {
      return onException;
    }
  }
}
