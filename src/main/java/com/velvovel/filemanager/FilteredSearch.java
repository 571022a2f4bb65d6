/*
 * Searches storage recursively in the background for files of one category chosen by filterType,
 * adding each match to a new list adapter as soon as it is found. The constructor installs the
 * empty adapter, shows the search layout and progress indicator, and clears
 * UtilitiesFunctions.searchCompleted. doInBackground passes each storage root to searchStorage,
 * which hands it to one of six recursive walkers that have the same shape. Each walker publishes
 * one ListModel per matching file and appends that file's absolute path to directories'
 * current-folder list. onPostExecute then sets searchCompleted and hides the progress indicator.
 */
package com.velvovel.filemanager;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * The type parameters mean the task takes no input, publishes one ListModel per progress step, and
 * returns a list that stays empty.
 */
public class FilteredSearch extends AsyncTask<Void,ListModel,ArrayList<ListModel>> {
    /**
     * These are the search roots; doInBackground skips either one when it is null.
     */
    private File deviceStorage,sdCard;
    /**
     * Expected values are VIDEOS, AUDIOS, PHOTOS, COMPRESSED_FILES, DOCUMENTS or APKS; any other
     * value matches no case, and null makes the string switch throw NullPointerException.
     */
    private String filterType;
    private CustomListAdapter adapter;
    private CustomListView listView;
    private Directories directories;
    /**
     * View setup happens here, on whatever thread constructs the task; the list view's context
     * must be a FileManager, or the casts throw ClassCastException.
     */
    public FilteredSearch(File sdCard, File deviceStorage,Directories directories,CustomListView listView,String filterType)
    {
        this.sdCard =sdCard;
        this.deviceStorage =deviceStorage;
        this.directories=directories;
        this.filterType=filterType;
        this.listView= listView;
        ArrayList<ListModel> items =new ArrayList<>();
        // Each search gets a new empty adapter, so earlier results leave the list as soon as
        // setAdapter runs.
        adapter =new CustomListAdapter(UtilitiesFunctions.getCurrentContext(),items);
        ((FileManager) listView.getContext()).findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
        ((FileManager) listView.getContext()).findViewById(R.id.searched_file_progress).setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        // This shared flag stays false from construction until onPostExecute.
        UtilitiesFunctions.searchCompleted=false;
    }
    @Override
    protected void onProgressUpdate(ListModel... value) {
        // Only value[0] is read; every publishProgress call here passes exactly one item.
        adapter.add(value[0]);
        TextView itemCount =((FileManager) listView.getContext()).findViewById(R.id.item_count);
        // The count is read after the add, so the third match shows "3 Items Found".
        itemCount.setText(adapter.getCount() + " Items Found");
        adapter.notifyDataSetChanged();
    }
    @Override
    protected ArrayList<ListModel> doInBackground(Void... params) {
        // Results reach the list only through publishProgress, so the returned list is always
        // empty.
        // Device storage is searched before the SD card, and a null root is skipped.
        if(deviceStorage!=null)
            searchStorage(deviceStorage);
        if(sdCard!=null)
            searchStorage(sdCard);
        return new ArrayList<>();
    }

