/*
 * Stand-in for the SOAR model, which cannot be had here: only the members that the Ant tasks call.
 */
package com.fenreren.soar.reader;

import com.fenreren.soar.world.ISoarWorld;

/**
 * Reads a kernel image of one format.
 */
public interface IDebugSoarFileReader {

	void setBigEndianness(boolean bigEndian);

	ISoarWorld read(String fileName) throws ImageReadException;
}
