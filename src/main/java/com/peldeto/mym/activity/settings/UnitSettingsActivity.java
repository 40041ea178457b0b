/*
 * Lets the user pick the distance, volume, average consumption and fuel price units, and the
 * currency when more than one is available. Each setting is a row ViewGroup whose first child
 * shows the label and second child the current value; tapping the row opens a dialog of choices
 * with a check icon on the one in effect. A choice is mapped from its list position to a Unit or
 * currency string, saved through UnitService under a preference key, and the row text is then read
 * back from UnitService. Changing the currency also refreshes the fuel price row, whose text
 * includes it.
 */
package com.peldeto.mym.activity.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.view.adapter.ArrayAdapterWithIcon;
import com.peldeto.cultureconfigurationlib.bo.Unit;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.UnitService;

import java.util.ArrayList;
import java.util.List;

public class UnitSettingsActivity extends BaseActivity {

	/**
	 * Loaded once in onCreate and reused by onClickCurrency, so the dialog's positions index the
	 * same list that decided whether the row is shown.
	 */
	private List<String> listCurrencies;
	private View dividerCurrency;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings_units);

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.Common_Units);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final ViewGroup distanceView = (ViewGroup) findViewById(R.id.group_distance);
		// The value TextView is the row's second child and initLine takes the label from the
		// first, so every row layout must keep that order.
		final TextView txtDistanceValue = (TextView) distanceView.getChildAt(1);
		initLine(distanceView, txtDistanceValue, getString(R.string.Common_Units_Metrics),
                toFullLabel(UnitService.getInstance(this).getDistanceUnit()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickDistance(txtDistanceValue);
                    }
                });

        final ViewGroup volumeView = (ViewGroup) findViewById(R.id.group_volume);
        final TextView txtVolumeValue = (TextView) volumeView.getChildAt(1);
        initLine(volumeView, txtVolumeValue, getString(R.string.Common_Units_Volume),
                toFullLabel(UnitService.getInstance(this).getConsumptionUnitLabel()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickVolume(txtVolumeValue);
                    }
                });

        final ViewGroup averageConsumptionView = (ViewGroup) findViewById(R.id.group_avg_consumption);
        final TextView txtAvgConsumptionValue = (TextView) averageConsumptionView.getChildAt(1);
        // Average consumption and fuel price values are shown as UnitService returns them, without
        // toFullLabel.
        initLine(averageConsumptionView, txtAvgConsumptionValue,
                getString(R.string.Common_Units_Consumption),
                UnitService.getInstance(this).getAverageConsumptionUnit(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickAverageConsumption(txtAvgConsumptionValue);
                    }
                });

        final ViewGroup fuelPriceView = (ViewGroup) findViewById(R.id.group_fuel_price);
        final TextView txtFuelPriceValue = (TextView) fuelPriceView.getChildAt(1);
        initLine(fuelPriceView, txtFuelPriceValue,
                getString(R.string.Trips_FuelPrice),
                UnitService.getInstance(this).getFuelPriceUnit(),
                new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickFuelPrice(txtFuelPriceValue);
					}
				});

        dividerCurrency = findViewById(R.id.divider_currency);

        listCurrencies = UnitService.getInstance(this).getAvailableCurrencies();

		// With zero or one currency there is nothing to choose, so the row and its divider are
		// hidden and no click listener is attached.
		if (listCurrencies.size() < 2) {
			dividerCurrency.setVisibility(View.GONE);
			findViewById(R.id.group_currency).setVisibility(View.GONE);
		} else {
			dividerCurrency.setVisibility(View.VISIBLE);
			final ViewGroup currencyView = (ViewGroup) findViewById(R.id.group_currency);
			currencyView.setVisibility(View.VISIBLE);
			final TextView txtCurrencyValue = (TextView) currencyView.getChildAt(1);
			final TextView txtCurrencyLabel = (TextView) currencyView.getChildAt(0);

			txtCurrencyLabel.setText(getString(R.string.Common_Units_Currency));
			txtCurrencyValue.setText(UnitService.getInstance(this).getPriceUnit());

			currencyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fuel price TextView is passed along because its text is built from the
                    // currency.
                    onClickCurrency(txtCurrencyValue, txtFuelPriceValue);
                }
            });
		}
	} 

	@Override
	protected void onStart() {
		super.onStart();
		
		// onStart runs every time the screen becomes visible again, so each return to it reports
		// the screen name once more.
		pushGTMOpenScreen("settings/units");
	}
	
	/**
	 * Sets the label on the row's first child and the value on the given TextView, and makes the
	 * whole row clickable with the listener.
	 */
	private void initLine(final ViewGroup layout, final TextView txtValueLabel,
			final String labelText, final String valueText, final View.OnClickListener listener) {
		TextView txtLabel = (TextView) layout.getChildAt(0);
		txtLabel.setText(labelText);
		txtValueLabel.setText(valueText);

		layout.setOnClickListener(listener);
	}
	
	/**
	 * Handle click on the distance line in order to store the distance unit
	 * and update the view.
	 * @param txtValue 
	 */
	private void onClickDistance(final TextView txtValue) {
		// The option order matters: the dialog handler maps position 1 to miles and any other
		// position to kilometres.
		final List<String> unitValues = new ArrayList<String>(2);
		unitValues.add(getString(R.string.Common_Units_Metrics_Km));
		unitValues.add(getString(R.string.Common_Units_Metrics_Miles));

		// The stored unit is turned into its full label before the lookup; if it matches neither
		// option, indexOf gives -1 and the adapter receives -1 as the current position.
		final int savedTempUnit = unitValues
				.indexOf(toFullLabel(UnitService.getInstance(this).getDistanceUnit()));

		final ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(this,
				unitValues, savedTempUnit,R.drawable.icon_check,R.drawable.icon_check_empty);

		new AlertDialog.Builder(this)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final Unit savedColorScheme = which == 1 ? Unit.MI
								: Unit.KM;

                        // The value shown afterwards is read back from UnitService rather than
                        // taken from the tapped item, so it reflects what the service reports
                        // after the save.
                        UnitService.getInstance(getApplicationContext()).saveUserPrefUnit("PREF_UNIT_DISTANCE",
                                savedColorScheme);
                        txtValue.setText(toFullLabel(UnitService.getInstance(getApplicationContext()).getDistanceUnit()));
					}
				}).show();
	}

    /**
     * Handle click on the volume line in order to store the volume unit
     * and update the view.
     * @param txtVolumeValue
     */
    private void onClickVolume(final TextView txtVolumeValue) {
        final List<String> volumeValues = new ArrayList<String>(2);
        volumeValues.add(getString(R.string.Common_Units_Volume_Liters));
        volumeValues.add(getString(R.string.Common_Units_Volume_Gallon));

        // Same lookup as for distance, through getConsumptionUnitLabel; position 1 maps to gallons
        // and any other position to litres.
        final int savedVolumeUnit = volumeValues
                .indexOf(toFullLabel(UnitService.getInstance(this).getConsumptionUnitLabel()));

        final ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(this,
                volumeValues, savedVolumeUnit,R.drawable.icon_check,R.drawable.icon_check_empty);

        new AlertDialog.Builder(this)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Unit savedVolumeUnit = which == 1 ? Unit.GAL
                                : Unit.L;

                        UnitService.getInstance(getApplicationContext()).saveUserPrefUnit("PREF_UNIT_VOLUME",
                                savedVolumeUnit);
                        txtVolumeValue.setText(toFullLabel(UnitService.getInstance(getApplicationContext()).getConsumptionUnitLabel()));
                    }
                }).show();
    }

	/**
	 * Handle click on the average consumption line in order to store the average consumption unit
	 * and update the view.
	 * @param txtAvgConsumptionValue
	 */
	private void onClickAverageConsumption(final TextView txtAvgConsumptionValue) {
		final List<String> unitValues = new ArrayList<String>(3);
		unitValues.add(getString(R.string.Common_Conso_L100));
		unitValues.add(getString(R.string.Common_Conso_KmL));
		unitValues.add(getString(R.string.Common_Conso_Mpg));

		// Compared without toFullLabel, so getAverageConsumptionUnit must return exactly one of
		// the three option strings for indexOf to find it.
		final int savedConsumptionUnit = unitValues
				.indexOf(UnitService.getInstance(this).getAverageConsumptionUnit());

		final ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(this,
				unitValues, savedConsumptionUnit,R.drawable.icon_check,R.drawable.icon_check_empty);

		new AlertDialog.Builder(this)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Defaults to L100 and is overridden for positions 2 (MPG) and 1 (KML),
						// following the order of unitValues.
						Unit savedConsumptionUnit = Unit.L100;
						if (which == 2) {
							savedConsumptionUnit = Unit.MPG;
						} else if (which == 1) {
							savedConsumptionUnit = Unit.KML;
						}

                        UnitService.getInstance(getApplicationContext())
                                .saveUserPrefUnit("PREF_UNIT_CONSUMPTION", savedConsumptionUnit);
                        txtAvgConsumptionValue.setText(UnitService.getInstance(getApplicationContext()).getAverageConsumptionUnit());
					}
				}).show();
	}

	private void onClickCurrency(final TextView txtCurrencyValue, final TextView txtFuelPriceValue) {
		// No copy is made; the tapped position indexes listCurrencies directly.
		final List<String> values = listCurrencies;
		final int savedVolumeUnit = values.indexOf(UnitService
				.getInstance(this).getPriceUnit());

		final ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(this,
				values, savedVolumeUnit,R.drawable.icon_check,R.drawable.icon_check_empty);

		new AlertDialog.Builder(this)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// Saved as the currency string itself rather than as a Unit, through
						// saveUserPrefCurrency.
						UnitService.getInstance(getApplicationContext()).saveUserPrefCurrency("PREF_UNIT_CURRENCY",
								values.get(which));
						txtCurrencyValue.setText(UnitService.getInstance(getApplicationContext()).getPriceUnit());
						txtFuelPriceValue.setText(UnitService.getInstance(getApplicationContext()).getFuelPriceUnit());
					}
				}).show();
	}

	private void onClickFuelPrice(final TextView txtFuelPriceValue) {
		final List<String> fuelUnitValues = new ArrayList<String>(2);

		final UnitService unitservice = UnitService.getInstance(this);

		// Options are built from the current price unit, so with a price unit of "EUR" and a litre
		// label "L" the first reads "EUR/L"; the preselection works only if getFuelPriceUnit
		// returns that same format.
		fuelUnitValues.add(unitservice.getPriceUnit() + "/" + getString(R.string.Common_Volume_L));
		fuelUnitValues.add(unitservice.getPriceUnit() + "/" + getString(R.string.Common_Volume_Gal));

		final int savedFuelUnit = fuelUnitValues
				.indexOf(UnitService.getInstance(this).getFuelPriceUnit());

		final ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(this,
				fuelUnitValues, savedFuelUnit,R.drawable.icon_check,R.drawable.icon_check_empty);

		new AlertDialog.Builder(this)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Position 1 stores price per gallon, and any other position price per
						// litre.
						final Unit savedFuelUnit = which == 1 ? Unit.CURRENCY_PER_GAL
								: Unit.CURRENCY_PER_L;

                        UnitService.getInstance(getApplicationContext())
                                .saveUserPrefUnit("PREF_UNIT_FUEL_PRICE", savedFuelUnit);
                        txtFuelPriceValue
                                .setText(UnitService.getInstance(UnitSettingsActivity.this)
                                        .getFuelPriceUnit());
					}
				}).show();
	}
	
	/**
	 * Maps a short distance or volume label to its full name by case-insensitive comparison; an
	 * unmatched label yields an empty string, which then matches no dialog option, and a null
	 * argument throws NullPointerException.
	 */
	private String toFullLabel(final String metrics){
		String result = "";
		if (metrics.equalsIgnoreCase(getString(R.string.Common_Distance_Km))) {
			result = getString(R.string.Common_Units_Metrics_Km);
		} else if (metrics.equalsIgnoreCase(getString(R.string.Common_Distance_Mi))) {
			result = getString(R.string.Common_Units_Metrics_Miles);
		} else if (metrics.equalsIgnoreCase(getString(R.string.Common_Volume_Gal))){
			result = getString(R.string.Common_Units_Volume_Gallon);
		} else if (metrics.equalsIgnoreCase(getString(R.string.Common_Volume_L))){
			result = getString(R.string.Common_Units_Volume_Liters);
		}
		return result;
	}
}
