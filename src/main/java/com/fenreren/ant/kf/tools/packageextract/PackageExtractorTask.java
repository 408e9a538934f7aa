package com.fenreren.ant.kf.tools.packageextract;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import galreLia.ClasspathEntry;
import galreLia.ClasspathUtils;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * 
 * A task intended to list package names 
 */
public class PackageExtractorTask extends Task {

	public String classpath = "";
	/**
	 * This separator only parses the input classpath. The output is always joined with ':'.
	 */
	public char pathSeparator = System.getProperty("path.separator").charAt(0);
	private String property;
	
	/**
	 * set the property in which the package list is to be stored.
	 * @param property property
	 */
	public void setOutputProperty(String property){
		this.property = property;
	}
	
	/**
	 * the classpath as supplied by the task.
	 * @param path the classpath as supplied by the task.
	 */
	public void setClasspath(String path) {
		this.classpath = path;
	}

	/**
	 * set the path separator
	 * @param separator the string of size 1.
	 */
	public void setPathSeparator(String separator) {
		String trimmed = separator.trim();
		if (trimmed.length() == 1) {
			this.pathSeparator = trimmed.charAt(0);
		}
	}
	
	public void execute(){
		// Checked before any scanning, so a missing option fails without side effects.
		if (this.property == null){
			throw new BuildException("Output property option not set");
		}
		ClasspathEntry[] classpath = ClasspathUtils.parseClasspath(this.classpath, this.pathSeparator);
		
		// find all kf files in the classpath
		KfFileMatcher kfFilesFilter = new KfFileMatcher(this);
		
		ArrayList typenames = new ArrayList(); 
		// for each classpath entry
		for (int i = 0, clen = classpath.length; i < clen; i++){
			ClasspathEntry entry = classpath[i];
			String[] kfFiles = entry.listFiles(kfFilesFilter);
			// for each kfFile
			for (int j = 0, jlen = kfFiles.length; j < jlen; j++){
				String kfFile = kfFiles[j];
				// open stream
				Properties properties = new Properties();
				// The finally block closes the stream even when loading fails. An unreadable kf
				// file is skipped and its types are lost.
				InputStream inputStream = entry.openStream(kfFile);
				try {
					properties.load(inputStream);
				} catch (IOException e1) {
					// skip an unreadable kf file
					continue;
				} finally {
					try {
						inputStream.close();
					}catch (Exception ex){
						// ignore
					}
				}
				String typeNames;
				// "types" holds comma-separated type names, which may end in a '*' wildcard.
				if ((typeNames = properties.getProperty("types")) != null){
					String[] types = ClasspathUtils.splitNonEmpty(typeNames, ',');
					for (int t = 0, num = types.length; t < num; t++){
						// populate the types that are defined in this kf file
						typenames.add(types[t]); 
					}
				}
			}
		}

		// list packages
		ArrayList packages = new ArrayList();
		for (Iterator iterator = typenames.iterator(); iterator.hasNext();){
			String typeName = (String) iterator.next();
			PackageNameFilter packageNameFilter = new PackageNameFilter(this, typeName);
			for (int i = 0, clen = classpath.length; i < clen; i++){
				ClasspathEntry entry = classpath[i];
				String[] packagePaths = entry.listDirectories(packageNameFilter);
				for (int j = 0, jlen = packagePaths.length; j < jlen; j++){
					String packagePath = packagePaths[j];
					String packagePathDottedFormat = packagePath.replace("/",".");
					// indexOf removes duplicates while keeping first-seen order across entries and
					// types.
					if (packages.indexOf(packagePathDottedFormat) == -1){
						packages.add(packagePathDottedFormat);
					}
				}
			}
		}
		
		StringBuilder s = new StringBuilder();
		for (Iterator iterator = packages.iterator(); iterator.hasNext();) {
			String pack = (String) iterator.next();
			if (s.length() != 0) {
				// The separator is fixed at ':', whatever pathSeparator is.
				s.append(':');
			}
			s.append(pack);
		}
		
		getProject().setProperty(this.property, s.toString());
	}
	
	
}
