/*
 * Writes a list of trips to a semicolon-separated CSV file in an "export" folder of the app cache
 * and returns a content URI for it through FileProvider. exportTrips indexes the connected user's
 * trip categories by id, writes a UTF-8 byte order mark and a header built by buildHeaderFields,
 * then one row per trip from buildLine. Numbers go through the shared DecimalFormats and
 * UnitService, and text cells through escapeWithQuotes. Every call empties the export folder
 * first, so only the latest file remains there.
 */
package com.peldeto.mym.utilities.export;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.SparseArray;

import androidx.core.content.FileProvider;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.carprotocol.smartapps.util.GeoUtils;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.CalendarUtils;
import com.peldeto.mym.utilities.UnitService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This class allow export the trips in a file csv format
 */
public class TripsCSVExporter {

	/**
	 * DecimalFormat without a locale follows the default locale and may print decimal commas,
	 * which stay inside one cell because fields are split on semicolons.
	 */
	private static final String CSV_SEPARATOR = ";";

	private Context mContext;
	private SimpleDateFormat simpleDateFormat;

	private final DecimalFormat decimalFormat;
	private final DecimalFormat decimalFormatPrice;
	
	private static final String CACHE_DIR = "export";

	public TripsCSVExporter(final Context context) {
		// Only the application context is kept, so the exporter holds no reference to the caller's
		// Activity.
		mContext = context.getApplicationContext();
		// At most one decimal and no trailing zero, so 12.34 gives "12.3" and 12.0 gives "12".
		decimalFormat = new DecimalFormat("#.#");
		// Up to two decimals for money, so 1.456 gives "1.46" and 1.5 gives "1.5".
		decimalFormatPrice = new DecimalFormat("#.##");
		// The date pattern comes from a string resource, so the date column follows the app's
		// localisation.
		simpleDateFormat = new SimpleDateFormat(context.getString(R.string.Common_LocalDateFormat),
				Locale.getDefault());
	}

	private static Date getDateInfo(final Date date) {
		// A missing date becomes epoch 0, so formatting never gets null and the row shows the
		// epoch date instead of failing.
		Date result = (date == null ? new Date(0) : date);
		return result;
	}

