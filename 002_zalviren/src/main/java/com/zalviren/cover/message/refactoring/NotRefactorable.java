package com.zalviren.cover.message.refactoring;

/**
 * Marks a message that offers no refactoring: its getRefactorings() is empty.
 */
public interface NotRefactorable {
}
