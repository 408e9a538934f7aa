package com.fenreren.ant.kf.tools.propertiesextract;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import galreLia.ClasspathEntry;
import galreLia.ClasspathUtils;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * PropertiesExtractor task
 */
public class PropertiesExtractorTask extends Task {

	/** The prefix of the the property to be set */
	private String prefix;
	
	/** The search classpath value */
	public String classpath = "";
	
	/** The system path separator */
	public char pathSeparator = System.getProperty("path.separator").charAt(0);

    /**
     * Set by KfFilter once a ".kf" name is accepted and never reset here, so a task instance reads
     * at most one such file.
     */
    boolean found;

    /**
     * Set the prefix of the property to be set.
     * @param prefixName property name prefix
     */
    public void setPrefixProperty(String prefixName) {
		this.prefix = prefixName;
    }
    
    /**
     * Set the search classpath value.
     * 
     * @param newClasspath the classpath
     */
    public void setClasspath(String newClasspath) {
    	classpath = newClasspath;
    }
    
    /**
     * Set the path separator to use in the classpath.
     * 
     * @param pathSeparator
     */
    public void setPathSeparator(String pathSeparator) {
    	// Blank or multi-character values are ignored and the separator already set is kept.
    	String s = pathSeparator.trim();
    	if (s.length() == 1) { // accept only one character
    		this.pathSeparator = s.charAt(0);
    	}
    }
    

    public void execute() {
        // The prefix is required because both output property names are built from it.
        if (prefix == null)
            throw new BuildException("Output prefix option not set");
        ClasspathEntry[] classpaths= ClasspathUtils.parseClasspath(classpath, pathSeparator);
        KfFilter kfFilter=new KfFilter(this);
        loop:for (ClasspathEntry e:classpaths) {
        	String[] files = e.listFiles(kfFilter);
        	// Because the filter accepts one name in total, each listing yields at most one file,
        	// and entries after the one holding it list nothing.
        	if (files.length == 1) {
            
        		String kfFile = files[0];
        		Properties props = new Properties();
        		InputStream in = e.openStream(kfFile);
        		try {
        			props.load(in);
        			String name = props.getProperty("name");
        			if (name == null) {
        				getProject().log("Cannot found property 'name' in "+kfFile, Project.MSG_ERR);        			
        			} else {
        				getProject().setProperty(prefix+".name",name);
        			}

        			String version = props.getProperty("version");
        			if (version == null) {
        				getProject().log("Cannot found property 'version' in "+kfFile, Project.MSG_ERR);        			
        			} else {
        				// With prefix "kf" the properties set are kf.name and kf.version.
        				getProject().setProperty(prefix+".version",version);
        			}
        		} catch (IOException ioe) {
        			// unreadable file, try the next classpath entry
        			continue loop;
        		} finally {
        			// A failure while closing is ignored so it does not replace the outcome of the
        			// read.
        			try {
        				in.close();
        			} catch (Exception ignore) {}
        		}
        		// Stops after the first ".kf" file that was read, even if name or version was
        		// missing from it.
        		return;
        	}
        }
		// Also reached when reading the found file failed, since the later entries then list
		// nothing.
		getProject().log("Cannot found '*.kf' file", Project.MSG_ERR);
    }
    

}
