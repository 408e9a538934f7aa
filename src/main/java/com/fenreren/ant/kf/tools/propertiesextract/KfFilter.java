/*
 * Name filter that accepts only the first entry ending in ".kf" seen by its task; once the task's
 * shared found flag is set, every later entry is rejected.
 */
package com.fenreren.ant.kf.tools.propertiesextract;

import galreLia.NameFilter;

/**
 * Filter *.kf file
 */
final class KfFilter implements NameFilter {

    private PropertiesExtractorTask task;

    KfFilter(PropertiesExtractorTask task) {
        this.task = task;
    }

    @Override
    public final boolean accept(String entry) {
        if (!task.found) {
            if (entry.endsWith(".kf")) {
                task.found = true;
                return true;
            }
        }
        return false;
    }
}
