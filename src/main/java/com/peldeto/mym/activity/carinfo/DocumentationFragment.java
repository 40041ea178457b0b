/*
 * Builds the car documentation menu with four entries (LED, apps, Scan My Car, video), each shown
 * or hidden and wired from the selected car and view-model flags. onCreate loads the DI modules
 * and resolves the view model, and onCreateView binds the four items. onActivityCreated needs both
 * of those done before it picks the visible entries. The video entry opens the tutorial screen
 * with playlists already found for the car, or requests them and waits for the success or error
 * handler to close the shared progress dialog. onResume refreshes the Scan My Car entry from the
 * plugin's vehicle status.
 */
package com.peldeto.mym.activity.carinfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.domain.entities.UserCarMYM;
import com.base.framework.di.DocumentationModulesKt;
import com.base.utils.VideoUtillsKt;
import com.base.view.viewmodel.DocumentationFragmentViewModel;
import com.peldeto.bouser.mym.bo.PlaylistBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.event.BOGetCarVideosErrorEvent;
import com.peldeto.bouser.mym.event.BOGetCarVideosSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.scanmycar.ScanMyCarLaunchActivity;
import com.peldeto.mym.activity.scanmycar.ScanMyCarServiceManager;
import com.peldeto.mym.utilities.HubAppsHelper;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.view.ItemConnectedServicesView;

