/*
 * Stand-in for the SOAR model, which cannot be had here: only the members that the Ant tasks call.
 */
package com.fenreren.soar.world;

/**
 * The service that builds the JVM model.
 */
public interface IJavaModelFactory {
}
