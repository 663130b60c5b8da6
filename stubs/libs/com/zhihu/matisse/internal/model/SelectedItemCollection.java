/* Part of the Matisse stand-in (com.zhihu.matisse): the picked items of a screen, kept across its re-creation. */
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class SelectedItemCollection {

    private static final String STATE_SELECTION = "state_selection";

    private ArrayList<Uri> mItems;

    public SelectedItemCollection(Context context) {
    }

    public void onCreate(Bundle bundle) {
        ArrayList<Uri> saved = bundle == null ? null : bundle.<Uri>getParcelableArrayList(STATE_SELECTION);
        mItems = saved == null ? new ArrayList<Uri>() : saved;
    }
}