import fr.cynenex.scanmycar.plugin.ScanMyCar;
import fr.cynenex.scanmycar.plugin.UserVehicleStatus;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public class DocumentationFragment extends BaseFragment {
    private ItemConnectedServicesView mItemLED;
    private ItemConnectedServicesView mItemApp, mItemScanMycar,mItemVideo;
    /**
     * Last dialog made by showProgressLoader; each call replaces this reference.
     */
    private ProgressDialog progress;
    private DocumentationFragmentViewModel documentationFragmentViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the lookup below so the documentation bindings are registered when the view
        // model is resolved.
        DocumentationModulesKt.loadDocumentationModules();//Load DI container

        documentationFragmentViewModel = KoinJavaComponent.get(DocumentationFragmentViewModel.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = (ViewGroup) inflater.inflate(R.layout.fragment_documentation, container, false);

        mItemLED = view.findViewById(R.id.item_led);
        mItemApp = view.findViewById(R.id.item_application);
        mItemVideo = view.findViewById(R.id.item_video);
        mItemScanMycar = view.findViewById(R.id.item_scam_my_car);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UserCarMYM userSelectedCar = carRepository.getSelectedCar();
        ScanMyCarServiceManager instance = ScanMyCarServiceManager.getInstance();
        Context context = getContext();

        // The apps entry needs a context and at least one app from HubAppsHelper for the selected
        // car.
        if (context != null && !new HubAppsHelper(context).getAppsForSelectedCar(userSelectedCar).isEmpty()) {
            mItemApp.setVisibility(View.VISIBLE);

            mItemApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), DocumentationAppsActivity.class));
                }
            });

        } else {
            mItemApp.setVisibility(View.GONE);
        }

        // Needs a selected car, a manager instance and the feature enabled for the car's VIN.
        if(userSelectedCar != null && instance != null && instance.isScanMyCarEnabled(userSelectedCar.getVin(), getActivity())){
            mItemScanMycar.setVisibility(View.VISIBLE);

            mItemScanMycar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushClickEvent("SCAN_MY_CAR_CATEGORY", "SCAN_MY_CAR_ACTION", "SCAN_MY_CAR_EVENT_LABEL", "");
                    startActivity(new Intent(getContext(), ScanMyCarLaunchActivity.class));
                    // Clears the flag that onResume reads, so the Scan My Car item gets 0 instead
                    // of 1 on the next resume.
                    SharedPreferencesHelper.getInstance(getContext()).setDocUpdateClicked(false);
                }

            });

        } else {
            mItemScanMycar.setVisibility(View.GONE);
        }

        // The LED entry requires isScanMyCarEnabled to be false for the same VIN. For one answer
        // from that call, at most one of the LED and Scan My Car entries is visible.
        if(userSelectedCar != null && documentationFragmentViewModel.isVoyantsEnabled() && instance != null && !instance.isScanMyCarEnabled(userSelectedCar.getVin(), getActivity())){

            mItemLED.setVisibility(View.VISIBLE);

            mItemLED.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), WebviewDashboardLEDsActivity.class));
                }
            });

        } else {
            mItemLED.setVisibility(View.GONE);
        }

        // When enabled, only the click handler is set; visibility stays as the layout defines it.
        if (!documentationFragmentViewModel.isPlayListVideoEnabled()) {
            mItemVideo.setVisibility(View.GONE);
        } else {
            mItemVideo.setOnClickListener(view -> checkVideoPlayList());
        }
    }

    /**
     * Does nothing without a selected car. A non-empty list from getVideoPlayList opens the
     * tutorial screen at once. A null or empty list shows the loader and asks the back office,
     * leaving the outcome to the onEvent handlers. With no connectivity the loader closes again
     * and only a warning is logged.
     */
    private void checkVideoPlayList() {
        UserCarMergeBO userCarMergeBO = getSelectedCar();
        if (userCarMergeBO != null) {
            List<PlaylistBO> playlistBOs = VideoUtillsKt.getVideoPlayList(userCarMergeBO);
            if (playlistBOs != null && playlistBOs.size() > 0) {
                MyMLogger.INSTANCE.d("find playlistBOs from cache, playlistBOs.size() = "+playlistBOs.size());
                TutorialVideosActivity.launchActivity(getContext(), new ArrayList<PlaylistBO>(playlistBOs));
            } else {
                MyMLogger.INSTANCE.d("not find playlistBOs from cache, call api");
                showProgressLoader();
                try {
                    BOUserService.getInstance(getContext()).getCarVideos(VideoUtillsKt.getValueForCarVideo(userCarMergeBO));
                } catch (NoConnectivityException e) {
                    hideProgressLoader();
                    MyMLogger.INSTANCE.w("Cannot load car videos, no connection");
                }
            }
        }
    }

    /**
     * @param event car videos loaded from the back office
     */
    public void onEvent(BOGetCarVideosSuccessEvent event) {
        // Closed first, whatever branch follows.
        hideProgressLoader();
        MyMLogger.INSTANCE.d("BOGetCarVideosSuccessEvent Now event BOGetCarVideosSuccess, nb videos = "+event.getPlaylistBOs().size());
        UserCarMergeBO selectedCar = getSelectedCar();
        if(selectedCar != null) {
            String value[] = VideoUtillsKt.getValueForCarVideo(selectedCar);
            // Caching and launch need at least two values from getValueForCarVideo, and the second
            // is the cache key. A shorter array, an empty playlist or no selected car all end in
            // the no-videos dialog.
            if (value.length > 1) {
                if (!event.getPlaylistBOs().isEmpty()) {
                    InMemoryCacheAPI.Companion.getInstance().add(value[1],event.getPlaylistBOs());
                    TutorialVideosActivity.launchActivity(getContext(), new ArrayList<PlaylistBO>(event.getPlaylistBOs()));
                } else {
                    showNoCarVideosMessage();
                }
            } else {
                showNoCarVideosMessage();
            }
        }else {
            showNoCarVideosMessage();
        }
    }

    /**
     * Any failure ends like an empty result: loader closed, no-videos dialog.
     */
    public void onEvent(BOGetCarVideosErrorEvent event) {
        hideProgressLoader();
        showNoCarVideosMessage();
    }

    /**
     * Casts the host context, so the fragment must be attached to a BaseActivity when this runs.
     */
    private void showNoCarVideosMessage() {
        ((BaseActivity) getContext()).showInfoDialog(null, getString(R.string.VehicleDocumentation_VideosMessage));
    }


    @Override
    public void onResume() {
        super.onResume();
        // The number passed to setView is 1 only when the plugin reports UPDATE_DETECTED for the
        // selected VIN and the doc-update flag is set. Every other case, including no selected car
        // or an unknown vehicle, passes 0.
        if (getSelectedCar() != null && ScanMyCar.getInstance().getVehicle(getSelectedCar().getVin()) != null) {
            if (ScanMyCar.getInstance().getVehicle(getSelectedCar().getVin()).getVehicleStatus() == UserVehicleStatus.UPDATE_DETECTED && SharedPreferencesHelper.getInstance(getContext()).isDocUpdateClicked()) {
                mItemScanMycar.setView(getString(R.string.ScanMyCar_Tab), 1, "", false);
            } else {
                mItemScanMycar.setView(getString(R.string.ScanMyCar_Tab), 0, "", false);
            }
        } else {
            mItemScanMycar.setView(getString(R.string.ScanMyCar_Tab), 0, "", false);
        }
    }

    private void showProgressLoader() {
        // Cancelable by back press (last argument true) but not by outside touches. It shows
        // loader_view on a transparent window.
        progress = ProgressDialog.show(getActivity(), null, null, false, true);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.setContentView(R.layout.loader_view);
        progress.setCanceledOnTouchOutside(false);
    }

    private void hideProgressLoader() {
        // Does nothing when no loader was shown or it is already gone.
        if (progress != null && progress.isShowing()) {
            progress.cancel();
        }
    }

}
