/*
 * Stand-in for the SOAR model, which cannot be had here: only the members that the Ant tasks call.
 */
package com.fenreren.soar.world;

/**
 * A type of a kernel image.
 */
public interface IJavaType {

	/**
	 * @return the type descriptor, e.g. Lcom/acme/Foo; or [I
	 */
	String getName();

	boolean isAPI();
}
