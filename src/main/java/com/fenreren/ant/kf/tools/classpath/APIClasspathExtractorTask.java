package com.fenreren.ant.kf.tools.classpath;

import com.fenreren.soar.reader.IDebugSoarFileReader;
import com.fenreren.soar.reader.IDebugSoarFileReaderSet;
import com.fenreren.soar.reader.ImageReadException;
import com.fenreren.soar.world.IJavaModelFactory;
import com.fenreren.soar.world.IJavaType;
import com.fenreren.soar.world.ISoarWorld;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ServiceLoader;

import galreLia.ClasspathEntry;
import galreLia.ClasspathUtils;
import galreLia.ClasspathExtractorError;
import galreLia.ErrorReport;
import galreLia.InternalLimitError;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * A task intended to build API and non-API classpath components from 
 * a kernel image and a classpath string.
 * For a service integrated in this task to work,
 * an API for building the JVM model must be
 * provided
 * 
 */
public class APIClasspathExtractorTask extends Task {

	private static final String DEFAULT_READER_FORMAT = "elf";
	private static final String CLASSFILE_EXTENSION = ".class";
	public String kernelFilename;
	private boolean isBigEndian;
	private String readerFormat = DEFAULT_READER_FORMAT; 
	public String classpath = "";
	public char pathSeparator;
	private String outputAPIClasspathProperty;
	private String outputNotAPIClasspathProperty;

	{
		// Default separator is the platform's; setPathSeparator may replace it later.
		pathSeparator = System.getProperty("path.separator").charAt(0);
	}
	
	public void setOutputAPIClasspathProperty(String source){
		outputAPIClasspathProperty = source;
	}
	
	public void setOutputNotAPIClasspathProperty(String source){
		outputNotAPIClasspathProperty = source;
	}
	
	public void setClasspath(String path) {
		this.classpath = path;
	}

	public void setKernelFilename(String kernelFilename) {
		this.kernelFilename = kernelFilename;
	}
	
	public void setReaderFormat(String readerFormat){
		this.readerFormat = readerFormat;
	}
	
	/**
	 * Allowed values are "little" or "big"
	 * @param endianness the endianness
	 */
	public void setEndianness(String endianness){
		// Any value other than "little" (case-insensitive), including typos, selects big endian.
		if (endianness.equalsIgnoreCase("little")) {
			this.isBigEndian = false;
		} else {
			this.isBigEndian = true;
		}
	}
	
	/**
	 * set the path separator
	 * @param separator the string of size 1.
	 */
	public void setPathSeparator(String separator) {
		// Ignored unless exactly one character remains after trimming, so the current separator
		// stays.
		String trimmed = separator.trim();
		if (trimmed.length() == 1) {
			this.pathSeparator = trimmed.charAt(0);
		}
	}
	
	
	/**
	 * set verbose
	 * @param verbose verbose
	 */
	public void setVerbose(boolean verbose){
		this.verbose = verbose;
	}
	
	
	
	/**
	 * Returns the reader used by this task for reading kernel files
	 * @return the reader used by this task for reading kernel files
	 */
	public IDebugSoarFileReader getDebugSoarFileReader(String formatName){
		// The first reader set offering a reader for the format wins, in ServiceLoader iteration
		// order.
		for (Iterator iter = this.readerSet.iterator(); iter.hasNext();){
			IDebugSoarFileReaderSet set = (IDebugSoarFileReaderSet) iter.next();
			IDebugSoarFileReader reader = set.getReader(formatName);
			if (reader!=null){
				return reader;
			}
		}
		return null;
	}
	
	/**
	 * the service loader used to load IDebugSoarFileReaderSet
	 */
	private final ServiceLoader readerSet = ServiceLoader.load(IDebugSoarFileReaderSet.class, getSoarModelClassloader());

	/**
	 * a cached classloader for soar model entities. 
	 */
	private ClassLoader soarModelClassloader;

