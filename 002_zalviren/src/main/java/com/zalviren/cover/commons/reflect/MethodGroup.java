package com.zalviren.cover.commons.reflect;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The methods that one test exercises, in the order given.
 */
public final class MethodGroup {
    private final List<MethodSignature> signatures;

    public MethodGroup(MethodSignature... signatures) {
        this.signatures = Collections.unmodifiableList(Arrays.asList(signatures));
    }

    public List<MethodSignature> getSignatures() {
        return signatures;
    }
}
