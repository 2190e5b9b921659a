package com.zalviren.cover.message.detector;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a command-line option that will be removed, with the reason shown to users who pass it.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface DeprecatedForRemoval {

    Reason reason();

    /**
     * Why options are being removed.
     */
    enum Reason {
        CONFIGURABLE_BUILD_SYSTEM(
                "The build system is now configured by the project's own build files, so this option is ignored."),
        ENVIRONMENT_VARIABLES(
                "Set the environment variables in the shell that starts the program instead.");

        private final String message;

        Reason(String message) {
            this.message = message;
        }

        /**
         * The text shown to users.
         */
        public String message() {
            return message;
        }
    }
}
