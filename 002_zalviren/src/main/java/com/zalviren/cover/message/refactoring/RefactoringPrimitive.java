package com.zalviren.cover.message.refactoring;

/**
 * One change to the user's project that a message offers.
 */
public interface RefactoringPrimitive {
}
