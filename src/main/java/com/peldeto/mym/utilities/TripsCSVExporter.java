package com.peldeto.mym.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.SparseArray;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.carprotocol.smartapps.util.GeoUtils;
import com.peldeto.mym.R;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.implementation.util.LibLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * This class allows to export all the user trips to CSV file.
 */
public class TripsCSVExporter {

	/**
	 * CSV default separator
	 */
	private static final String CSV_SEPARATOR = ";";

	/**
	 * Directory cache folder
	 */
	private static final String CACHE_DIR = "logs";

	private Context context;
	private final DecimalFormat decimalFormat;
	private final DecimalFormat decimalFormatPrice;
	private final SimpleDateFormat simpleDateFormat;

	public TripsCSVExporter(Context context) {
		// Only the application context is kept, so the exporter holds no reference to the caller's
		// activity.
		this.context = context.getApplicationContext();

		// "#.#" keeps at most one decimal, e.g. 12.34 gives "12.3"; "#.##" keeps two, e.g. 1.456
		// gives "1.46". The decimal separator follows the default locale, which may be a comma, so
		// these values are quoted.
		decimalFormat = new DecimalFormat("#.#");
		decimalFormatPrice = new DecimalFormat("#.##");

		simpleDateFormat = new SimpleDateFormat(context.getString(R.string.Common_LocalDateFormat), Locale.getDefault());
	}

