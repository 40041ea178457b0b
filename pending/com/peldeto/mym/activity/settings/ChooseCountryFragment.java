/*
 * Lets the user pick a country and culture from the locales that CultureConfigurationService
 * offers, sorted by country name, and then applies that choice. onStart builds the row click
 * listener and then fills the list. A tap on a row stores the locale and enables the validate
 * button. Validating saves the culture, loads its file, reloads Parameters and notifies the
 * registered listener.
 */
package com.peldeto.mym.activity.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.cultureconfigurationinterfacelib.exceptions.NoCultureConfigFileException;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragmentNew;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ChooseCountryFragment extends BaseFragmentNew {

    public interface OnChooseCountryListener {
        void onClickCountrySelected();
    }

    private Button validateButton;
    private RecyclerView recyclerCountry;
    private List<Locale> listCountries;
    private CountriesAdapter.RecycleViewClickListener recycleViewClickListener;
    /**
     * Holds either the tapped locale or the previously saved current locale. While it is null, the
     * validate button stays disabled.
     */
    private Locale selectedlocale;
    private OnChooseCountryListener listener;
    private CultureConfigurationService cultureService;
    private SharedPreferencesHelper sharedPreferencesHelper;

    public static ChooseCountryFragment newInstance() {
        return new ChooseCountryFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_country,
                container,
                false);
        // findViewById must run first, because initView uses validateButton, which findViewById
        // assigns.
        findViewById(view);
        initView();
        return view;
    }

    @Override
    protected void findViewById(View view) {
        recyclerCountry = view.findViewById(R.id.countryList);
        validateButton = view.findViewById(R.id.validateButton);
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The click listener is built here because onStop discards it, and it must exist before
        // initRecyclerView hands it to the adapter.
        recycleViewClickListener = new CountriesAdapter.RecycleViewClickListener() {
            public void onClick(int index) {
                selectedlocale = listCountries.get(index);
                validateButton.setEnabled(true);
                UIUtils.enableButton(getContext(), validateButton, true);
            }
        };
        initRecyclerView();
    }

    @Override
    protected void initView() {
        // On first creation this runs before onStart, so selectedlocale is usually still null and
        // the button starts disabled.
        UIUtils.enableButton(getContext(), validateButton, selectedlocale != null);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button and showing the overlay before saving keeps a second tap
                // from saving twice.
                validateButton.setEnabled(false);
                showOverlayProgress(true);
                setCulture();
            }
        });
    }

    @Override
    protected void setListener() {

    }

    private void initRecyclerView() {
        cultureService = new CultureConfigurationService(getActivity());
        // A missing culture config file is only logged, and the locales are still read from the
        // service afterwards.
        try {
            cultureService.initialize();
        } catch (NoCultureConfigFileException e) {
            e.printStackTrace();
        }

        listCountries = cultureService.getAvailableLocales();
        listCountries = sortList(listCountries);

        // A non-empty saved culture preselects the current locale, so validation is allowed
        // without a new tap.
        if (!TextUtils.isEmpty(cultureService.getSavedCulture())) {
            selectedlocale = cultureService.getCurrentLocale();
            validateButton.setEnabled(true);
            UIUtils.enableButton(getContext(), validateButton, true);
        }

        recyclerCountry.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerCountry.setAdapter(new CountriesAdapter(getActivity(), recycleViewClickListener, listCountries, selectedlocale));
    }

    /**
     * Sorts in place and returns the same list, ordered by country and then language, each name in
     * its own language. For example, "français (France)" becomes "français  France", splits on the
     * double space and compares as "France français". Each name needs a parenthesised country for
     * the split to give two parts.
     */
    private List<Locale> sortList(List<Locale> list) {
        Collections.sort(list, new Comparator<Locale>() {
            public int compare(Locale left, Locale right) {
                String _left = left.getDisplayName(left);
                _left = _left.replace("(", " ");
                _left = _left.replace(")", "");
                String[] leftTab = _left.split("  ");
                String _right = right.getDisplayName(right);
                _right = _right.replace("(", " ");
                _right = _right.replace(")", "");
                String[] rightTab = _right.split("  ");

                return (leftTab[1] + " " + leftTab[0]).compareTo(rightTab[1] + " " + rightTab[0]);
            }
        });
        return list;
    }

    /**
     * Does nothing until a locale is chosen. The culture is saved, its file is loaded by the
     * locale's string form (for example fr_FR), and the update flag is set. The application is
     * told before Parameters reloads through the culture-wrapped context, and the listener must
     * already be registered.
     */
    public void setCulture() {
        if (selectedlocale != null) {
            cultureService.saveCulture(selectedlocale.getLanguage(), selectedlocale.getCountry());
            cultureService.loadCultureFile(selectedlocale.toString());
            sharedPreferencesHelper.setCultureSavedUpdateNeeded(true);
            ((MyMarqueApplication)getActivity().getApplicationContext()).onCultureSaved();
            Parameters.getInstance(CultureConfigurationContext.getInstance().getWrappedContext(getContext().getApplicationContext())).load();
            listener.onClickCountrySelected();
        }
    }

    public void setOnChooseCountryListener(OnChooseCountryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropped here and rebuilt in the next onStart together with a fresh adapter.
        recycleViewClickListener = null;
    }
}
