/*
 * A located method item that reports its kind as TEST_METHOD and passes its location, context,
 * shared method group reference and expected group on to MethodItem.
 */
package com.zalviren.combiner.merge;

import com.zalviren.combiner.location.Location;
import com.zalviren.combiner.location.LocationKind;
import com.zalviren.cover.commons.reflect.MethodGroup;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Located method item whose kind is a test method.
 */
public final class TestMethodItem extends MethodItem {

    /**
     * Passes the AtomicReference on as is, so the group it holds is shared with other holders of
     * the same reference.
     */
    TestMethodItem(Location location, SymbolContext context,
        AtomicReference<MethodGroup> methodGroup, Optional<MethodGroup> expectedGroup
    ) {
        super(location, context, methodGroup, expectedGroup);
    }

    @Override
    final LocationKind getKind() {
        return LocationKind.TEST_METHOD;
    }
}
