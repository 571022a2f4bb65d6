/*
 * Plain holder for one row's icon, title, type text and selection checkbox views.
 */
package com.velvovel.filemanager;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ListViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView itemType;
    public CheckBox itemSelectorCheckBox;
}
