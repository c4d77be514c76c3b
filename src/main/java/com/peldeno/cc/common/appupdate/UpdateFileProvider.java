/*
 * Adds nothing to FileProvider; exists only as a distinct provider class.
 */
package com.peldeno.cc.common.appupdate;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
