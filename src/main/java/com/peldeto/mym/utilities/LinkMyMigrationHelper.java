/*
 * Moves trip data exported by a companion app into this app. At startup it decides which migration
 * dialog or import to run, requests the export by broadcast, and stores each incoming part of trip
 * JSON as a file under the app's private files directory. It then links the car to the user's
 * account and resets trip tracking for its VIN. Progress goes to listeners through EventBus as
 * Event status codes. Default shared preferences carry state between these steps: the VIN with
 * data ready, its mileage and end date, whether the user answered the import prompt, and whether
 * stored trip dates were already shifted by the device's time zone.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.base.domain.entities.ResultEvent;
import com.base.domain.entities.TripBOMyM;
import com.base.domain.entities.UserCarMYM;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.PIMSTripNDriveRepository;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.CarUseCase;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.SplashscreenActivity;
import com.peldeto.mym.activity.onboarding.OnBoardingActivity;
import com.peldeto.mym.dialog.LinkMyImportDialogFragment;
import com.peldeto.mym.dialog.LinkMyUpgradeDialogFragment;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * Shared instance; importDir, requestFromMyMarque and partIndex must survive between broadcast
 * parts, so the same object is reused for the whole transfer.
 */
public final class LinkMyMigrationHelper {

    public static final long ONE_SECOND_IN_MS = 1000;
    private static final String DIR_IMPORT_LINK = "importLinkMy";
    /**
     * Holds the VIN that received data. A missing key means no transfer is pending, and an empty
     * string marks a finished transfer that carried no VIN.
     */
    private static final String PREF_IMPORT_AVAILABLE_FOR_VIN = "PREF_IMPORT_DONE";
    private static final String PREF_IMPORT_AVAILABLE_MILEAGE = "IMPORT_AVAILABLE_MILEAGE";
    private static final String PREF_IMPORT_AVAILABLE_DATE = "IMPORT_AVAILABLE_DATE";
    private static final String PREF_IMPORT_DATE_TIMEZONE_FIXED = "IMPORT_IMPORT_DATE_TIMEZONE_FIXED";
    private static final String TAG_DIALOG_LINKMY = "dialog-linkmy";

    private static final String LINK_MY_IMPORT_FILENAME_PREFIX = "LINK_MY_IMPORT_";
    private static final String LINK_MY_IMPORT_FILENAME_EXTENSION = ".trips";

    private static final String EXTRA_BRAND = "EXTRA_BRAND";
    private static final String EXTRA_TRIPS_COUNT = "EXTRA_TRIPS_COUNT";
    private static final String EXTRA_PARTS_COUNT = "EXTRA_PARTS_COUNT";
    private static final String EXTRA_TRIPS_JSON = "EXTRA_TRIPS_JSON";
    private static final String EXTRA_VIN = "EXTRA_VIN";
    private static final String EXTRA_MILEAGE = "EXTRA_MILEAGE";
    private static final String EXTRA_DATE = "EXTRA_END_DATE";

    /**
     * The trailing space is part of the key, so code reading the choice must use this constant
     * rather than retype the name.
     */
    public static final String PREF_LINM_MY_IMPORT_USER_CHOICE = "PREF_LINM_MY_IMPORT_USER_CHOICE ";

    /**
     * Created lazily by the first getInstance call, and kept for the life of the process.
     */
    private static LinkMyMigrationHelper sInstance;

    /**
     * Stores the application context taken in the constructor, not the caller's context, because
     * the singleton outlives any activity that created it.
     */
    private Context context;

    /**
     * Folder that receives every part of the current transfer; it is resolved once and then reused
     * until a new transfer clears it.
     */
    private File importDir;
    /**
     * True only when this app started the export through requestLinkMyData; it decides whether the
     * last part imports directly or relaunches the splash screen.
     */
    private boolean requestFromMyMarque;
    /**
     * Number of parts received in the current transfer; it is reset to 0 when the last part
     * arrives.
     */
    private int partIndex;

