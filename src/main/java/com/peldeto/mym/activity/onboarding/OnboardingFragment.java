/*
 * Shows the onboarding pager with login, register and country or language controls. onCreateView
 * inflates through the parent class, binds the views, then hidePartLanguage loads the culture
 * configuration and hides the country controls when only one locale is available, and initView
 * writes the current country and language text. Clicks are wired twice: onActivityCreated gives
 * login and register their own listeners, and onStart builds one shared listener that replaces
 * those and also covers the DomTom text and the country edit, and onStop drops it. Pages come from
 * SlidePagerAdapter, which hands each TutoPageFragment one row of four resource ids.
 */
package com.peldeto.mym.activity.onboarding;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.base.domain.usecases.SettingsUseCase;
import com.peldeto.cultureconfigurationlib.exceptions.NoCultureConfigFileException;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractTutoFragment;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.cgu.CGURegistrationActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.WordUtils;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;
import java.util.Locale;

import org.koin.java.KoinJavaComponent;

public class OnboardingFragment extends AbstractTutoFragment {
    /**
     * One pager page, rebuilt from its arguments alone so the platform can recreate it after the
     * state is restored.
     */
    public static class TutoPageFragment extends BaseFragment {
        private static final String EXTRA_POSITION  = "position";
        private static final String EXTRA_TAB       = "tab";
        private static final String EXTRA_IS_DS     = "isDS";
        private TextView  tvTitle;
        private TextView  tvMsg;
        private ImageView ivBackground;
        private ImageView ivPicto;
        private int       position;
        private int[]     tabInfo;
        private boolean   isDS;
        /**
         * Visibility used for elements a page hides: INVISIBLE when isDS, which keeps their space
         * in the layout, GONE otherwise, which collapses it.
         */
        private int       stateVisibility;

        /**
         * Values travel in arguments, not constructor parameters, because the platform recreates
         * fragments through the no-argument constructor. tabInfo must hold at least four ids in
         * the order title, message, background, picto, since initView reads indexes 0 to 3.
         */
        public static TutoPageFragment newInstance(final int position, final int[] tabInfo, boolean isDS) {
            TutoPageFragment fragment = new TutoPageFragment();
            Bundle extras = new Bundle();
            extras.putInt(EXTRA_POSITION, position);
            extras.putIntArray(EXTRA_TAB, tabInfo);
            extras.putBoolean(EXTRA_IS_DS, isDS);
            fragment.setArguments(extras);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Arguments are set only by newInstance; a page created any other way has none and
            // fails here.
            position = getArguments().getInt(EXTRA_POSITION);
            tabInfo = getArguments().getIntArray(EXTRA_TAB);
            isDS = getArguments().getBoolean(EXTRA_IS_DS);
            this.stateVisibility = isDS == true ? View.INVISIBLE : View.GONE;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Every page inflates the same layout; pages differ only through tabInfo, position and
            // isDS.
            int layoutId = R.layout.fragment_onboarding_page_first;

            // Création de la vue d'un Fragment.
            View view = inflater.inflate(layoutId, container, false);

            // Must run before initView, which writes to the fields bound here.
            findViewById(view);

            initView();

            return view;
        }

        /**
         * On recupère les différentes vues
         *
         * @param view
         */
        private void findViewById(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvMsg = (TextView) view.findViewById(R.id.tv_msg);
            ivBackground = (ImageView) view.findViewById(R.id.iv_background);
            ivPicto = (ImageView) view.findViewById(R.id.iv_picto);
        }

        /**
         * On initialise toutes les vues
         */
        private void initView() {
            // With isDS, the first page crops its background to fill the view and the others
            // stretch it to fit.
            if (isDS) {
                if (position == 0)
                    ivBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                else
                    ivBackground.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            ivBackground.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tabInfo[2], null));
            tvMsg.setText(tabInfo[1]);
            ivPicto.setImageResource(tabInfo[3]);

            // With isDS, page 0 always hides the picto as INVISIBLE and hides the message with
            // stateVisibility, while later pages hide only the picto. Example: isDS true, position
            // 0 gives both INVISIBLE; without isDS neither view is touched here.
            if (isDS) {
                if (position == 0) {
                    ivPicto.setVisibility(View.INVISIBLE);
                    tvMsg.setVisibility(this.stateVisibility);
                }

                else
                    ivPicto.setVisibility(this.stateVisibility);
            }

