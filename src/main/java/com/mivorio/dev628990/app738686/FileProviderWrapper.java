/*
 * Subclasses the support FileProvider without adding or overriding anything.
 */
package com.mivorio.dev628990.app738686;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider
{
}
