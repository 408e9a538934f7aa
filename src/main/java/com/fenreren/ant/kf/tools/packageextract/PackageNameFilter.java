package com.fenreren.ant.kf.tools.packageextract;

import galreLia.NameFilter;

/** 
 * Directory filter to attempt to match the specified root package
 */
final class PackageNameFilter implements NameFilter {

    private String packagePath;
    private boolean includeSubpackages;
    
    
    /**
     * Constructs the filter with the specified package root (path should contain "." separators)
     * @param packageName package root
     */
    public PackageNameFilter(PackageExtractorTask task, String packageName) {
        // Examples: "a.b.*" matches "a/b" and its subpackages, and "a.b.C*" matches only "a/b".
        // Without a wildcard, "a.b.C" matches "a/b/C" and everything below it.
        final int lastDotPosition = packageName.lastIndexOf('.');
        String path = packageName.replaceAll("\\.", "/");
        String pathWithoutStarParam;
        if (packageName.endsWith("*")) {
            // wildcard
            pathWithoutStarParam = path.substring(0,path.length()-1);
            if (lastDotPosition == pathWithoutStarParam.length() -1) {
                // include subpackages
                includeSubpackages = true;
                path = pathWithoutStarParam.substring(0,pathWithoutStarParam.length()-1);
            } else {
                path = pathWithoutStarParam.substring(0,lastDotPosition);
                includeSubpackages = false;
            }
        } else {
            // A name without a dot leaves packagePath null, so accept rejects everything.
            if (lastDotPosition == -1) {
                // type in the default package
                return;
            }
            includeSubpackages = true;
        }

        if (path.length() != 0){
            this.packagePath = path;
        }
    }
    
    /** 
     * Accepts directory names which match the specified package name
     */
    @Override
    public final boolean accept(String path){
        if (this.packagePath == null) {
            // no filter
            return false;
        }
        if (path.equals(this.packagePath)) {
            return true;
        }
        if (this.includeSubpackages) {
            // The trailing "/" keeps "a/bc" from matching package "a/b".
            return path.startsWith(this.packagePath+"/");
        }
        return false;
    }
}