	/**
	 * Export the given trips in a CSV file in the application cache directory and return its content URI.
	 */
	public Uri exportTrips(final String fileName, List<TripBO> trips) {

		// Categories are indexed by id once, so each row looks its category up directly instead of
		// scanning the list.
		List<TripCategory> listUserTripCategories = UserProfileService.getInstance().listUserTripCategories(
				UserProfileService.getInstance().getConnectedUser(), true);
		SparseArray<TripCategory> categoriesMap = new SparseArray<TripCategory>(listUserTripCategories.size());

		for (TripCategory tripCategory : listUserTripCategories) {
			categoriesMap.put(tripCategory.getId(), tripCategory);
		}

		FileOutputStream fileOutputStream = null;
		OutputStreamWriter outputStreamWriter = null;
		BufferedWriter br = null;

		try {

			File file = new File(getCacheDir(mContext), fileName);
			// The folder was just emptied by getCacheDir; the FileOutputStream below would
			// truncate an existing file anyway.
			file.createNewFile();

			fileOutputStream = new FileOutputStream(file);
			// UTF-8 is set explicitly, so accented labels and addresses are encoded the same on
			// every device.
			outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
			br = new BufferedWriter(outputStreamWriter);

			// ADD UTF-8 BOM at the start of file
			br.write(0xFEFF);

			// Creates the header line
			String headerLine = buildHeaderFields();
			br.write(headerLine);
			br.newLine();

			// Create file line
			for(TripBO trip: trips) {
				// SparseArray.get gives null for an unknown category id, which buildLine writes as
				// the "Other" label.
				String line = buildLine(trip, categoriesMap.get(trip.getCategoryId()));
				br.write(line);
				br.newLine();
				
			}
			// Streams are closed before the URI is built so all buffered text is on disk; closing
			// them again in finally does nothing more.
			br.close();
			outputStreamWriter.close();
			fileOutputStream.close();
			
			return FileProvider.getUriForFile(mContext, mContext.getString(R.string.file_provider_authority), file);

		} catch (IOException e) {
			Logger.get().e(this.getClass(), " ", "exportTrips", "A error occured while writing the CSV File =>", e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Logger.get().e(this.getClass(), " ", "exportTrips", "Cannot close br =>", e);
				}
			}
			if (outputStreamWriter != null) {
				try {
					outputStreamWriter.close();
				} catch (IOException e) {
					Logger.get().e(this.getClass(), " ", "exportTrips", "Cannot close outputStreamWriter =>", e);
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					Logger.get().e(this.getClass(), " ", "exportTrips", "Cannot close fileOutputStream =>", e);
				}
			}
		}
		// Reached only after an IOException was logged, so callers get null.
		return null;
	}

    private String buildLine(final TripBO trip, final TripCategory category) {
	  // Cells must stay in the same order as buildHeaderFields: twelve fields, each followed by a
	  // separator except the last.
	  String line = "";
	  // Creates the data line
	  // Date
	  line += escapeWithQuotes(simpleDateFormat.format(getDateInfo(trip.getCarInfoStart().getDateInfo()))) + CSV_SEPARATOR;
	  // DateUtils with FORMAT_SHOW_TIME follows the device's 12/24-hour setting; the hour cells
	  // are not quoted.
	  line += DateUtils.formatDateTime(mContext, getDateInfo(trip.getCarInfoStart().getDateInfo()).getTime(),
	      DateUtils.FORMAT_SHOW_TIME)
	      + CSV_SEPARATOR; // DEPAR_HOUR
	  line += DateUtils.formatDateTime(mContext, getDateInfo(trip.getCarInfoEnd().getDateInfo()).getTime(),
	      DateUtils.FORMAT_SHOW_TIME)
	      + CSV_SEPARATOR; // ARRIV_HOUR
	  line += escapeWithQuotes(CalendarUtils.formatElaspedTime(trip.getLength(), "%02d:%02d")) + CSV_SEPARATOR; // DURATION

	  // DEPARTURE ADDRESS
	  if (trip.getCarInfoStart().getAddress() != null) {
	    // Newlines are replaced by spaces so each trip stays on one row; without an address, valid
	    // coordinates are written as "lat, lon", otherwise an empty quoted cell.
	    line += escapeWithQuotes(trip.getCarInfoStart().getAddress().replaceAll("\\n", " ")) + CSV_SEPARATOR;
	  } else if (GeoUtils.isValidCoordinates(trip.getCarInfoStart().getLatitude(), trip.getCarInfoStart().getLongitude())) {
	    line += escapeWithQuotes(trip.getCarInfoStart().getLatitude() + ", " + trip.getCarInfoStart().getLongitude()) + CSV_SEPARATOR;
	  } else {
	    line += escapeWithQuotes("") + CSV_SEPARATOR;
	  }

	  // ARRIVAL ADDRESS
	  if (trip.getCarInfoEnd().getAddress() != null) {
	    line += escapeWithQuotes(trip.getCarInfoEnd().getAddress().replaceAll("\\n", " ")) + CSV_SEPARATOR;
	  } else if (GeoUtils.isValidCoordinates(trip.getCarInfoEnd().getLatitude(), trip.getCarInfoEnd().getLongitude())) {
	    line += escapeWithQuotes(trip.getCarInfoEnd().getLatitude() + ", " + trip.getCarInfoEnd().getLongitude()) + CSV_SEPARATOR;
	  } else {
	    line += escapeWithQuotes("") + CSV_SEPARATOR;
	  }

	  // Distance
	  line += escapeWithQuotes(decimalFormat.format(UnitService.getInstance(mContext)
	      .getDistance(trip.getDistance())))
	      + CSV_SEPARATOR;

	  // Total Distance
	  line += UnitService.getInstance(mContext).getRoundedDistance(trip.getCarInfoEnd().getMileage()) + CSV_SEPARATOR;

	  // Average Consumption
	  float averageConso = UnitService.getInstance(mContext).getAverageConso(trip.getDistance(), trip.getConsumption());
	  // Zero or negative averages are written as "-" instead of a number.
	  if (averageConso > 0) {
	    line += escapeWithQuotes(decimalFormat.format(averageConso)) + CSV_SEPARATOR;
	  } else {
	    line += "-" + CSV_SEPARATOR;
	  }

	  // Fuel Cost
	  float convertedPricePerLiter = UnitService.getInstance(mContext).getConvertedPricePerConsumptionUnit(
	      trip.getPricePerLiter());
	  // Only this column uses the converted price; the cost below multiplies raw consumption by
	  // the unconverted price, so consumption 5 and price 1.6 give "8".
	  line += escapeWithQuotes(decimalFormatPrice.format(convertedPricePerLiter)) + CSV_SEPARATOR;

	  // Cost
	  line += escapeWithQuotes(decimalFormatPrice.format(trip.getConsumption() * trip.getPricePerLiter()))
	      + CSV_SEPARATOR;

	  // Covers trips whose category id was not in the user's category list.
	  if (category == null) {
	    line += escapeWithQuotes(mContext.getString(R.string.TripsCategory_Other));
	  } else {
	    line += escapeWithQuotes(category.getLabel());
	  }

	  return line;
	}

	private String escapeWithQuotes(final String content) {
	  // Inner quotes are doubled, so a"b becomes "a""b"; String.valueOf turns null into the text
	  // "null".
	  return "\""+String.valueOf(content).replace("\"", "\"\"")+"\"";
	}

	private String buildHeaderFields() {
		String headerLine = "";
		headerLine += mContext.getString(R.string.TripsExportToCSV_Date) + CSV_SEPARATOR;
		headerLine += mContext.getString(R.string.TripsExportToCSV_StarHour) + CSV_SEPARATOR;
		headerLine += mContext.getString(R.string.TripsExportToCSV_EndHour) + CSV_SEPARATOR;
		headerLine += mContext.getString(R.string.TripsExportToCSV_Duration) + CSV_SEPARATOR;
		headerLine += mContext.getString(R.string.TripsExportToCSV_StartAddress) + CSV_SEPARATOR;
		headerLine += mContext.getString(R.string.TripsExportToCSV_EndAddress) + CSV_SEPARATOR;
		headerLine += mContext.getString(R.string.TripsExportToCSV_Distance) + CSV_SEPARATOR;
		// Unit suffixes come from UnitService, so the header names the same units the row values
		// are converted to.
		headerLine += mContext.getString(R.string.TripsExportToCSV_Mileage) + " ("
				+ UnitService.getInstance(mContext).getDistanceUnit() + ")" + CSV_SEPARATOR;
		headerLine += mContext.getString(R.string.TripsExportToCSV_Consumption) + " ("
				+ UnitService.getInstance(mContext).getAverageConsumptionUnit() + ")" + CSV_SEPARATOR;
		headerLine += mContext.getString(R.string.TripsExportToCSV_FuelCost) + " ("
				+ UnitService.getInstance(mContext).getFuelPriceUnit() + ")" + CSV_SEPARATOR;
		headerLine += mContext.getString(R.string.TripsExportToCSV_Cost) + " ("
				+ UnitService.getInstance(mContext).getPriceUnit() + ")" + CSV_SEPARATOR;
		
	    // No trailing separator, matching the last cell of buildLine.
	    headerLine += mContext.getString(R.string.TripsExportToCSV_Categories);
		
		return headerLine;
	}
	
	private File getCacheDir(final Context context){
        File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
        // mkdir creates only the last folder level, which is enough because the app cache
        // directory already exists.
        if(!cacheDir.exists()){
            cacheDir.mkdir();
        } else {
            // Earlier exports are deleted, so the folder never keeps more than the file about to
            // be written.
            File[] listFiles = cacheDir.listFiles();
            for(File file : listFiles){
                file.delete();
            }
        }
        return cacheDir;
    }
}
