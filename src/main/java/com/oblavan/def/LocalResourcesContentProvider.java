/*
 * Subclasses the base local resources content provider without adding or overriding anything.
 */
package com.oblavan.def;

public class LocalResourcesContentProvider extends com.oblavan.base.LocalResourcesContentProvider {
}
