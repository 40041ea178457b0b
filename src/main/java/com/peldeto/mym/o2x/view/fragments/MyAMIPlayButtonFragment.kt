/*
 * Shows one of two cards, chosen by a fragment argument, and each card's button logs a click event
 * and then starts the AMI Play SDK. Every start goes through startSDK, which triggers the injected
 * AMIPlaySDKCallContract and then starts AmiMobile asynchronously. A Play Core split-install
 * listener logs install states and also calls startSDK once a session reports INSTALLED. That
 * listener is registered in onResume and removed in onPause, so install updates are handled only
 * while the fragment is resumed.
 */
package com.peldeto.mym.o2x.view.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.google.android.play.core.splitinstall.SplitInstallHelper
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.peldeto.logger.LogCategory
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.o2x.R
import com.peldeto.mym.o2x.framework.di.amiPlaySDKModule
import com.peldeto.mym.o2xcontract.AMIPlaySDKCallContract
import com.peldeto.mym.view.CustomTextView
import com.lantera.amimobilemodule.AmiMobile
import org.koin.android.ext.android.inject
import org.koin.core.module.Module

class MyAMIPlayButtonFragment : BaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {

    /**
     * Resolved lazily by Koin on first access, which happens in startSDK.
     */
    private val initAMIPlaySDK: AMIPlaySDKCallContract by inject()

    /**
     * Lazy because requireContext() throws before the fragment is attached; the manager is first
     * built when onResume registers the listener.
     */
    private val splitInstallManager by lazy {
        SplitInstallManagerFactory.create(requireContext())
    }

    /**
     * Created along with the fragment but invoked only while registered, between onResume and
     * onPause, so requireContext() inside it runs on an attached fragment. Statuses other than the
     * five listed, such as pending or installing, match no branch and are ignored.
     */
    private val listener = SplitInstallStateUpdatedListener { state ->
        when (state.status()) {
            SplitInstallSessionStatus.DOWNLOADING -> {
                MyMLogger.i(LogComponentName.O2X, LogCategory.AMI_PLAY_SDK, "Install Session Status -> Downloading ")
            }
            SplitInstallSessionStatus.DOWNLOADED -> {
                MyMLogger.i(LogComponentName.O2X, LogCategory.AMI_PLAY_SDK, "Install Session Status -> Downloaded ")
            }
            SplitInstallSessionStatus.INSTALLED -> {
                MyMLogger.i(LogComponentName.O2X, LogCategory.AMI_PLAY_SDK, "Install Session Status -> Installed ")
                // On API 26 (O) and above the app info is updated with the newly installed split
                // before startSDK runs; older versions skip this call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    SplitInstallHelper.updateAppInfo(requireContext())
                }
                startSDK()
            }
            SplitInstallSessionStatus.FAILED -> {
                MyMLogger.i(LogComponentName.O2X, LogCategory.AMI_PLAY_SDK, "Install Session Status -> Failed ")
            }
            SplitInstallSessionStatus.CANCELED -> {
                MyMLogger.i(LogComponentName.O2X, LogCategory.AMI_PLAY_SDK, "Install Session Status -> Cancelled ")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_ami_play_button, container, false)
    }

    override fun getModulesList(): List<Module> {
        return listOf(amiPlaySDKModule)
    }

    private fun downloadAMIPlayModule() {
        val request = SplitInstallRequest.newBuilder()
            // Add the module name
            .addModule("o2x")
            .build()
        splitInstallManager.startInstall(request)
            .addOnFailureListener { e ->
                MyMLogger.i(LogComponentName.O2X, LogCategory.AMI_PLAY_SDK, "AMI Play SDK Installation Process -> FAILED ")
            }.addOnSuccessListener {
                MyMLogger.i(LogComponentName.O2X, LogCategory.AMI_PLAY_SDK, "AMI Play SDK Installation Process -> SUCCESS ")
            }
    }

    /**
     * The injected contract is triggered first, then AmiMobile.startAsync is called; its
     * completion callback only writes a log line.
     */
    private fun startSDK(){
        initAMIPlaySDK.trigger(requireContext())
        AmiMobile.startAsync(requireContext()) {
            MyMLogger.i(LogComponentName.O2X, LogCategory.AMI_PLAY_SDK, "SDK Started")
        }
    }

    override fun onResume() {
        super.onResume()
        // Listens to the state of the Play module installation
        splitInstallManager.registerListener(listener)

        // arguments.get returns Any?, so only a stored Boolean true shows the AMI Play card. Null
        // arguments, a missing key or any other value show the drive-mode card instead. Exactly
        // one of the two cards is visible afterwards.
        if (arguments?.get("IS_MAGIC_BUTTON_ACTIVE") == true){
            requireView().findViewById<CardView>(R.id.card_view_ami_play).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.card_view_switch_drive_mode).visibility = View.GONE
        } else {
            requireView().findViewById<CardView>(R.id.card_view_ami_play).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.card_view_switch_drive_mode).visibility = View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        // Stop listening when leaving the screen
        splitInstallManager.unregisterListener(listener)
    }

    /**
     * Both buttons log the same category and action, differ only in the label, and then take the
     * same startSDK path.
     */
    override fun initViews(view: View) {
        requireView().findViewById<ImageView>(R.id.btn_my_ami_play).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("AMI_PLAY_DISCOVER", "CLICK_AMI_PLAY", "LABEL_CLICK_MAGIC_BUTTON", "APP_HOME")
            startSDK()
        }
        requireView().findViewById<CustomTextView>(R.id.btn_switch_drive_mode).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("AMI_PLAY_DISCOVER", "CLICK_AMI_PLAY", "LABEL_SWITCH_DRIVE_MODE", "APP_HOME")
            startSDK()
        }
    }

    override fun initObservers() {
    }
}