    private final PIMSTripNDriveRepository pimsTripNDriveRepository = KoinJavaComponent.get(PIMSTripNDriveRepository.class);
    private final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);
    private final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);
    private final CarUseCase carUseCase = KoinJavaComponent.get(CarUseCase.class);

    private LinkMyMigrationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static LinkMyMigrationHelper getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new LinkMyMigrationHelper(context);
        }

        return sInstance;
    }

    /**
     * Check link my migration.
     *
     * @param baseActivity the base activity
     * @return the boolean
     */
    public static boolean checkLinkMyMigration(BaseActivity baseActivity) {
        PackageInfo linkMyPck = getLinkMyPackageInfo(baseActivity);
        // Branches are tried in order and the first match wins, so an outdated companion app gets
        // the upgrade dialog before any import prompt. DS builds skip the first two branches. A
        // true result means a dialog was shown or an import was started.
        if (linkMyPck != null && !baseActivity.isDS() && !isLinkMyCompatible(baseActivity, linkMyPck)) {
            LinkMyUpgradeDialogFragment
                    .newInstance(
                            baseActivity.getString(R.string.migration_linkmy_package),
                            baseActivity.getString(R.string.MigrationLink_Title, baseActivity.getString(R.string.MyBrand)),
                            baseActivity.getString(R.string.MigrationLink_Update_Message, baseActivity.getString(R.string.MyBrand)))
                    .show(baseActivity.getSupportFragmentManager(), TAG_DIALOG_LINKMY);
            return true;
        }
        //LinkMy is compatible
        else if (linkMyPck != null && !baseActivity.isDS() && isLinkMyCompatible(baseActivity, linkMyPck) && !PreferenceManager.getDefaultSharedPreferences(baseActivity).contains(PREF_LINM_MY_IMPORT_USER_CHOICE)) {
            // Reached when the companion app is recent enough and the user has never answered.
            // contains() is used, so a saved answer of either true or false stops the prompt.
            LinkMyImportDialogFragment linkMyImportDialogFragment = new LinkMyImportDialogFragment();
            linkMyImportDialogFragment.show(baseActivity.getSupportFragmentManager(), TAG_DIALOG_LINKMY);
            return true;
        }

        //MyDS
        else if (baseActivity.isDS() && isMyDSV1Incompatible(baseActivity)) {
            LinkMyUpgradeDialogFragment
                    .newInstance(
                            baseActivity.getString(R.string.migration_myds_v1_package),
                            baseActivity.getString(R.string.MigrationLink_Title, baseActivity.getString(R.string.MyBrand)),
                            baseActivity.getString(R.string.MigrationLink_UpdateMyDS_Message, baseActivity.getString(R.string.MyBrand)))
                    .show(baseActivity.getSupportFragmentManager(), TAG_DIALOG_LINKMY);
            return true;
        } else if (!(baseActivity instanceof OnBoardingActivity) && !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(baseActivity).getString(PREF_IMPORT_AVAILABLE_FOR_VIN, null))) {
            // Only a non-empty pending VIN triggers the import, and never from the onboarding
            // screen. The empty marker written for a transfer without a VIN is ignored here.
            getInstance(baseActivity).importToSmartApps();
            return true;
        }
        return false;
    }

    /**
     * Gets link my package info.
     *
     * @param context the context
     * @return the link my package info
     */
    public static PackageInfo getLinkMyPackageInfo(Context context) {
        PackageInfo linkMyPck = null;
        try {
            // Returns null when the package is not installed, because NameNotFoundException is
            // swallowed.
            linkMyPck = context.getPackageManager().getPackageInfo(context.getString(R.string.migration_linkmy_package), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return linkMyPck;
    }

    /**
     * Is link my compatible.
     *
     * @param context    the context
     * @param linkMyPack the link my pack
     * @return true if the installed LinkMy version is compatible
     */
    public static boolean isLinkMyCompatible(Context context, PackageInfo linkMyPack) {
        // Compares the installed versionCode with the minimum stored in resources. For example, a
        // minimum of 30 and an installed 29 gives false, which leads to the upgrade dialog.
        return linkMyPack != null && linkMyPack.versionCode >= context.getResources().getInteger(R.integer.migration_linkmy_version_code);

    }

    /**
     * True only when the v1 app is installed and older than the resource minimum. If it is not
     * installed the result is false, so no upgrade dialog appears.
     */
    private static boolean isMyDSV1Incompatible(Context context) {
        try {
            PackageInfo MyDsV1 = context.getPackageManager().getPackageInfo(context.getString(R.string.migration_myds_v1_package), PackageManager.GET_ACTIVITIES);
            return MyDsV1 != null && MyDsV1.versionCode < context.getResources().getInteger(R.integer.migration_myds_v1_version_code);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    /**
     * Save user import choice for linkmy update.
     *
     * @param context      the context
     * @param importChoice the import choice
     */
    public static void saveUserImportChoice(Context context, boolean importChoice) {
        // Shown code only checks whether this key exists, through contains() in
        // checkLinkMyMigration; the stored boolean value itself is not read here.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_LINM_MY_IMPORT_USER_CHOICE, importChoice).commit();
    }

    /**
     * Analyse if the date saved in DB are in real GMT date
     * not as expected add offset + daylight saving time
     *
     * @param inputDateToFix the date to fix, in ms
     * @return the date without zone offset and daylight saving, in ms
     */
    public static long getRealGMTDateInMs(long inputDateToFix) {
        //Get Current Calendar
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(inputDateToFix);

        // Offsets are taken at the input instant in the device's default zone. For a zone one hour
        // ahead with daylight saving active, ZONE_OFFSET and DST_OFFSET are each 3,600,000, so
        // 1,000,000,000,000 becomes 999,992,800,000. A winter instant in that zone loses only one
        // hour.
        long finalDate = inputDateToFix;
        //Remove offsets and daylightSavings
        finalDate -= calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return finalDate;
    }

    /**
     * Status payload posted on the default EventBus. ERROR is 0, and the values 1 to 5 follow the
     * order of a transfer, from receiving data to adding the car.
     */
    public static class Event {

        public static final int STARTED_RECEIVING = 1;
        public static final int FINISHED_RECEIVING = 2;
        public static final int STARTED_IMPORT_DATABASE = 3;
        public static final int FINISHED_IMPORT_DATABASE = 4;
        public static final int ADDING_CAR = 5;
        public static final int ERROR = 0;
        private int status;

        public Event(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public void requestLinkMyData() {
        // Set before the broadcast, so handleLinkMyTripsIntent imports directly instead of
        // relaunching the splash screen. STARTED_RECEIVING is posted first so listeners can show
        // progress before any part arrives.
        requestFromMyMarque = true;
        EventBus.getDefault().post(new Event(Event.STARTED_RECEIVING));
        String action = context.getString(R.string.migration_action_export_linkmy_trips);
        String permission = context.getString(R.string.migration_permission_export_linkmy_trips);
        Intent exportTripsIntent = new Intent(action);
        String brandName = context.getString(R.string.brand_name);
        // An accented form of the brand name is sent in its unaccented form, compared
        // case-insensitively; every other brand name is passed unchanged.
        exportTripsIntent.putExtra(EXTRA_BRAND, "CITRO\u00cbN".equalsIgnoreCase(brandName) ? "CITROEN" : brandName);

        // The permission string limits delivery to receivers that hold that permission.
        context.sendBroadcast(exportTripsIntent, permission);
    }

    /**
     * Handle link my trips intent.
     *
     * @param intent the intent
     */
    public void handleLinkMyTripsIntent(Intent intent) {
        // A non-null pending value, including the empty marker, means an earlier transfer
        // finished. The folder is emptied and the marker cleared so old parts do not mix with the
        // new ones. Otherwise the folder is resolved only once per instance.
        if (getVINWithDataAvailable() != null) {
            importDir = getImportDir(true);
            setDataAvailableForVIN(null);
        } else if (importDir == null) {
            importDir = getImportDir(false);
        }
        // Incremented before the completion check, so part N of N completes the transfer. For
        // example, with EXTRA_PARTS_COUNT 3 the third intent makes partIndex 3 and 3 >= 3. A
        // missing count defaults to 0, so the first intent completes at once.
        partIndex++;

        int tripCount = intent.getIntExtra(EXTRA_TRIPS_COUNT, 0);
        // A part with zero trips or empty JSON still counts toward partIndex but writes no file.
        if (tripCount > 0) {
            String tripsJson = intent.getStringExtra(EXTRA_TRIPS_JSON);
            if (!TextUtils.isEmpty(tripsJson)) {
                writeTrips(importDir, tripsJson);
            }
        }

        int partsCount = intent.getIntExtra(EXTRA_PARTS_COUNT, 0);
        if (partIndex >= partsCount) {
            String vin = intent.getStringExtra(EXTRA_VIN);
            if (vin != null) {
                setDataAvailableForVIN(vin);
                // Mileage defaults to 0. The end date defaults to the current time in seconds,
                // which matches the multiplication by 1000 in importToSmartApps. The
                // timezone-fixed flag is set so that checkLinkMyMigrationDateToFix skips data
                // received this way.
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putLong(PREF_IMPORT_AVAILABLE_MILEAGE,
                                intent.getLongExtra(EXTRA_MILEAGE, 0)).commit();
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putLong(PREF_IMPORT_AVAILABLE_DATE,
                                intent.getLongExtra(EXTRA_DATE, (new Date()).getTime() / 1000)).commit();
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putBoolean(PREF_IMPORT_DATE_TIMEZONE_FIXED,
                                true).commit();
            } else {
                // Marks the transfer as finished without a VIN. checkLinkMyMigration will not
                // import it, but the next transfer will still clear the folder.
                setDataAvailableForVIN("");
            }

            EventBus.getDefault().post(new Event(Event.FINISHED_RECEIVING));

            // When the other app pushed the data unasked, the import choice is saved as true and
            // both repository caches are reset. The splash screen is then started with
            // FLAG_ACTIVITY_NEW_TASK, which is needed because the stored context is not an
            // activity.
            if (!requestFromMyMarque) {
                //Save data flag
                saveUserImportChoice(context, true);
                carRepository.resetCache();
                userRepository.resetCache();

                Intent launchIntent = new Intent(context, SplashscreenActivity.class);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            } else {
                importToSmartApps();
            }
            // Resets per-transfer state so the next export starts counting from zero and defaults
            // to the unasked path.
            partIndex = 0;
            requestFromMyMarque = false;
        }
    }

    /**
     * Creates the folder when it is missing. Existing files are deleted only when deleteFiles is
     * true and the folder already existed.
     */
    private File getImportDir(boolean deleteFiles) {
        File importDir = new File(context.getFilesDir(), DIR_IMPORT_LINK);
        if (!importDir.exists()) {
            importDir.mkdir();
        } else if (deleteFiles) {
            // clear old files
            for (File importedFile : importDir.listFiles()) {
                importedFile.delete();
            }
        }
        return importDir;
    }

    /**
     * Get import dir files file [ ].
     *
     * @return the file [ ]
     */
    public File[] getImportDirFiles() {
        // Returns an empty array, never null, when the folder does not exist.
        File importDir = new File(context.getFilesDir(), DIR_IMPORT_LINK);
        if (importDir.exists()) {
            return importDir.listFiles();
        }
        return new File[0];
    }

    private void writeTrips(File dir, String tripsJson) {
        FileOutputStream outputStream = null;
        // The file name holds the write time in milliseconds, so the files of one transfer sort in
        // arrival order.
        File tripFile = new File(dir,
                LINK_MY_IMPORT_FILENAME_PREFIX + System.currentTimeMillis()
                        + LINK_MY_IMPORT_FILENAME_EXTENSION);
        MyMLogger.INSTANCE.d("Writing trips to file = " + tripFile.getPath());
        // Write and close errors are logged and swallowed, so a failed part is lost silently while
        // partIndex still counts it.
        try {
            outputStream = new FileOutputStream(tripFile);
            outputStream.write(tripsJson.getBytes());
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Error while writing trips to file ");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    MyMLogger.INSTANCE.e(e, "Could not close outputStream");
                }
            }
        }
    }

    /**
     * Returns null when the file is missing. Other IOExceptions from reading are passed on to the
     * caller.
     */
    private String readFile(File file) throws IOException {
        String trip;
        try {
            InputStream is = new FileInputStream(file);
            trip = readFileContent(is);
        } catch (FileNotFoundException e) {
            MyMLogger.INSTANCE.e(e, "File not found " + e.getMessage());
            return null;
        }
        return trip;
    }

    private String readFileContent(InputStream is) throws IOException {
        // The buffer size comes from available(), and the content is read with a single read call.
        // A read of zero bytes or fewer is logged and still returns a string decoded from the
        // buffer.
        int size = is.available();
        byte[] buffer = new byte[size];

        if (is.read(buffer) <= 0) {
            MyMLogger.INSTANCE.e("Could not read file");
        }

        is.close();

        return new String(buffer, "UTF-8");
    }

    /**
     * Clear import files.
     */
    public void clearImportFiles() {
        // Files are deleted before the folder itself, since File.delete only removes empty
        // directories.
        File importDir = new File(context.getFilesDir(), DIR_IMPORT_LINK);
        if (importDir.exists()) {
            for (File importedFile : importDir.listFiles()) {
                importedFile.delete();
            }
            importDir.delete();
        }
    }

    /**
     * Import trips into SmartApps Database
     */
    public void importToSmartApps() {
        // Nothing happens unless a user email is present. The VIN comes from the pending
        // preference written by handleLinkMyTripsIntent.
        String userEmail = userRepository.getUserEmail();
        String vin = PreferenceManager.getDefaultSharedPreferences(context).getString(
                PREF_IMPORT_AVAILABLE_FOR_VIN, null);
        if (!TextUtils.isEmpty(userEmail)) {
            // A car already known to the repository goes straight to the trip step. Otherwise it
            // is first registered with the stored mileage and end date.
            if (carRepository.getUserCar(vin).toMMX() != null) {
                doImportTripsForCar(vin);
            } else {

                UserCarMergeBO userToAdd = new UserCarMergeBO();
                userToAdd.setUserEmail(userEmail);
                userToAdd.setVin(vin);
                userToAdd.setMileage(PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_IMPORT_AVAILABLE_MILEAGE, 0));

                try {
                    // The end date was saved in seconds and is multiplied by 1000 for Date. For
                    // example, 1,700,000,000 becomes 1,700,000,000,000 ms. A missing value gives
                    // 0, which is the epoch.
                    carRepository.addVehicleInBO(userToAdd.getVin(),
                            userToAdd.getMileage(),
                            new Date(PreferenceManager.getDefaultSharedPreferences(context)
                                    .getLong(PREF_IMPORT_AVAILABLE_DATE, 0) * 1000),
                            "", new CallBackListener<ResultEvent<UserCarMYM>>() {
                                @Override
                                public void invoke(ResultEvent<UserCarMYM> resultEvent) {
                                    // On success the returned car is saved to the local database
                                    // before the trip step uses its VIN. A ResultEvent.Failure
                                    // posts ERROR instead.
                                    if (resultEvent instanceof ResultEvent.Success) {
                                        UserCarMYM bo = ((ResultEvent.Success<UserCarMYM>) resultEvent).getValue();

                                        carRepository.addVehicleInDB(bo);
                                        MyMLogger.INSTANCE.i("onEvent(UserCarAddedSuccessEvent) Car = " + bo.getVin() + " has been added to user account");
                                        doImportTripsForCar(bo.getVin());
                                        EventBus.getDefault().unregister(this);
                                    } else if (resultEvent instanceof ResultEvent.Failure) {
                                        EventBus.getDefault().unregister(this);
                                        EventBus.getDefault().post(new Event(Event.ERROR));
                                    }
                                }

                                @Override
                                public void onError(Failure failure) {
                                   /* Not used */
                                }
                            });
                    // Posted once the request is issued, not when it completes; the result arrives
                    // later through the callback.
                    EventBus.getDefault().post(new Event(Event.ADDING_CAR));
                } catch (Exception e) {

                    // Any exception while issuing the request posts ERROR, so listeners waiting
                    // for ADDING_CAR are not left hanging.
                    EventBus.getDefault().post(new Event(Event.ERROR));
                    // unregister only if registered (avoid exception)
                    if (EventBus.getDefault().isRegistered(LinkMyMigrationHelper.this)) {
                        EventBus.getDefault().unregister(LinkMyMigrationHelper.this);
                    }
                }
            }
        }
    }

    /**
     * Between the STARTED_IMPORT_DATABASE and FINISHED_IMPORT_DATABASE events, it deletes the
     * staged files and clears the pending VIN, so checkLinkMyMigration does not trigger again. It
     * then drops the current trip subscription before subscribing the given VIN.
     */
    private void doImportTripsForCar(String vin) {
        MyMLogger.INSTANCE.i("Started importing trips into SmartApps Database, VIN =" + vin);
        EventBus.getDefault().post(new Event(Event.STARTED_IMPORT_DATABASE));

        MyMLogger.INSTANCE.i("Import finished into SmartApp database. Deleting stand-by trips in importLinkMy folder...");
        clearImportFiles();
        setDataAvailableForVIN(null);
        MyMLogger.INSTANCE.i("Set activation request has already sent");
        pimsTripNDriveRepository.unsubscribeTrip(null);
        pimsTripNDriveRepository.subscribeTrip(vin, null);
        EventBus.getDefault().post(new Event(Event.FINISHED_IMPORT_DATABASE));
    }

    /**
     * SharedPreferences treats a null value as removal of the key, so passing null makes
     * getVINWithDataAvailable return null again.
     */
    private void setDataAvailableForVIN(String vin) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
                PREF_IMPORT_AVAILABLE_FOR_VIN, vin).commit();
    }

    private String getVINWithDataAvailable() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                PREF_IMPORT_AVAILABLE_FOR_VIN, null);
    }

    private boolean isDateTimezoneFixedVINWithDataAvailable() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                PREF_IMPORT_DATE_TIMEZONE_FIXED, false);
    }

    /**
     * Checks whether the imported trip dates still need a timezone fix.
     */
    public boolean checkLinkMyMigrationDateToFix() {
        // True only when the fix flag is absent and both mileage and end date were stored. The -1
        // defaults detect missing keys. For example, a fresh install with neither key stored
        // returns false.
        boolean dateFixed = isDateTimezoneFixedVINWithDataAvailable();
        if (dateFixed) {
            //Nothing to fix
            return false;
        }
        long mileage = PreferenceManager.getDefaultSharedPreferences(context).getLong(
                PREF_IMPORT_AVAILABLE_MILEAGE, -1);
        long date = PreferenceManager.getDefaultSharedPreferences(context).getLong(
                PREF_IMPORT_AVAILABLE_DATE, -1);
        if (mileage != -1 && date != -1) {
            return true;
        }
        return false;
    }

    /**
     * Fix date timezone of imported trips.
     */
    public void fixDateTimezone() {
        // Only cars whose isSmartAppsV1Compatible() returns true and that have a VIN are
        // processed. Each car's trips are fetched asynchronously and handed to fixDateList.
        List<UserCarMergeBO> userCarList = carRepository.listUserCarsMMX();

        if (userCarList == null || userCarList.isEmpty()) {
            MyMLogger.INSTANCE.e("No vehicle for this user : " + userRepository.getUserEmail());
            return;
        }

        for (final UserCarBO car : userCarList) {
            if (car.isSmartAppsV1Compatible()) {

                final String vin = car.getVin();
                if (vin == null) {
                    MyMLogger.INSTANCE.e("No VIN for this car.");
                } else {

                    try {
                        // Errors from listTrips are only logged, and fixDateList is not called for
                        // that car.
                        pimsTripNDriveRepository.listTrips(vin, new CallBackListener<List<TripBOMyM>>(){
                            @Override
                            public void invoke(List<TripBOMyM> result) {
                                fixDateList(result, vin);
                            }

                            @Override
                            public void onError(Failure failure) {
                                MyMLogger.INSTANCE.e("Pims listTrips error: " + failure.getErrorCode() + ":" + failure.getErrorLabel());
                            }
                        });
                    } catch (Exception e) {
                        MyMLogger.INSTANCE.e("Car not found for VIN : " + vin);
                    }
                }
            }
        }
    }

    private void fixDateList(List<TripBOMyM> resultList, final String vin) {
        List<TripBOMyM> listToUpdate = new ArrayList<>();

        int firstCorruptedTrip = -1;
        int i = 0;

        for (TripBOMyM trip : resultList) {
            // A trip is selected only when every one of these fields holds this exact set of
            // default values at the end, with a start destination of 0,0. firstCorruptedTrip keeps
            // the index of the first such trip in list order.
            if ("".equals(trip.getCarInfoEnd().getDestinationAddress())
                    && -1 == trip.getCarInfoEnd().getDestinationLatitude()
                    && -1 == trip.getCarInfoEnd().getDestinationLongitude()
                    && "".equals(trip.getCarInfoEnd().getAddress())
                    && -1 == trip.getCarInfoEnd().getLatitude()
                    && -1 == trip.getCarInfoEnd().getLongitude()
                    && 100 == trip.getCarInfoEnd().getFuelAutonomy()
                    && 0 == trip.getCarInfoEnd().getFuelLevel()
                    && -1 == trip.getCarInfoEnd().getNextMaintenanceDays()
                    && -1 == trip.getCarInfoEnd().getNextMaintenanceDistance()
                    && !trip.getCarInfoEnd().getMaintenancePassed()
                    && 0 == trip.getCarInfoStart().getDestinationLatitude()
                    && 0 == trip.getCarInfoStart().getDestinationLongitude()) {
                //We found a trip that needs to be updated
                if (firstCorruptedTrip == -1) {
                    firstCorruptedTrip = i;
                }
                listToUpdate.add(trip);
            }
            i++;
        }

        // The check is > 0 because a match at index 0 has no earlier trip. For example, matches at
        // 3 and 5 update trips 3 and 5 plus trip 2.
        if (firstCorruptedTrip > 0) {
            //Also need to correct the previous trip, last good one
            listToUpdate.add(resultList.get(firstCorruptedTrip - 1));
        }

        //DateTime fix
        for (TripBOMyM trip : listToUpdate) {
            // Both start and end dates are shifted by getRealGMTDateInMs. Each Date is replaced,
            // and the TripBOMyM objects in the list are changed in place before upload.
            trip.getCarInfoStart().setDateInfo(new Date(getRealGMTDateInMs(trip.getCarInfoStart().getDateInfo().getTime())));
            trip.getCarInfoEnd().setDateInfo(new Date(getRealGMTDateInMs(trip.getCarInfoEnd().getDateInfo().getTime())));
        }

        //Update trips list
        try {
            for (TripBOMyM tripBO : listToUpdate) {
                // One asynchronous update is issued per selected trip. Results are only logged.
                pimsTripNDriveRepository.updateTrip(tripBO, new CallBackListener<TripBOMyM>() {
                    @Override
                    public void invoke(TripBOMyM result) {
                        MyMLogger.INSTANCE.e("Trip Updated: " + result.getIdTrip());
                    }

                    @Override
                    public void onError(Failure failure) {
                        MyMLogger.INSTANCE.e("Pims updateTrip error: " + failure.getErrorCode() + ":" + failure.getErrorLabel());
                    }
                });
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e("Unknown car for vin : " + vin);
        }

        // The flag is written once the updates are issued, without waiting for their callbacks, so
        // checkLinkMyMigrationDateToFix returns false from then on. With several cars, each car's
        // callback writes it again.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
                PREF_IMPORT_DATE_TIMEZONE_FIXED, true).commit();
    }
}
