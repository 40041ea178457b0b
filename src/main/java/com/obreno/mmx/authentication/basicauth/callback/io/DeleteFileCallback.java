/*
 * Listener reporting whether a file deletion succeeded or failed, with no data either way.
 */
package com.obreno.mmx.authentication.basicauth.callback.io;

public interface DeleteFileCallback {
    void onDeleteFileSuccess();

    void onDeleteFileError();
}
