/*
 * Replaces a destination file or directory with a source one and changes write permissions,
 * reporting success as a boolean instead of throwing. Both replace methods take the same path.
 * When the destination exists, they first move it aside and restore it if the move fails.
 * Otherwise, they first create the destination's missing parent directories. Any exception in
 * either branch becomes a false result.
 */
package com.adobe.creativesdk.foundation.internal.storage.model.util;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXException;
import com.adobe.creativesdk.foundation.internal.utils.StringValidator;

import java.io.File;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class FileAccessUtils {

    public static boolean isValid(String filePath){
        return StringValidator.isValid(filePath);
    }

    public static boolean replaceDirectory(String newDirPath, String oldDirPath) {
        File oldFile = new File(oldDirPath);
        // Starts true and is cleared only by an exception, so a call that returns normally counts
        // as success.
        boolean moveSucceeded = true;

        File newFile = new File(newDirPath);

            if (oldFile.exists() == true) {
                try {
                    File backupDir = File.createTempFile(oldFile.getName() + ".bak", null, oldFile.getAbsoluteFile().getParentFile());
                    FileUtils.forceDelete(backupDir);
                    FileUtils.moveDirectory(oldFile, backupDir);
                    try {
                        FileUtils.moveDirectory(newFile, oldFile);
                    } catch (Exception moveError) {
                        FileUtils.deleteQuietly(oldFile);
                        FileUtils.moveDirectory(backupDir, oldFile);
                        throw moveError;
                    }
                    FileUtils.deleteQuietly(backupDir);
                } catch (Exception e) {
                    moveSucceeded = false;
                }
            } else {
                try {
                    // The parent comes from the destination path, and the result of mkdirs is not
                    // checked; a parent that still cannot be created shows up only if the next
                    // call throws.
                    String parentDir = FilenameUtils.getFullPathNoEndSeparator(oldDirPath);
                    File parent = new File(parentDir);

                    if (parent.exists() == false) // create the parent folder if it is missing
                    {
                        parent.mkdirs();
                    }

                    FileUtils.moveDirectory(newFile, oldFile);

                } catch (Exception e) {
                    moveSucceeded = false;
                }
            }


        return moveSucceeded;
    }


    public static boolean makeReadOnly(String fileName) {
        File file = new File(fileName);
        // Returns the result of File.setReadOnly, so a missing file or a refused change yields
        // false.
        return file.setReadOnly();
    }


    /*
    @param currentFileName is the file to be moved
    @param desinationFileName is the file to be replaced
     */
    public static boolean replaceFile(String currentFileName, String desinationFileName) {
        boolean moveSucceeded = true;

        // Names are swapped relative to the parameters: oldFile is the destination, and newFile is
        // the file passed as current.
        File oldFile = new File(desinationFileName);
        File newFile = new File(currentFileName);

        if (oldFile.exists() == true) {
            try {
                File backupFile = File.createTempFile(oldFile.getName() + ".bak", null, oldFile.getAbsoluteFile().getParentFile());
                FileUtils.forceDelete(backupFile);
                FileUtils.moveFile(oldFile, backupFile);
                try {
                    FileUtils.moveFile(newFile, oldFile);
                } catch (Exception moveError) {
                    FileUtils.deleteQuietly(oldFile);
                    FileUtils.moveFile(backupFile, oldFile);
                    throw moveError;
                }
                FileUtils.deleteQuietly(backupFile);
            } catch (Exception e) {
                moveSucceeded = false;
            }
        } else {
            try {
                String parentDir = FilenameUtils.getFullPathNoEndSeparator(desinationFileName);
                File parent = new File(parentDir);

                if (parent.exists() == false) // create the parent folder if it is missing
                {
                    parent.mkdirs();
                }

                FileUtils.moveFile(newFile, oldFile);

            } catch (Exception e) {
                moveSucceeded = false;
            }
        }

        return moveSucceeded;
    }


    public static boolean makeWritable(String fileName) {
        File file = new File(fileName);
        // The single-argument setWritable enables writing for the owner only.
        return file.setWritable(true);
    }


    public static boolean makeTreeWritable(String directoryRoot) throws AdobeDCXException {
        boolean madeWritable = true;
        File directory = new File(directoryRoot);
        boolean recursive = true;

        // A null extension array with recursion lists every file in the tree; the directories
        // themselves are not changed.
        Iterator<File> files = FileUtils.iterateFiles( directory, (String[]) null, recursive);
        boolean madeWritableResult = true;

        // stops at the first file that cannot be made writable
        while(files.hasNext() && madeWritableResult == true){

            // madeWritable mirrors this flag, so the return value is false exactly when some file
            // refused.
            madeWritableResult = files.next().setWritable(true);
            if (madeWritableResult == false){
                madeWritable = false;
            }
        }
        return madeWritable;
    }
}
