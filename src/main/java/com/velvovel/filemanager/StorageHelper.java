package com.velvovel.filemanager;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

public class StorageHelper {
    private static final double GB = 1024 * 1024 * 1024;

    /**
     * Device storage first, then the root of each other storage: its app files folder cut before
     * "/Android/data".
     */
    public static ArrayList<String> getStorageDirectories(Context context) {
        ArrayList<String> directories = new ArrayList<>();
        directories.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        // The first app files folder lies on device storage.
        File[] filesDirs = ContextCompat.getExternalFilesDirs(context, null);
        for (int i = 1; i < filesDirs.length; i++) {
            if (filesDirs[i] == null)
                continue;
            String path = filesDirs[i].getAbsolutePath();
            int end = path.indexOf("/Android/data");
            if (end > 0)
                directories.add(path.substring(0, end));
        }
        return directories;
    }

    /**
     * Returns {free, total, used} in GB, each rounded to two decimals.
     */
    public static double[] getStorageMemoryInformation(String path) {
        StatFs stat = new StatFs(path);
        double free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / GB;
        double total = stat.getBlockCountLong() * stat.getBlockSizeLong() / GB;
        return new double[]{round(free), round(total), round(total - free)};
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