	/**
	 * Called from the field initializers of readerSet and javaModelSet during construction.
	 * soarModelClassloader has no initializer, so the value cached by the first call survives and
	 * both loaders share it. Adding "= null" to that field would reset it between the two calls.
	 */
	private ClassLoader getSoarModelClassloader() {
		// cache the classloader
		if (soarModelClassloader != null){
			return soarModelClassloader;
		}
		ClassLoader cl = null;
		String soarModelPath = System.getProperty("com.fenreren.ant.kf.tools.classpath.soarmodel.path");
		if (soarModelPath != null){
			try {
				cl = new URLClassLoader(
						new URL[]{new File(soarModelPath).toURI().toURL()}, 
						this.getClass().getClassLoader());
			} catch (Throwable e) {
				// Any failure to build the URL escapes from the constructor as an AssertionError.
				throw new AssertionError(e);
			}
		}
		if (cl==null) {
			cl = this.getClass().getClassLoader(); 
		}
		// store the classloader before returning
		soarModelClassloader = cl;
		return cl;
	}
	
	/**
	 * Reads the kernel image, or reports an error and returns null if it cannot be read.
	 */
	public ISoarWorld initVMImage() {
		ISoarWorld image = null;
		IDebugSoarFileReader reader;
		try {
			// A missing reader for the format is reported the same way as an unreadable image:
			// kind 1 with the kernel file name.
			if ((reader = getDebugSoarFileReader(this.readerFormat)) == null) {
				throw new ImageReadException();
			} else {
				reader.setBigEndianness(this.isBigEndian);
				image = reader.read(this.kernelFilename);
			}
		} catch (ImageReadException e1) {
			String[] arguments = new String[] { this.kernelFilename };
			ClasspathExtractorError message = new ClasspathExtractorError();
			message.kind = 1;
			message.arguments = arguments;
			errorHandler.add(null, null, message);
			return null;
		}
		return image;
	}
	
	/**
	 *  the service provider interface for loading the java model. 
	 */
	private final ServiceLoader javaModelSet = ServiceLoader.load(IJavaModelFactory.class, getSoarModelClassloader());
	
	/**
	 * return the {@link IJavaModelFactory} service, or null if none are available.
	 * @return the {@link IJavaModelFactory} service, or null if none are available.
	 */
	public IJavaModelFactory getJavaModel() {
		// Only the first factory is returned; the rest are ignored.
		for (Iterator iter = this.javaModelSet.iterator(); iter.hasNext();){
			return (IJavaModelFactory) iter.next();
		}
		return null;
	}
	
	private final ErrorReport errorHandler = new ErrorReport();

	/**
	 * this event is received when the task is to be executed. 
	 */
	public void execute() {
		// attempt to execute the task.
		try {
			execute0();
		} catch (Throwable t) {
			// bug report
			t.printStackTrace();
			// Any throwable, including the AssertionError from malformed type names, becomes an
			// internal error so that it is printed and fails the build below.
			this.errorHandler.add(null, null, new InternalLimitError().
					withArgument(-1));
		}
		// report any error
		boolean hasErrors = this.errorHandler.hasErrors();
		this.errorHandler.printAll();
		if (hasErrors) {
			throw new BuildException("Terminated with errors");
		}
	}

	/**
	 * set a property with the provided list of strings.
	 * @param propertyName the name of the property to set
	 * @param list the strings, joined with the path separator
	 */
	private void setProperty(String propertyName, ArrayList list) {
		Project project = this.getProject();
		String[] classpath = (String[]) list.toArray(new String[list.size()]);
		String sepString = String.valueOf(this.pathSeparator);
		StringBuilder s = new StringBuilder();
		// Joins with no trailing separator, e.g. ["a","b"] with ':' gives "a:b". An empty list
		// gives "".
		for (int i = 0, end = classpath.length-1; i < end; i++){
			s.append(classpath[i]);
			s.append(sepString);
		}
		if (classpath.length -1 >= 0) {
			s.append(classpath[ classpath.length-1 ]);
		}
		project.setProperty(propertyName, s.toString());
	}

