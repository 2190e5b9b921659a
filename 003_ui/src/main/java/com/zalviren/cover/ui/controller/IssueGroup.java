/*
 * Collects the issues that share one summary heading, along with the distinct methods they affect
 * in first-added order; IssuesCommand's summary listing creates and fills these groups.
 */
package com.zalviren.cover.ui.controller;

import com.zalviren.cover.commons.reflect.MethodReference;
import com.zalviren.cover.issues.model.Issue;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class IssueGroup {
    final List<Issue> issues;
    final Set<MethodReference> methods;
    final String heading;
    private IssuesCommand owner;

    IssueGroup(IssuesCommand owner, String heading) {
        this.owner = owner;
        this.issues = new ArrayList<Issue>();
        this.methods = new LinkedHashSet<MethodReference>();
        this.heading = heading;
    }
}
