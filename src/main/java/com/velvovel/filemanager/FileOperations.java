package com.velvovel.filemanager;

import android.graphics.drawable.Drawable;

import java.io.File;

public class FileOperations {
    /**
     * True while FileManager shows a category window, false while it browses a storage.
     */
    public static boolean isFilteredSearchWindowOpen;
    /**
     * FilteredSearch's categories, each with the extensions its filter matches, and their icons.
     */
    static final String[][] CATEGORIES = {
            {"VIDEOS", ".mp4", ".mpeg", ".3gp", ".flv"},
            {"AUDIOS", ".mp3", ".ogg", ".wav", ".wma"},
            {"PHOTOS", ".jpeg", ".jpg", ".png", ".gif"},
            {"COMPRESSED_FILES", ".rar", ".zip", ".7z", ".tar", ".iso"},
            {"DOCUMENTS", ".docx", ".doc", ".pdf", ".xlsx", ".pptx", ".accdb"},
            {"APKS", ".exe", ".apk"}};
    private static final int[] CATEGORY_ICONS = {R.drawable.video, R.drawable.audio, R.drawable.photo,
            R.drawable.compressed, R.drawable.document, R.drawable.apk};

    /**
     * Returns the index in CATEGORIES of the category the name falls in, or -1 for none. The name
     * is lowercased first, as FilteredSearch does.
     */
    static int getCategory(String name) {
        String lowerName = name.toLowerCase();
        for (int i = 0; i < CATEGORIES.length; i++)
            for (int j = 1; j < CATEGORIES[i].length; j++)
                if (lowerName.endsWith(CATEGORIES[i][j]))
                    return i;
        return -1;
    }

    public static boolean isImageFile(String name) {
        return getCategory(name) == 2; // PHOTOS
    }

    public static Drawable getFileIcon(File file) {
        int category = getCategory(file.getName());
        return getIconFromResources(category < 0 ? R.drawable.file : CATEGORY_ICONS[category]);
    }

    public static Drawable getIconFromResources(int id) {
        return UtilitiesFunctions.getCurrentContext().getResources().getDrawable(id);
    }
}
