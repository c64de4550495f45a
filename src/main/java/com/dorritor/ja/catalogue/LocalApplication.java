/*
 * Subclasses MainApplication, adds no members, and inherits all its behavior.
 */
package com.dorritor.ja.catalogue;

@SuppressWarnings("unused")
public class LocalApplication extends MainApplication {
}
