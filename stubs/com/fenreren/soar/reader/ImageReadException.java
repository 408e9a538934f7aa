/*
 * Stand-in for the SOAR model, which cannot be had here: only the members that the Ant tasks call.
 */
package com.fenreren.soar.reader;

/**
 * Thrown when a kernel image cannot be read.
 */
public class ImageReadException extends Exception {
}
