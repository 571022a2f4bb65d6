package com.velvovel.filemanager;

import android.os.AsyncTask;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

/**
 * Counts the files of each FilteredSearch category by its rules, device storage before the SD
 * card, and writes each count into the view kept under that category's name.
 */
public class FilesCounter extends AsyncTask<Void, Void, int[]> {
    private File sdCard, deviceStorage;
    private HashMap<String, TextView> countersTextView;

    public FilesCounter(File sdCard, File deviceStorage, HashMap<String, TextView> countersTextView) {
        this.sdCard = sdCard;
        this.deviceStorage = deviceStorage;
        this.countersTextView = countersTextView;
    }

    @Override
    protected int[] doInBackground(Void... params) {
        int[] counts = new int[FileOperations.CATEGORIES.length];
        if (deviceStorage != null)
            count(deviceStorage, counts);
        if (sdCard != null)
            count(sdCard, counts);
        return counts;
    }

    /**
     * Folders starting with "." are not entered, but hidden files in a visited folder count.
     */
    private void count(File parent, int[] counts) {
        File[] files = parent.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isFile()) {
                int category = FileOperations.getCategory(file.getName());
                if (category >= 0)
                    counts[category]++;
            } else if (file.isDirectory() && !file.getName().startsWith(".")) {
                count(file, counts);
            }
        }
    }

    @Override
    protected void onPostExecute(int[] counts) {
        for (int i = 0; i < counts.length; i++) {
            TextView counter = countersTextView.get(FileOperations.CATEGORIES[i][0]);
            if (counter != null)
                counter.setText(counts[i] + " Items");
        }
    }
}
