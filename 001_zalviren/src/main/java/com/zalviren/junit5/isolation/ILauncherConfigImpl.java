/*
 * Holds a LauncherConfig made by ILauncherConfigBuilderImpl.build; getImpl hands the wrapped
 * config back to package code.
 */
package com.zalviren.junit5.isolation;

import com.zalviren.fuzztest.shared.proxy.junit5.ILauncherConfig;

import org.junit.platform.launcher.core.LauncherConfig;

/**
 * Wraps a LauncherConfig.
 */
class ILauncherConfigImpl implements ILauncherConfig {
  private final LauncherConfig impl;

  ILauncherConfigImpl(LauncherConfig impl) {
    this.impl = impl;
  }

  LauncherConfig getImpl() {
    return impl;
  }
}
