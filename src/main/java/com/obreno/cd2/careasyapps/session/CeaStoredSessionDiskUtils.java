/*
 * Static file helpers for CeaStoredSessionDataUtils: read a whole file into memory, replace a
 * file's contents and delete a file. readFile lets I/O errors propagate, writeDataToDisk reports
 * them as false and removeFile only logs them.
 */
package com.obreno.cd2.careasyapps.session;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CeaStoredSessionDiskUtils {

    private static final String TAG = "CeaStoredSessionDiskUtl";

    private CeaStoredSessionDiskUtils() {
    }

    /**
     * Returns an empty array when the file does not exist, which callers treat as no stored data;
     * otherwise a single read fills a buffer sized to the file's length.
     */
    static byte[] readFile(String path) throws IOException {

        byte[] buf = new byte[0];


        File storageFile = new File(path);
        if (storageFile.exists()) {

            buf = new byte[(int) storageFile.length()];

            int len;

            try (BufferedInputStream bos = new BufferedInputStream(new FileInputStream(storageFile))) {
                len = bos.read(buf, 0, buf.length);
                Log.d(TAG, String.format("readFile: Read %d bytes from disk", len));
            }

        } else {
            Log.d(TAG, String.format("readFile: File %s did not exist", path));
        }

        return buf;
    }


    /**
     * Replaces the file: delete any old copy, create the parent directories, create a fresh file
     * and write only if that creation succeeded. Returns false on any failure; null data writes
     * nothing and returns true.
     */
    static boolean writeDataToDisk(byte[] data, String path) {

        boolean result = true;

        if (data != null) {
            File fileToWrite = new File(path);

            boolean ops = false;

            try {

                // A false result only means there was nothing to delete or it could not be
                // deleted; the later createNewFile decides whether writing goes ahead.
                ops = fileToWrite.delete();

                if (!ops) {
                    Log.d(TAG, "writeDataToDisk: File deletion Fails");
                }

                // mkdirs returns false when the directory already exists, so this is not treated
                // as an error.
                ops = new File(fileToWrite.getParent()).mkdirs();

                if (!ops) {
                    Log.d(TAG, "writeDataToDisk: Unable to create directory (maybe already created)");
                }

                // createNewFile returns false if the file still exists, for instance when the
                // earlier delete failed, and then nothing is written.
                ops = fileToWrite.createNewFile();

            } catch (IOException e) {
                Log.e(TAG, "result: Error during file Operations", e);
                result = false;
            }

            if (ops) {

                try (OutputStream fos = new FileOutputStream(fileToWrite)) {
                    fos.write(data);
                    fos.flush();
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "result: File not Found while writing data", e);
                    result = false;
                } catch (IOException e) {
                    Log.e(TAG, "result: IOException while writing data", e);
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;

    }

    /**
     * Deletes the file if present; a failed delete is only logged.
     */
    static void removeFile(String path) {

        File fileToWrite = new File(path);
        if (fileToWrite.exists()) {
            if (!fileToWrite.delete()) {
                Log.d(TAG, String.format("removeFile: unable to delete %s", path));
            }
        }
    }


}
