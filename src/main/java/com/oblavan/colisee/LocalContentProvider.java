/*
 * Subclasses the base local content provider without adding or overriding anything.
 */
package com.oblavan.colisee;

public class LocalContentProvider extends com.oblavan.base.LocalContentProvider {
}
