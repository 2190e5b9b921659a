package com.zalviren.fuzztest.shared.proxy.junit4;

/**
 * A listener to the runs of an {@link IJUnitCore}, made by {@link JUnit4Factories}.
 */
public interface IRunListener {
}
