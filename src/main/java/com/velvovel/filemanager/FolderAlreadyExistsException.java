/*
 * Checked exception whose only content is the message passed to Exception.
 */
package com.velvovel.filemanager;

public class FolderAlreadyExistsException extends Exception
{
    public FolderAlreadyExistsException(String error_message) {
        super(error_message);
    }

}
