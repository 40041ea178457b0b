/*
 * Static helpers that read, replace and delete the encrypted session files; the class cannot be
 * instantiated and its methods are package-private.
 */
package com.obreno.cd2.careasyapps.kernel.storage;

import com.obreno.cd2.careasyapps.CeaLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CeaStoredSessionDiskUtils {
	private CeaStoredSessionDiskUtils() {
		// Hide the implicit public constructor
	}

	/**
	 * Returns an empty array when the file does not exist, so callers see a missing file and an
	 * empty file alike; the length is cast to int to size the buffer.
	 */
	static byte[] readFile(final String filename) throws IOException {
		byte[] fileBytes = new byte[] {};
		final File f = new File(filename);
		if (f.exists()) {
			final int size = (int) f.length();
			fileBytes = new byte[size];
			try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f))) {
				final int nBytes = bis.read(fileBytes, 0, size);
	
				CeaLogger.v(String.format("readFile: Read %d bytes from disk", nBytes));
			}
		} else {
			CeaLogger.v(String.format("readFile: File %s did not exist", filename));
		}
		return fileBytes;
	}

	/**
	 * Deletes any existing file, creates missing parent directories, then creates a fresh file and
	 * writes only if that creation succeeded; any I/O error or failed creation gives false.
	 */
	static boolean writeDataToDisk(final byte[] encryptedData, final String filename) {
		/* Checking parameters: nothing to write is not reported as a failure */
		boolean result = true;
		if (encryptedData == null) {
			return result;
		}

		final File file = new File(filename);
		boolean fileOperationResults = false;
		try {
			// First try deleting if it exists
			fileOperationResults = file.delete();
			// A failed delete is expected when no file exists yet, so it is only logged.
			if (!fileOperationResults) {
				CeaLogger.v
								("writeDataToDisk: File deletion Fails");
			}

			final File path = new File(file.getParent());
			// Create directories if necessary
			fileOperationResults = path.mkdirs();
			// mkdirs also returns false when the directories already exist, so this is not treated
			// as an error.
			if (!fileOperationResults) {
				CeaLogger.v
								("writeDataToDisk: Unable to create directory (maybe already created)");
			}
			fileOperationResults = file.createNewFile();
			result = fileOperationResults;

		} catch (IOException e) {
			CeaLogger.v(e, "result: Error during file Operations");
			result = false;
		}
		if (fileOperationResults) {
			try (OutputStream outputStream = new FileOutputStream(file)) {
				outputStream.write(encryptedData);
				outputStream.flush();				
			} catch (FileNotFoundException e) {
				CeaLogger.v(e, "result: File not Found while writing data");
				result = false;
			} catch (IOException e1) {
				CeaLogger.v(e1, "result: IOException while writing data");
				result = false;
			} 
		}
		return result;
	}
	
	static void removeFile(final String fileName) {
		final File file = new File(fileName);
		// A missing file is left alone; only a failed delete of an existing file is logged.
		if (file.exists() && !file.delete()) {
			CeaLogger.v(String.format("removeFile: unable to delete %s", fileName));
		}
	}
	
}
