package com.velvovel.filemanager;

/**
 * Folders of other apps' images, relative to device storage.
 */
public class StorageConstants {
    public static final String WHATSAPP_FOLDER = "WhatsApp/Media/WhatsApp Images";
    public static final String FACEBOOK_FOLDER = "DCIM/Facebook";
}
