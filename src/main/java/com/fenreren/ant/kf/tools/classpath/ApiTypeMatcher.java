package com.fenreren.ant.kf.tools.classpath;

import java.util.HashMap;

import galreLia.ClasspathEntry;
import galreLia.NameFilter;
import galreLia.ScanAbortException;

/**
 * Matches API types
 */
final class ApiTypeMatcher implements NameFilter {

	private HashMap apiTypes;
	private ClasspathEntry classpathEntry;
	private APIClasspathExtractorTask task;
	
	ApiTypeMatcher(APIClasspathExtractorTask task, HashMap apiTypes, ClasspathEntry classpathEntry){
		this.task = task;
		this.apiTypes = apiTypes;
		this.classpathEntry = classpathEntry;
	}

	
	/** 
	 * accepts the resource only if it is one of the API classes
	 * contained by the image file.
	 * @param name name
	 */
	@Override
	public final boolean accept(String name){
		// One match classifies the entry, so the next call aborts the listing. Each entry gets its
		// own matcher, so this flag is never shared.
		if (matched){
			// abort
			throw new ScanAbortException();
		}
		if (!name.endsWith(".class")) {
			// not a class file - it is not an API object
			return false;
		}
		// The name must equal a key exactly, including the ".class" suffix.
		if (this.apiTypes.get(name) == null){
			return false;
		}
		if (this.task.verbose) {
			System.out.println("Classpath ["+classpathEntry+"] contains API type "+name);
		}
		matched = true;
		return true;
	}

	private boolean matched;
	
}
