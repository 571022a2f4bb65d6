/*
 * A ListView with no added behaviour; its two-argument constructor is the one layout inflation
 * calls.
 */
package com.velvovel.filemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * FileManager's list of rows.
 */
public class CustomListView extends ListView {
    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
