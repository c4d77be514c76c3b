/*
 * Subclasses the AndroidX FileProvider without changes, giving this package its own provider
 * class.
 */
package com.peldeno.cc.common.matisse.internal;

public class FileProvider extends androidx.core.content.FileProvider {
}