	/**
	 * Export a list of trips to CSV file with a given name
	 *
	 * @param filename
	 *            name of the file
	 * @param tripBOList
	 *            trips list to export
	 * @return fileUri, or null if the file could not be written
	 */
	public Uri exportTrips(String filename, List<TripBO> tripBOList) {

		List<TripCategory> userCategories = UserProfileService.getInstance().listUserTripCategories(UserProfileService.getInstance().getConnectedUser(), true);

		// Categories are indexed by id. A trip whose category id is absent gets null here and is
		// labelled Other in buildLine.
		SparseArray<TripCategory> categoriesSparseArray = new SparseArray<TripCategory>(userCategories.size());

		for (TripCategory category : userCategories) {
			categoriesSparseArray.put(category.getId(), category);
		}

		BufferedWriter bw = null;
		OutputStreamWriter outputStreamWriter = null;
		FileOutputStream fileOutputStream = null;

		try {
			// getCacheDir deletes the earlier files in the logs directory, so after this call only
			// the newly written file remains there.
			File fileCache = new File(getCacheDir(context), filename);
			fileCache.createNewFile();

			fileOutputStream = new FileOutputStream(fileCache);
			// The whole file, header included, is encoded as UTF-16LE; readers must decode it with
			// that charset.
			outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-16LE");
			bw = new BufferedWriter(outputStreamWriter);

			bw.write(buildHeaderFields());
			bw.newLine();

			for (TripBO tripBO : tripBOList) {
				TripCategory tripCategory = categoriesSparseArray.get(tripBO.getCategoryId());

				String tripAsLine = buildLine(tripBO, tripCategory);
				bw.write(tripAsLine);
				bw.newLine();
			}

			// Closing flushes the BufferedWriter, so the content is complete on disk before the
			// URI is returned.
			bw.close();
			outputStreamWriter.close();
			fileOutputStream.close();

			// Build the URI and return it
			String fileFullName = fileCache.getName();
			// The URI carries only the file name under the provider authority, not the cache
			// directory path.
			final String uriFileCache = ContentResolver.SCHEME_CONTENT + "://" + context.getString(R.string.log_provider_authority) + "/";
			return Uri.parse(uriFileCache + fileFullName);

		} catch (IOException e) {
			LibLogger.get().e(getClass(), "exportTrips", "A error occured while writing the CSV File =>", e);
		} finally {
			// On success the streams were already closed above and these calls repeat it; on
			// failure they release whatever was opened.
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					LibLogger.get().e(getClass(), "exportTrips", "Cannot close br =>", e);
				}
			}
			if (outputStreamWriter != null) {
				try {
					outputStreamWriter.close();
				} catch (IOException e) {
					LibLogger.get().e(getClass(), "exportTrips", "Cannot close outputStreamWriter =>", e);
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					LibLogger.get().e(getClass(), "exportTrips", "Cannot close fileOutputStream =>", e);
				}
			}
		}
		// Reached only after an IOException, when no URI was built.
		return null;
	}

	/**
	 * Build a line in the CSV file.
	 * 
	 * @param tripBO
	 *            the {@link TripBO}.
	 * @param tripCategory
	 *            the {@link TripCategory} of the {@link TripBO}.
	 * @return a line in the CSV file corresponding to a {@link TripBO}.
	 */
	private String buildLine(TripBO tripBO, TripCategory tripCategory) {
		// Local date of trip start
		String line = escapeWithQuotes(simpleDateFormat.format(tripBO.getCarInfoStart().getDateInfo()));
		line += CSV_SEPARATOR;

		// Trip start hour
		line += DateUtils.formatDateTime(context, tripBO.getCarInfoStart().getDateInfo().getTime(), DateUtils.FORMAT_SHOW_TIME);
		line += CSV_SEPARATOR;

		// Trip end hour
		line += DateUtils.formatDateTime(context, tripBO.getCarInfoEnd().getDateInfo().getTime(), DateUtils.FORMAT_SHOW_TIME);
		line += CSV_SEPARATOR;

		// Trip duration
		line += escapeWithQuotes(CalendarUtils.formatElaspedTime(tripBO.getLength(), "%02d:%02d"));
		line += CSV_SEPARATOR;

		// Trip start address or location
		if (tripBO.getCarInfoStart().getAddress() != null) {
			// Newlines inside an address become spaces so each trip stays on a single CSV line.
			line += escapeWithQuotes(tripBO.getCarInfoStart().getAddress().replaceAll("\\n", " "));
		} else if (GeoUtils.isValidCoordinates(tripBO.getCarInfoStart().getLatitude(), tripBO.getCarInfoStart().getLongitude())) {
			// With no address, valid coordinates are written as "latitude, longitude"; otherwise
			// the field is an empty quoted string.
			line += escapeWithQuotes(tripBO.getCarInfoStart().getLatitude() + ", " + tripBO.getCarInfoStart().getLongitude());
		} else {
			line += escapeWithQuotes("");
		}
		line += CSV_SEPARATOR;

		// Trip end address or location
		if (tripBO.getCarInfoEnd().getAddress() != null) {
			line += escapeWithQuotes(tripBO.getCarInfoEnd().getAddress().replaceAll("\\n", " "));
		} else if (GeoUtils.isValidCoordinates(tripBO.getCarInfoEnd().getLatitude(), tripBO.getCarInfoEnd().getLongitude())) {
			line += escapeWithQuotes(tripBO.getCarInfoEnd().getLatitude() + ", " + tripBO.getCarInfoEnd().getLongitude());
		} else {
			line += escapeWithQuotes("");
		}
		line += CSV_SEPARATOR;

		// Distance of the trip
		line += escapeWithQuotes(decimalFormat.format(UnitService.getInstance(context).getDistance(tripBO.getDistance())));
		line += CSV_SEPARATOR;

		// Mileage of the vehicle at the end of the trip
		line += (UnitService.getInstance(context).getRoundedDistance(tripBO.getCarInfoEnd().getMileage()));
		line += CSV_SEPARATOR;

		// Average consumption of the trip
		final float averageConso = UnitService.getInstance(context).getAverageConso(tripBO.getDistance(), tripBO.getConsumption());
		// A zero or negative average is written as an unquoted "-" instead of a number.
		if (averageConso > 0) {
			line += escapeWithQuotes(decimalFormat.format(averageConso));
		} else {
			line += "-";
		}
		line += CSV_SEPARATOR;

		// Fuel price in current unit
		final float fuelPriceLocal = UnitService.getInstance(context).getConvertedPricePerConsumptionUnit(tripBO.getPricePerLiter());
		line += escapeWithQuotes(decimalFormatPrice.format(fuelPriceLocal));
		line += CSV_SEPARATOR;

		// Fuel cost in current unit
		line += escapeWithQuotes(decimalFormatPrice.format(tripBO.getConsumption() * tripBO.getPricePerLiter()));
		line += CSV_SEPARATOR;

		// Trip category
		if (tripCategory == null) {
			line += escapeWithQuotes(context.getString(R.string.TripsCategory_Other));
		} else {
			line += escapeWithQuotes(tripCategory.getLabel());
		}

		return line;
	}

	/**
	 * add quotes escape
	 * 
	 * @param s
	 *            to which add quotes
	 * @return quotes added string
	 */
	private String escapeWithQuotes(String s) {
		// Embedded quotes are doubled so that the field stays valid CSV
		if (s != null) {
			s = s.replace("\"", "\"\"");
		}
		// A null argument yields the quoted text "null", because string concatenation turns null
		// into that word.
		return "\"" + s +"\"";
	}

	/**
	 * Build the CSV header line
	 *
	 * @return header line
	 */
	private String buildHeaderFields() {
		String headerField = context.getString(R.string.TripsExportToCSV_Date) + CSV_SEPARATOR;
		headerField += context.getString(R.string.TripsExportToCSV_StarHour) + CSV_SEPARATOR;
		headerField += context.getString(R.string.TripsExportToCSV_EndHour) + CSV_SEPARATOR;
		headerField += context.getString(R.string.TripsExportToCSV_Duration) + CSV_SEPARATOR;
		headerField += context.getString(R.string.TripsExportToCSV_StartAddress) + CSV_SEPARATOR;
		headerField += context.getString(R.string.TripsExportToCSV_EndAddress) + CSV_SEPARATOR;
		headerField += context.getString(R.string.TripsExportToCSV_Distance) + CSV_SEPARATOR;
		headerField += context.getString(R.string.TripsExportToCSV_Mileage) + " (" + UnitService.getInstance(context).getDistanceUnit() + ")" + CSV_SEPARATOR;
		headerField += context.getString(R.string.TripsExportToCSV_Consumption) + " (" + UnitService.getInstance(context).getAverageConsumptionUnit() + ")" + CSV_SEPARATOR;
		headerField += context.getString(R.string.TripsExportToCSV_FuelCost) + " (" + UnitService.getInstance(context).getFuelPriceUnit() + ")" + CSV_SEPARATOR;
		headerField += context.getString(R.string.TripsExportToCSV_Cost) + " (" + UnitService.getInstance(context).getPriceUnit() + ")" + CSV_SEPARATOR;
		headerField += context.getString(R.string.TripsExportToCSV_Categories);

		return headerField;
	}

	/**
	 * Get the logs directory inside the app cache directory. If it already exists, the files in it are deleted.
	 * 
	 * @param context
	 *            the app's context.
	 * @return the logs directory.
	 */
	private File getCacheDir(Context context) {

		File dirCache = new File(context.getCacheDir(), CACHE_DIR);
		if (!dirCache.exists()) {
			dirCache.mkdir();
		} else {
			// Existing files are deleted so that each export starts from an empty directory.
			for (File file : dirCache.listFiles()) {
				file.delete();
			}
		}
		return dirCache;
	}

}
