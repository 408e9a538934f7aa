package com.fenreren.ant.kf.tools.packageextract;

import galreLia.NameFilter;

/**
 * FileNameFilter that accepts all KF files.
 */
final class KfFileMatcher implements NameFilter {

    // --------------------------------------------------------------------
     // --------------------------------------------------------------------
     // Constructors
     // --------------------------------------------------------------------
     // --------------------------------------------------------------------

    KfFileMatcher(PackageExtractorTask task){
    }
    
    // --------------------------------------------------------------------
    // --------------------------------------------------------------------
    // Methods
    // --------------------------------------------------------------------
    // --------------------------------------------------------------------
    
    /**
     * accepts a file if its name ends with ".kf"
     * @param name the name
     */
    @Override
    public final boolean accept(String name){
        // Case-sensitive suffix test. The constructor keeps no state, so a single instance serves
        // every classpath entry.
        return name.endsWith(".kf");
    }

}
