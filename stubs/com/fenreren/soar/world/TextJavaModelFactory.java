/*
 * Stand-in for the SOAR model, which cannot be had here: only the members that the Ant tasks call.
 */
package com.fenreren.soar.world;

/**
 * The stand-in's JVM model factory, registered in META-INF/services.
 */
public class TextJavaModelFactory implements IJavaModelFactory {
}
