/* Part of the youth Banner 1.4 stand-in (com.youth.banner): the host draws each banner image into its view. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