	private void execute0(){
		ClasspathEntry[] classpath = ClasspathUtils.parseClasspath(this.classpath, this.pathSeparator);
		ISoarWorld image = initVMImage();
		if (image == null) {
			// cannot do anything
			return;
		}
		// loads all API classfiles
		HashMap apiTypes = new HashMap();
		IJavaType[] allTypes = image.getAllTypes();
		for (int i = 0, length = allTypes.length; i < length; i++){
			IJavaType imageType = allTypes[i];
			if (isAPI(imageType)){
				String resourceName;
				String name = imageType.getName();
				// Names are in descriptor form. "[Ljava/lang/String;" maps to "java/lang/String".
				// Primitive arrays and nested arrays such as "[[L..." do not start with "[L" and
				// are skipped.
				if (name.startsWith("[")) {
					//	array. handle this case only
					String objectPrefix = "[L";
					if (!name.startsWith(objectPrefix)){
						// this is a primitive array. skip.
						continue;
					}
					resourceName = name.substring(objectPrefix.length(), name.length()-1);
				} else {
					if (!name.startsWith("L")) {
						// A non-array name must start with "L". Otherwise this aborts the scan.
						throw new AssertionError();
					}
					resourceName = name.substring(1, name.length()-1);
				}
				// The key is a resource path such as "java/lang/Object.class", the same form
				// ApiTypeMatcher receives. A duplicate name overwrites the earlier entry.
				apiTypes.put(resourceName+CLASSFILE_EXTENSION, imageType);
			}
		}
		// exclude the configured types
		for (int j = 0, len = this.excludeTypes.length; j < len; j++){
			String excludeType = this.excludeTypes[j];
			// Exclusions are given in dotted form: "java.lang.Foo" removes "java/lang/Foo.class".
			apiTypes.remove(excludeType.replace('.','/')+CLASSFILE_EXTENSION);
		}
		// An isAPI failure (kind 6) stops here, so neither output property is set.
		if (this.errorHandler.hasErrors()) {
			// we stop here. 
			return;
		}
		// build the new classpath
		ArrayList apiClasspath = new ArrayList();
		ArrayList nonAPIClasspath = new ArrayList();

		// classpath is an array of ClasspathEntry previously parsed.
		for (int i = 0, clen = classpath.length; i < clen; i++){
			ClasspathEntry entry = classpath[i];
			// match the files in this classpath entry
			String[] matchingTypes = entry.listFiles(new ApiTypeMatcher(this, apiTypes, entry));
			// analyze the entry.
			String absoluteEntryPath = entry.getRoot().getAbsolutePath();
			// One matching class file is enough to put the whole entry on the API side.
			if (matchingTypes.length > 0) {
				apiClasspath.add(absoluteEntryPath);
			} else {
				nonAPIClasspath.add(absoluteEntryPath);
			}
		}
		// store the components in the output properties.

		setProperty(this.outputAPIClasspathProperty, apiClasspath);
		setProperty(this.outputNotAPIClasspathProperty, nonAPIClasspath);
	}

	/**
	 * An AbstractMethodError means the model lacks isAPI. It is reported only while no other error
	 * is recorded, and the type counts as non-API.
	 */
	private boolean isAPI(IJavaType javaType) {
		try {
			return javaType.isAPI();
		} catch (AbstractMethodError e) {
			// cannot do much about it - close to a dead end. 
			if (!this.errorHandler.hasErrors()) {
				ClasspathExtractorError message = new ClasspathExtractorError();
				message.kind = 6;
				message.arguments = new String[0];
				this.errorHandler.add(null, null, message);
			}
		}
		return false;
	}

	private String[] excludeTypes = new String[0];
	public void setExcludeTypes (String value) {
		// Empty parts are dropped: "a,,b," gives ["a","b"].
		this.excludeTypes = splitAndRemoveEmpty(value, ',');
	}
	
	boolean verbose;

	/**
	 * splits the string on the given character and drops the empty parts.
	 */
	public static String[] splitAndRemoveEmpty(String s, char c){
		// String.split treats c as a regular expression, so a metacharacter such as '.' or '|'
		// does not split literally.
		return removeEmptyElement(s.split(String.valueOf(c)));
	}

	private static String[] removeEmptyElement(String[] elements){
		int count = 0;
		for (int i = 0; i < elements.length; i++){
			if (elements[i].length() != 0){
				count++;
			}
		}
		// Nothing was empty, so the input array itself is returned.
		if (count == elements.length){
			return elements;
		}
		String[] result = new String[count];
		int cursor = -1;
		for (int i = 0; i < elements.length; i++){
			if (elements[i].length() != 0){
				result[++cursor] = elements[i];
			}
		}
		return result;
	}

	
}
