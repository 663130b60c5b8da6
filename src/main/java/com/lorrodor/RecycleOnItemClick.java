/*
 * Callback contract that receives the clicked view and its integer position.
 */
package com.lorrodor;

import android.view.View;

public interface RecycleOnItemClick {
    void onClick( View view, int position);

}
