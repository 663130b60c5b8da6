/* Part of the Matisse stand-in (com.zhihu.matisse): the grid's image engine; the system picker draws its own thumbnails. */
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
