package com.velvovel.filemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.io.File;
import java.util.ArrayList;

/**
 * Fills FileManager's rows. Row i stands for path i of FileManager's directories, and its
 * checkbox adds that path to the selection or removes it.
 */
public class CustomListAdapter extends ArrayAdapter<ListModel> {
    public CustomListAdapter(Context context, ArrayList<ListModel> items) {
        super(context, R.layout.list_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
            holder = new ListViewHolder();
            holder.icon = convertView.findViewById(R.id.icon);
            holder.title = convertView.findViewById(R.id.title);
            holder.itemType = convertView.findViewById(R.id.item_type);
            holder.itemSelectorCheckBox = convertView.findViewById(R.id.item_selector);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        ListModel model = getItem(position);
        Bitmap thumbnail = model.getIconPath() == null ? null : decodeThumbnail(model.getIconPath());
        if (thumbnail != null)
            holder.icon.setImageBitmap(thumbnail);
        else
            holder.icon.setImageDrawable(model.getIcon());
        holder.title.setText(model.getTitle());
        holder.itemType.setText(model.getCounter());

        // A search publishes a row just before it adds the row's path, so the path may not be
        // there yet when the row is first drawn.
        FileManager fileManager = (FileManager) getContext();
        ArrayList<String> paths = fileManager.directories.getCurrentOpenFolderSubDirectories();
        CheckBox checkBox = holder.itemSelectorCheckBox;
        checkBox.setChecked(position < paths.size() && fileManager.selectedData.contains(new File(paths.get(position))));
        checkBox.setOnClickListener(view -> {
            File file = new File(paths.get(position));
            if (checkBox.isChecked())
                fileManager.selectedData.add(file);
            else
                fileManager.selectedData.remove(file);
        });
        return convertView;
    }

    /**
     * Decodes the image at about the row icon's size.
     */
    private static Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 96);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
