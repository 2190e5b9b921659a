package com.zalviren.cover.ui.controller.options;

/**
 * The build tool preferences as a group of options of which at most one may be given.
 */
public class ExclusiveOptionGroup extends BuildToolPreferences {
}
