/*
 * Starts the camera app to take a full-size photo into a file exposed through a FileProvider, or
 * asks for the missing permissions instead. It returns the file's absolute path at once. The
 * caller must keep that path, because the image only exists once the request code's result comes
 * back.
 */
package com.base.utils

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.base.view.activities.BaseActivity
import com.base.view.activities.BaseActivityViewModel
import java.io.File

fun BaseActivity<out BaseActivityViewModel>.dispatchTakePictureIntent(
	requestTakePhoto: Int,
	permissionCode: Int,
	pathProvider: String
): String {
	var imagePath = ""
	// Below Android 10 writing the photo file also needs WRITE_EXTERNAL_STORAGE; from Android 10
	// on, only CAMERA is checked.
	val needsStoragePermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

	if (ContextCompat.checkSelfPermission(
			this,
			Manifest.permission.CAMERA
		) == PackageManager.PERMISSION_GRANTED
		&& (!needsStoragePermission || ContextCompat.checkSelfPermission(
			this,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
		) == PackageManager.PERMISSION_GRANTED)
	) {
		// If no camera app can handle the intent, or createFile returns null, no activity starts
		// and the path stays empty.
		Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
			takePictureIntent.resolveActivity(packageManager)?.also {
				// Create the File where the photo should go
				val photoFile: File? = createFile(this, "jpg")

				photoFile?.also {
					imagePath = photoFile.absolutePath
					// The pathProvider string must match a FileProvider authority declared for
					// this app, or getUriForFile throws.
					val photoURI: Uri = FileProvider.getUriForFile(
						this,
						pathProvider,
						it
					)
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
					startActivityForResult(takePictureIntent, requestTakePhoto)
				}
			}
		}
	} else {
		// After a permission request the function returns an empty path; the caller has to call it
		// again once permission is granted.
		ActivityCompat.requestPermissions(
			this,
			if (needsStoragePermission) arrayOf(
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA
			) else arrayOf(Manifest.permission.CAMERA), permissionCode
		)
	}
	return imagePath
}
