package com.velvovel.filemanager;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * This asynchronous task is written specifically to implement the Search feature.
 * This search asynctask does not search for a string within a file.
 * Rather, this searches for a filename in the given directory and recursively in subdirectories.
 *
 */

public class Search extends AsyncTask<Void, ListModel, Void>
{
    /**
     * This value is switched to true if the user cancels the search operation.
     * In such cases, this AsyncTask terminates.
     */
    public static boolean canceled;
    /**
     * Boolean value referring to the asynctask status.
     */
    private static boolean isRunning;
    /**
     * canceled and isRunning are static, so they are shared by every Search instance. Cancelling
     * affects whichever search is running.
     */
    private File searchDirectory;
    private String searchString;
    private CustomListAdapter adapter;
    private ListView listView;
    private ArrayList<ListModel> models;
    private Directories directories;

    /**
     * Parameterized constructor to initialize required parameters.
     *
     * @param searchDirectory : The directory where the search will be performed.
     * @param directories     : A Directories object referring to the stack of directories.
     *                        The paths of the matching entries are added to it.
     * @param listView        : The main ListView.
     * @param searchString    : The string value entered by the user to search.
     */
    public Search(File searchDirectory, Directories directories, ListView listView, String searchString)
    {
        this.searchDirectory = searchDirectory;
        this.directories = directories;
        this.searchString = searchString;
        this.listView = listView;
        models = new ArrayList<>();
        // canceled is reset here, so a cancel from an earlier search does not stop the new one.
        canceled = false;
    }

    /**
     * Initializes the parameters in the layout and reset listview adapter.
     */
    @Override
    protected void onPreExecute()
    {
        adapter = new CustomListAdapter(UtilitiesFunctions.getCurrentContext(), models);
        listView.setAdapter(adapter);
        ((FileManager) listView.getContext()).findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
        ((FileManager) listView.getContext()).findViewById(R.id.searched_file_progress).setVisibility(View.VISIBLE);
        // searchCompleted stays false from this point until onPostExecute sets it.
        UtilitiesFunctions.searchCompleted = false;
    }

    /**
     * Publishes the search result.
     *
     * @param model : The ListModel containing search result.
     */
    @Override
    protected void onProgressUpdate(ListModel... model)
    {
        adapter.add(model[0]);
        ((TextView) ((FileManager) listView.getContext()).findViewById(R.id.item_count)).setText(adapter.getCount() + " Items Found");
        adapter.notifyDataSetChanged();
    }

    /**
     * The AsyncTask starts searching from here in the background.
     *
     * @param params
     * @return Returns null.
     */
    @Override
    protected Void doInBackground(Void... params)
    {
        // isRunning becomes true only once the background work starts. onPostExecute clears it.
        isRunning = true;
        searchDirectory(searchDirectory, searchString);
        return null;
    }

    //the status of this asynctask
    public static boolean isRunning()
    {
        return isRunning;
    }

    /**
     * Recursively searches a string for the file name in the given directory.
     *
     * @param searchDirectory : The directory where the search takes place.
     * @param search          : The string entered by the user to search.
     */
    private void searchDirectory(File searchDirectory, String search)
    {
        // listFiles() returns null for directories that cannot be read
        File[] files = searchDirectory.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                // canceled is checked before each entry. A return ends only one level of
                // recursion, but every parent checks again at its next entry, so the whole walk
                // stops. onPostExecute still runs because the task returns normally.
                if (canceled)
                    return;
                if (file.isFile())
                {
                    // The match is a case-insensitive substring test. An empty search string
                    // matches every name without a leading dot.
                    if (file.getName().toLowerCase().contains(search.toLowerCase()) && !file.getName().startsWith("."))
                    {
                        // Image files get a model that also carries the absolute path.
                        if (FileOperations.isImageFile(file.getName()))
                            publishProgress(new ListModel(FileOperations.getFileIcon(file), file.getAbsolutePath(),
                                    file.getName(), "File"));
                        else
                            publishProgress(new ListModel(FileOperations.getFileIcon(file), file.getName(), "File"));
                        // Paths are appended in the same order as results are published.
                        directories.getCurrentOpenFolderSubDirectories().add(file.getAbsolutePath());
                    }
                } else if (file.isDirectory())
                {
                    if (file.getName().toLowerCase().contains(search.toLowerCase()) && !file.getName().startsWith("."))
                    {
                        File[] children = file.listFiles();
                        publishProgress(new ListModel(FileOperations.getIconFromResources(R.drawable.folder),
                                file.getName(), (children == null ? 0 : children.length) + " Items"));
                        directories.getCurrentOpenFolderSubDirectories().add(file.getAbsolutePath());
                    }
                    // Directories are descended into whether or not their own name matched, and
                    // hidden directories too. Only their own listing is suppressed.
                    searchDirectory(file, search);
                }
            }
        }
    }

    /**
     * Marks the search as complete and hides the progress indicator.
     *
     * @param param
     */
    @Override
    protected void onPostExecute(Void param)
    {
        isRunning = false;
        UtilitiesFunctions.searchCompleted = true;
        ((FileManager) listView.getContext()).findViewById(R.id.searched_file_progress).setVisibility(View.INVISIBLE);
        UtilitiesFunctions.showToast("Search Complete");
    }
}
