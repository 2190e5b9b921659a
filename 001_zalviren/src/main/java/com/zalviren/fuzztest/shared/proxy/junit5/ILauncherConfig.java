package com.zalviren.fuzztest.shared.proxy.junit5;

/**
 * The configuration of a launcher, made by {@link ILauncherConfigBuilder}.
 */
public interface ILauncherConfig {
}