            // A title id of 0 means the page has no title. Example: the first adapter row starts
            // with 0, so its title is hidden, INVISIBLE with isDS and GONE without.
            if (tabInfo[0] != 0) {
                tvTitle.setText(tabInfo[0]);
                tvTitle.setVisibility(View.VISIBLE);

            } else
                tvTitle.setVisibility(this.stateVisibility);
        }
    }

    // ------------------------------------------------------------------ //
    //                             VARIABLES                              //
    // ------------------------------------------------------------------ //
    private String                  country;
    /**
     * Set only in hidePartLanguage, and only when more than one locale is available.
     */
    private String                  lang;
    private List<Locale>            listCountries;
    /**
     * Created and initialized in hidePartLanguage and read by displayMessageDOM, so
     * hidePartLanguage has to run before anything that calls displayMessageDOM.
     */
    private CultureConfigurationService cultureService;
    /**
     * Built in onStart and set to null in onStop.
     */
    private View.OnClickListener    onClickListener;
    /**
     * Supplied by the host through setOnboardingListener; the login paths check it for null before
     * calling it.
     */
    private OnboardingListener      onboardingListener;
    private TextView                tvDomTom;
    private Button                  btnConnexion;
    private Button                  btnInscription;
    private TextView                tvLanguage;
    private TextView                tvEdit;
    private SharedPreferencesHelper sharedPreferencesHelper;

    private SettingsUseCase settingsUseCase;

    /**
     * Resolved from the Koin container when the fragment is constructed, so SettingsUseCase must
     * be registered before any instance is created.
     */
    public OnboardingFragment() {
        settingsUseCase = KoinJavaComponent.<SettingsUseCase>get(SettingsUseCase.class);
    }

    // ------------------------------------------------------------------ //
    //                         SURCHARGES PHASE VIE                       //
    // ------------------------------------------------------------------ //
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.fragment_onboarding;

        // Inherited four-argument overload, not the private initView below.
        View view = initView(layoutId, inflater, container, savedInstanceState);

        // On recupère les différentes vue
        findViewById(view);

        // On masque certaines vues de la page en fonction du nombre de pays trouvés
        hidePartLanguage();

        // On initialise les valeurs
        initView();

        // The flag is cleared only after refreshSettings returns; since refreshSettings catches
        // every exception, the flag is cleared even when the refresh fails, so it runs once per
        // setting of the flag.
        if (sharedPreferencesHelper.isCultureSavedUpdateNeeded()) {
            refreshSettings();
            sharedPreferencesHelper.setCultureSavedUpdateNeeded(false);
        }

        return view;
    }

    /**
     * On recupère les différentes vues
     *
     * @param view
     */
    private void findViewById(View view) {
        tvDomTom = view.findViewById(R.id.domtom);
        btnConnexion = view.findViewById(R.id.btnConnexion);
        // Both buttons disable themselves on click to block a second tap, so binding starts them
        // enabled.
        btnConnexion.setEnabled(true);
        btnInscription = view.findViewById(R.id.btnInscription);
        btnInscription.setEnabled(true);
        tvLanguage = view.findViewById(R.id.txt_language);
        tvEdit = view.findViewById(R.id.btn_edit);
        // Fetched here because onCreateView reads it right after this method returns.
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Dispatches on the clicked view id. Login and register disable the tapped view first, so
        // repeated taps do nothing until onStart enables the buttons again.
        onClickListener = view -> {
            int id = view.getId();
            if (id == R.id.domtom) // Open dialog
                openDialogForDomTom();
            else if (id == R.id.btnConnexion) {  // Login
                view.setEnabled(false);
                pushClickEvent("ONBOARDING", "CLICK_LOGIN", "OPEN_LOGIN", "");
                if (onboardingListener != null)
                    onboardingListener.onClickLogin();
            } else if (id == R.id.btnInscription) {   // CGU
                view.setEnabled(false);
                pushClickEvent("ONBOARDING", "CLICK_REGISTER", "OPEN_REGISTER", "");
                startActivity(new Intent(getContext(), CGURegistrationActivity.class));
            } else if (id == R.id.txt_language || id == R.id.btn_edit) // Select Country
                onboardingListener.onClickSelectCountry();
        };
        // onStart runs again when the user comes back, for example from the registration activity,
        // so the buttons are usable again.
        btnConnexion.setEnabled(true);
        btnInscription.setEnabled(true);
        // onStart follows onActivityCreated, so on these two buttons the shared listener replaces
        // the ones set there and is the one in effect.
        setListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is not null here because onCreateView has returned the inflated view.
        final Button btnLogin = getView().findViewById(R.id.btnConnexion); // Bouton connexion
        btnLogin.setEnabled(true);
        final Button btnRegister = getView().findViewById(R.id.btnInscription); // Bouton inscription
        btnRegister.setEnabled(true);
        btnRegister.setOnClickListener(view -> {
            btnRegister.setEnabled(false);
            pushClickEvent("ONBOARDING", "CLICK_REGISTER", "OPEN_REGISTER", "");
            startActivity(new Intent(getActivity(), CGURegistrationActivity.class));
        });
        btnLogin.setOnClickListener(view -> {
            btnLogin.setEnabled(false);
            pushClickEvent("ONBOARDING", "CLICK_LOGIN", "OPEN_LOGIN", "");
            if (onboardingListener != null)
                onboardingListener.onClickLogin();
        });
        // Window.setStatusBarColor exists only from API 21, hence the version check; the listener
        // is added only when the second check also passes.
        if (UIUtils.hasLollipop() && isCitroen())
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Pages 0 to 3 each get a color; position 3 and any higher index share the
                    // last one.
                    switch (position) {
                        case 0:
                            getActivity().getWindow().setStatusBarColor(
                                    Color.parseColor("#24768b"));
                            break;
                        case 1:
                            getActivity().getWindow().setStatusBarColor(
                                    Color.parseColor("#c5cb2d"));
                            break;
                        case 2:
                            getActivity().getWindow().setStatusBarColor(
                                    Color.parseColor("#171d2d"));
                            break;
                        case 3:
                            getActivity().getWindow().setStatusBarColor(
                                    Color.parseColor("#f6a21e"));
                            break;
                        default:
                            getActivity().getWindow().setStatusBarColor(
                                    Color.parseColor("#f6a21e"));
                            break;
                    }

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
    }

    /**
     * Called from onStart once onClickListener exists; each view gets the same shared instance.
     */
    private void setListener() {
        tvDomTom.setOnClickListener(onClickListener);
        tvEdit.setOnClickListener(onClickListener);
        tvLanguage.setOnClickListener(onClickListener);
        btnInscription.setOnClickListener(onClickListener);
        btnConnexion.setOnClickListener(onClickListener);
        tvLanguage.setOnClickListener(onClickListener);
    }

    private void initView() {

        // The locals shadow the fields, so the lang and country stored by hidePartLanguage stay
        // unchanged, and this service is a fresh instance separate from the field.
        CultureConfigurationService cultureService = new CultureConfigurationService(getContext());

        String lang = WordUtils.upperCaseFirstLetters(cultureService.getCurrentLocale().getDisplayLanguage());
        String country = WordUtils.upperCaseFirstLetters(cultureService.getCurrentLocale().getDisplayCountry());

        // The format string takes the country first and the language second.
        tvLanguage.setText(getString(R.string.Common_Country_Language_Modification, country, lang));

        // Reads the field service prepared in hidePartLanguage, which onCreateView calls just
        // before this method.
        displayMessageDOM();
    }

    private void initIconeDomtom() {
        // mutate gives this drawable its own state, so the white tint does not spread to other
        // users of the same resource; SRC_IN keeps the icon's shape and replaces its color.
        Drawable dr = getResources().getDrawable(R.drawable.ic_domtom_info).mutate();
        dr.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
        tvDomTom.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
    }

    private void openDialogForDomTom() {
        ((BaseActivity) getActivity()).showActionDialog(null, getString(R.string.DOM_Text), getString(R.string.Common_Close),
                getString(R.string.DOM_Button_Label), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any click passed to this listener goes to the country choice of the
                        // host.
                        onboardingListener.onClickSelectCountry();
                    }
                });
    }

    private void displayMessageDOM() {
        // Shows the DomTom text and sets its icon only when the configuration asks for the
        // message; otherwise the text is collapsed.
        if (cultureService.isMessageDOM()) {
            tvDomTom.setVisibility(View.VISIBLE);
            initIconeDomtom();
        } else
            tvDomTom.setVisibility(View.GONE);
    }

    private void hidePartLanguage() {
        cultureService = new CultureConfigurationService(getContext());

        try {
            // A missing configuration file is only logged, and the locales are still read from the
            // service afterwards.
            cultureService.initialize();
        } catch (NoCultureConfigFileException e) {
            e.printStackTrace();
        }

        listCountries = cultureService.getAvailableLocales();

        // Only a count of exactly one hides the three views; zero or two or more shows them.
        // displayMessageDOM at the end may hide the DomTom text again after it is shown here.
        if (listCountries.size() == 1) {
            tvDomTom.setVisibility(View.GONE);
            tvLanguage.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
        } else {
            tvDomTom.setVisibility(View.VISIBLE);
            tvLanguage.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);

            lang = WordUtils.upperCaseFirstLetters(cultureService.getCurrentLocale().getDisplayLanguage());
            country = WordUtils.upperCaseFirstLetters(cultureService.getCurrentLocale().getDisplayCountry());

            tvLanguage.setText(getString(R.string.Common_Country_Language_Modification, country, lang));

            displayMessageDOM();
        }
    }


    public void refreshSettings() {

        try {
            // Any exception is caught and logged, so callers never see a failure.
            settingsUseCase.setSettings();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    // ------------------------------------------------------------------ //
    //                             ADAPTATEUR                             //
    // ------------------------------------------------------------------ //
    @Override
    protected FragmentStatePagerAdapter getPagerAdapter() {
        // Child fragment manager because the pages live inside this fragment, not the activity.
        return new SlidePagerAdapter(getChildFragmentManager());
    }

    private class SlidePagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
        /**
         * Read once from the inherited isDS when the adapter is built and passed unchanged to
         * every page.
         */
        private boolean isDS;

        /**
         * One row per page, giving four pages: title string (0 for none), message string,
         * background drawable, picto drawable, the order TutoPageFragment expects.
         */
        private int[][] tabTutoPage = {
                { /* DISPATCH */
                        0,
                        R.string.Onboarding_Page1Title,
                        R.drawable.ic_onboarding_bg_1,
                        R.drawable.logoDispatch
                },
                {
                        R.string.Onboarding_Page2Title,
                        R.string.Onboarding_Page2Description,
                        R.drawable.ic_onboarding_bg_2,
                        R.drawable.ic_onboarding_picto_2
                },
                {
                        R.string.Onboarding_Page3Title,
                        R.string.Onboarding_Page3Description,
                        R.drawable.ic_onboarding_bg_3,
                        R.drawable.ic_onboarding_picto_3
                },
                {
                        R.string.Onboarding_Page4Title,
                        R.string.Onboarding_Page4Description,
                        R.drawable.ic_onboarding_bg_4,
                        R.drawable.ic_onboarding_picto_4
                }
        };

        public SlidePagerAdapter(FragmentManager fm) {
            super(fm);
            isDS = isDS();
        }

        @Override
        public Fragment getItem(int position) {
            // Position ranges over 0 to getCount minus one, so it always indexes a row.
            return TutoPageFragment.newInstance(position, tabTutoPage[position], isDS);
        }

        @Override
        public int getCount() {
            return tabTutoPage.length;
        }

        @Override
        public int getIconResId(int index) {
            // The same selector serves every indicator, whatever the index.
            return R.drawable.selector_onboarding_iconpagerindicator;
        }
    }

    // ------------------------------------------------------------------ //
    //                              CONTROLEUR                            //
    // ------------------------------------------------------------------ //
    public void setOnboardingListener(OnboardingListener onboardingListener) {
        this.onboardingListener = onboardingListener;
    }

    /**
     * Package-private; adds the login callback to the public country callback.
     */
    interface OnboardingListener extends OnboardingFragmentListener {
        void onClickLogin();
    }

    /** What a host screen of the onboarding answers: the choice of country. */
    public interface OnboardingFragmentListener {
        void onClickSelectCountry();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart builds a new listener each time the fragment starts again.
        onClickListener = null;
    }
}
