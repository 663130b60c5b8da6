/*
 * Subclasses the AndroidX FileProvider with no added or overridden members.
 */
package com.lorrodor;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
