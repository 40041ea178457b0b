package com.peldeto.mym.utilities.export;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportErrorEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.SplashscreenActivity;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.permission.PermissionHelper;
import com.peldeto.mym.utilities.permission.RequestPermissionCallback;

import de.greenrobot.event.EventBus;

import java.util.List;

/** This class handle the import of document (trips file in JSON format) for the application.*/
public final class TripsFileImportHelper {
    /** PERMISSION - Read access to storage. */
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 101;

    /**
     * Must be a BaseActivity, since import results are shown through a cast to it.
     */
    private Activity activity;
    private Fragment fragment;
    /**
     * Non-null only while an import is waiting for its result event.
     */
    private ProgressDialog progressDialog;
    private RequestPermissionCallback permissionReadStorageCallback;

    /**
     * Constructor of the class.
     * @param activity instance of current activity
     */
    public TripsFileImportHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Constructor of the class.
     * @param fragment instance of current fragment
     */
    public TripsFileImportHelper(Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    /**
     * This method return the Intent description of the action.
     * @return intent: description of this action
     */
    public Intent getIntentSearchImportDocuments() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        //Filter types file
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/octet-stream", "application/json", "application/x-stream", "application/" + activity.getString(R.string.IMPORT_TRIPS_FILE_EXTENSION)});
        return intent;
    }

    /**
     * This method used to import trips file event open file.
     * @param uri The URI of the document that was returned by the system.
     */
    public void importDocument(Uri uri) {
        if (uri != null) {
            try {
                String userProfile = UserProfileService.getInstance().getConnectedUser();
                if (TextUtils.isEmpty(userProfile)) {
                    // Without a connected user, the import is dropped and the user is sent back to
                    // the splash screen.
                    activity.startActivity(new Intent(activity, SplashscreenActivity.class));
                    activity.finish();
                } else {
                    checkStoragePermissions(uri);
                }
            } catch (Exception e) {
                // Any failure is only logged; no message is shown to the user.
                Logger.get().e(getClass(), " ", "importDocument", "Could not parse trips file", e);
            }
        }
    }

    /**
     * This method check if PERMISSION_STORAGE is allowed to import the trips file.
     * <br/> If permission is granted: the trips file is imported else we ask permission.
     * @param uri The URI of the document that was returned by the system.
     */
    private void checkStoragePermissions(final Uri uri) {
        // READ_EXTERNAL_STORAGE is only enforced from JELLY_BEAN on, so older versions import
        // without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            doImportTrips(uri);
        } else if (PermissionHelper.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)){
            doImportTrips(uri);
        } else {
            // Kept in a field so that onRequestPermissionsResult can hand the answer to it; it
            // captures the URI to import once granted.
            permissionReadStorageCallback = new RequestPermissionCallback() {
                @Override
                public void onPermissionGranted(int requestCode, List<String> perms) {
                    doImportTrips(uri);
                }

                @Override
                public void onPermissionDenied(int requestCode, List<String> perms) {
                    Logger.get().w(getClass(), " ", "importDocument", "READ_EXTERNAL_STORAGE permission denied. Cannot read the file");
                }
            };

            //PERMISSION_CODE_STORAGE: Read access to storage
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // When built from a fragment, the permission is requested through the fragment;
                // otherwise through the activity.
                if (fragment != null) {
                    PermissionHelper.requestPermission(fragment, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION_STORAGE, activity.getString(R.string.Permission_Storage_Import), null, permissionReadStorageCallback);
                } else {
                    PermissionHelper.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION_STORAGE, activity.getString(R.string.Permission_Storage_Import), permissionReadStorageCallback);
                }
            }
        }
    }

    /**
     * This method used to checks the result of a permission request.
     * The result is given to PermissionHelper class to managed by permissionReadStorageCallback.
     * @param requestCode       The request code of the permission request
     * @param permissions       The requested permissions.
     * @param grantResults      The grant results for the corresponding permissions which is either {@link android.content.pm.PackageManager#PERMISSION_GRANTED} or {@link android.content.pm.PackageManager#PERMISSION_DENIED}.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with other request codes are ignored, so the host can pass every permission
        // result here.
        if (REQUEST_CODE_PERMISSION_STORAGE == requestCode) {
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionReadStorageCallback);
            // The callback serves one request only; it is dropped once the result has been handed
            // over.
            permissionReadStorageCallback = null;
        }
    }

    /**
     * This method import the given URI trips file.
     * @param uri The URI of the document that was returned by the system.
     */
    private void doImportTrips(Uri uri) {
        // Registered before the import starts so that its result event reaches the
        // onEventMainThread handlers below.
        EventBus.getDefault().register(this);

        UserCarBO selectedCar = MMXCarHelper.getSelectedCar(activity);
        // Stays null when no car is selected, and the import is then run with a null VIN.
        String selectedVin = null;
        if (null != selectedCar) {
            selectedVin = selectedCar.getVin();
        }
        TripsJSONImporter tripsJSONImporter = new TripsJSONImporter(activity);
        tripsJSONImporter.importFile(activity, selectedVin, uri);

        // Both event handlers dismiss this dialog and reset the field, so it is never dismissed
        // twice.
        progressDialog = ProgressDialog.show(activity, "" , activity.getString(R.string.Common_WorkInProgress), true);
    }

    /**
     * This method managed the end of the import and the display of the import result (success).
     * @param eventImportSuccess event received
     * @see CarProtocolTripsImportedEvent
     */
    public void onEventMainThread(CarProtocolTripsImportedEvent eventImportSuccess) {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // A negative count arrives on the success event but is still reported as a failed import.
        if (eventImportSuccess.getCount() < 0) {
            ((BaseActivity) activity).showError(activity.getString(R.string.Common_Error), activity.getString(R.string.MigrationLink_Fail_Title));
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * This method managed the end of the import and the display of the import result (error).
     * @param eventError event received
     * @see CarProtocolTripsImportErrorEvent
     */
    public void onEventMainThread(CarProtocolTripsImportErrorEvent eventError) {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Only codes -2 (incompatible file) and -1 (generic failure) show a message; any other
        // code just closes the progress dialog.
        if (-2 == eventError.getErrorCode()) {
            ((BaseActivity) activity).showError(activity.getString(R.string.Trips_Incompatible_AttachedFile_Title), activity.getString(R.string.Trips_Incompatible_AttachedFile_Text));
        } else if(-1 == eventError.getErrorCode()) {
            ((BaseActivity) activity).showError(activity.getString(R.string.Common_Error), activity.getString(R.string.MigrationLink_Fail_Title));
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * This method managed the filename from the given uri.
     * @param uri The URI of the document that was returned by the system.
     * @return displayName of file associated to the URI
     */
    private String getDisplayName(Uri uri) {
        // Stays null below JELLY_BEAN, or when the query returns no cursor or no row.
        String displayName = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Cursor returnCursor = activity.getContentResolver().query(uri, null, null, null, null, null);

            try {
                if (returnCursor != null && returnCursor.moveToFirst()) {
                    displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    Logger.get().i(getClass(), " ", "getDisplayName", "Display Name for URI file =" + displayName);
                }
            } finally {
                // The cursor is closed on every path, including when reading the name throws.
                if (returnCursor != null) {
                    returnCursor.close();
                }
            }
        }

        return displayName;
    }
}
