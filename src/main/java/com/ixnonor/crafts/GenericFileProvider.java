/*
 * Empty FileProvider subclass that inherits all of its behaviour unchanged.
 */
package com.ixnonor.crafts;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
