/*
 * Adapts SummaryGeneratingListener. ILauncherImpl.unwrap hands getImpl's listener to the launcher,
 * and the three methods read the summary that it keeps.
 */
package com.zalviren.junit5.isolation;

import com.zalviren.fuzztest.shared.proxy.junit5.ISummaryGeneratingListener;

import java.io.PrintWriter;

import org.junit.platform.launcher.listeners.SummaryGeneratingListener;

/**
 * Wraps a SummaryGeneratingListener and reads the summary of its last execution.
 */
class ISummaryGeneratingListenerImpl implements ISummaryGeneratingListener {
  private final SummaryGeneratingListener impl;

  ISummaryGeneratingListenerImpl(SummaryGeneratingListener impl) {
    this.impl = impl;
  }

  @Override
  public long getTestsSucceededCount() {
    // getSummary is read again on each call, so every count comes from the summary at the moment
    // of asking.
    return impl.getSummary().getTestsSucceededCount();
  }

  @Override
  public long getTestsFailedCount() {
    return impl.getSummary().getTestsFailedCount();
  }

  @Override
  public void printFailuresTo(PrintWriter writer) {
    impl.getSummary().printFailuresTo(writer);
  }

  SummaryGeneratingListener getImpl() {
    return impl;
  }
}
