package com.zalviren.cover.ui.controller.git;

/** Tells whether the environment cache may be used. */
public interface CacheState {

  boolean isEnabled();
}
