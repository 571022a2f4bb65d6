/*
 * Holds one list row's data: a title, a counter string, a Drawable icon and an optional icon path.
 * The three-argument constructor leaves iconPath null and the four-argument one sets it;
 * FilteredSearch uses the four-argument form only for photos and passes "File" as the counter
 * everywhere.
 */
package com.velvovel.filemanager;

import android.graphics.drawable.Drawable;

public class ListModel {

    private String title;
    private String counter;
    private String iconPath;
    private Drawable icon;

    public ListModel(Drawable icon, String title, String counter){
        super();
        this.icon = icon;
        this.title = title;
        this.counter = counter;

    }
    public ListModel(Drawable icon,String iconPath, String title, String counter){

        super();
        this.iconPath=iconPath;
        this.title = title;
        this.counter = counter;
        this.icon =icon;

    }
    /**
     * setIcon is overloaded: a String sets iconPath and a Drawable sets icon, and neither touches
     * the other field.
     */
    public void setIcon(String iconPath){
        this.iconPath=iconPath;
    }
    public String getIconPath(){
        return iconPath;
    }
    public void setIcon(Drawable icon){
        this.icon = icon;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public void setCounter(String counter){
        this.counter = counter;
    }
    public Drawable getIcon() {
        return this.icon;
    }
    public String getTitle() {
        return this.title;
    }
    public String getCounter() {
        return this.counter;
    }

}
