package com.zalviren.cover.commons.testframework;

/**
 * Testing frameworks that tests can be written for.
 */
public enum TestFramework {
    JUnit4point11to12("JUnit 4.11-4.12"),
    JUnit4point13("JUnit 4.13"),
    JUnitJupiter5("JUnit Jupiter 5"),
    TestNG("TestNG");

    private final String label;

    TestFramework(String label) {
        this.label = label;
    }

    /**
     * The name shown to users.
     */
    public String label() {
        return label;
    }
}
