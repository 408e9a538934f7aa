/*
 * Stand-in for the SOAR model, which cannot be had here: only the members that the Ant tasks call.
 */
package com.fenreren.soar.world;

/**
 * The model of a kernel image.
 */
public interface ISoarWorld {

	IJavaType[] getAllTypes();
}
