/*
 * Lists compliance levels JDK3 to JDK25 in ascending order, so enum ordinal comparison follows
 * release order.
 */
package com.zalviren.cover.commons.system;

/**
 * Java language compliance levels.
 */
public enum ComplianceLevel {
    JDK3, JDK4, JDK5, JDK6, JDK7, JDK8, JDK9, JDK10, JDK11, JDK12, JDK13, JDK14,
    JDK15, JDK16, JDK17, JDK18, JDK19, JDK20, JDK21, JDK22, JDK23, JDK24, JDK25
}
