/*
 * Stand-in for the SOAR model, which cannot be had here: only the members that the Ant tasks call.
 */
package com.fenreren.soar.reader;

/**
 * A service giving the readers of the formats it knows.
 */
public interface IDebugSoarFileReaderSet {

	/**
	 * @return the reader of the given format, or null if this set has none
	 */
	IDebugSoarFileReader getReader(String formatName);
}