    @Override
    protected void onPostExecute(ArrayList<ListModel> returned_Folders_Files) {
        // This runs on the UI thread after both roots are walked and ignores the result list; the
        // search layout stays visible, and INVISIBLE keeps the indicator's space.
        UtilitiesFunctions.searchCompleted=true;
        ((FileManager) listView.getContext()).findViewById(R.id.searched_file_progress).setVisibility(View.INVISIBLE);
    }
    /**
     * Walks parent depth-first for .mp4, .mpeg, .3gp and .flv; the other walkers differ only in
     * their extensions and, for photos, in the ListModel constructor they use.
     */
    private void searchVideos(File parent){
        try{
            // listFiles returns null for a path that is not a directory or cannot be read;
            // catching the NullPointerException from .length treats that case like an empty
            // folder.
            if(parent.listFiles().length<=0)
                return;
        }
        catch(NullPointerException e)
        { return;}
        for (File file : parent.listFiles()) {
            if(file.isFile()){
                // The name is lowercased before matching, so "Clip.MP4" matches, while
                // "clip.mp4.part" does not because only the final suffix counts.
                if(file.getName().toLowerCase().endsWith(".mp4") || file.getName().toLowerCase().endsWith(".mpeg") || file.getName().toLowerCase().endsWith(".3gp") || file.getName().toLowerCase().endsWith(".flv")) {
                    publishProgress(new ListModel(FileOperations.getFileIcon(file), file.getName(), "File"));
                    directories.getCurrentOpenFolderSubDirectories().add(file.getAbsolutePath());
                }
            }
            else if(file.isDirectory()){
                // Directories whose names start with a dot are not entered; hidden files in the
                // folders that are visited can still match.
                if(!file.getName().startsWith("."))
                    searchVideos(file);
            }
        }
    }
    /**
     * Same walk, matching .mp3, .ogg, .wav and .wma.
     */
    private void searchAudios(File parent){
        try{
            if(parent.listFiles().length<=0)
                return;
        }
        catch(NullPointerException e)
        { return;}
        for (File file : parent.listFiles()) {
            if(file.isFile()){
                if(file.getName().toLowerCase().endsWith(".mp3") || file.getName().toLowerCase().endsWith(".ogg") || file.getName().toLowerCase().endsWith(".wav") || file.getName().toLowerCase().endsWith(".wma")) {
                    publishProgress(new ListModel(FileOperations.getFileIcon(file), file.getName(), "File"));
                    directories.getCurrentOpenFolderSubDirectories().add(file.getAbsolutePath());
                }
            }
            else if(file.isDirectory()){
                if(!file.getName().startsWith("."))
                    searchAudios(file);
            }
        }
    }
    /**
     * Same walk, matching .jpeg, .jpg, .png and .gif.
     */
    private void searchPhotos(File parent){
        try{
            if(parent.listFiles().length<=0)
                return;
        }
        catch(NullPointerException e)
        { return;}
        for (File file : parent.listFiles()) {
            if(file.isFile()){
                if(file.getName().toLowerCase().endsWith(".jpeg") || file.getName().toLowerCase().endsWith(".jpg") || file.getName().toLowerCase().endsWith(".png") || file.getName().toLowerCase().endsWith(".gif")) {
                    // The four-argument constructor stores the absolute path as iconPath, so only
                    // photo rows return a non-null getIconPath.
                    publishProgress(new ListModel(FileOperations.getFileIcon(file), file.getAbsolutePath(), file.getName(), "File"));
                    directories.getCurrentOpenFolderSubDirectories().add(file.getAbsolutePath());
                }
            }
            else if(file.isDirectory()){
                if(!file.getName().startsWith("."))
                    searchPhotos(file);
            }
        }
    }
    /**
     * Same walk, matching .rar, .zip, .7z, .tar and .iso; "backup.tar.gz" does not match because
     * it ends in .gz.
     */
    private void searchCompressedFiles(File parent){
        try{
            if(parent.listFiles().length<=0)
                return;
        }
        catch(NullPointerException e)
        { return;}
        for (File file : parent.listFiles()) {
            if(file.isFile()){
                if(file.getName().toLowerCase().endsWith(".rar") || file.getName().toLowerCase().endsWith(".zip") || file.getName().toLowerCase().endsWith(".7z") || file.getName().toLowerCase().endsWith(".tar") || file.getName().toLowerCase().endsWith(".iso")) {
                    publishProgress(new ListModel(FileOperations.getFileIcon(file), file.getName(),"File"));
                    directories.getCurrentOpenFolderSubDirectories().add(file.getAbsolutePath());
                }
            }
            else if(file.isDirectory()){
                if(!file.getName().startsWith("."))
                    searchCompressedFiles(file);
            }
        }
    }
    /**
     * Same walk, matching .docx, .doc, .pdf, .xlsx, .pptx and .accdb.
     */
    private void searchDocuments(File parent){
        try{
            if(parent.listFiles().length<=0)
                return;
        }
        catch(NullPointerException e)
        { return;}
        for (File file : parent.listFiles()) {
            if(file.isFile()){
                if(file.getName().toLowerCase().endsWith(".docx") || file.getName().toLowerCase().endsWith(".doc") || file.getName().toLowerCase().endsWith(".pdf") || file.getName().toLowerCase().endsWith(".xlsx") || file.getName().toLowerCase().endsWith(".pptx") || file.getName().toLowerCase().endsWith(".accdb")) {
                    publishProgress(new ListModel(FileOperations.getFileIcon(file), file.getName(),"File"));
                    directories.getCurrentOpenFolderSubDirectories().add(file.getAbsolutePath());
                }
            }
            else if(file.isDirectory()){
                if(!file.getName().startsWith("."))
                    searchDocuments(file);
            }
        }
    }
    /**
     * Same walk, matching .exe and .apk.
     */
    private void searchAPKS(File parent){
        try{
            if(parent.listFiles().length<=0)
                return;
        }
        catch(NullPointerException e)
        { return;}
        for (File file : parent.listFiles()) {
            if(file.isFile()){
                if(file.getName().toLowerCase().endsWith(".exe") || file.getName().toLowerCase().endsWith(".apk") ) {
                    publishProgress(new ListModel(FileOperations.getFileIcon(file), file.getName(),"File"));
                    directories.getCurrentOpenFolderSubDirectories().add(file.getAbsolutePath());
                }
            }
            else if(file.isDirectory()){
                if(!file.getName().startsWith("."))
                    searchAPKS(file);
            }
        }
    }
    /**
     * Called once per non-null root, so matches from device storage are published before matches
     * from the SD card.
     */
    private void searchStorage(File file)
    {
        switch (filterType){
            case "VIDEOS":
                searchVideos(file);
                break;
            case "AUDIOS":
                searchAudios(file);
                break;
            case "PHOTOS":
                searchPhotos(file);
                break;
            case "COMPRESSED_FILES":
                searchCompressedFiles(file);
                break;
            case "DOCUMENTS":
                searchDocuments(file);
                break;
            case "APKS":
                searchAPKS(file);
        }
    }
}
