/*
 * Runs the support contact flow. It opens on a ContactSupportFragment and swaps what
 * fragment_container holds when the view model reports events. A successful send shows the success
 * fragment and deletes the app's logs folder. A send with attachments opens the attachment
 * fragment, and incident creation closes the activity. The toolbar gets a skip button only when
 * the view model says the user came from the OnlyYou presentation, and that flag is cleared at
 * once, so the next opening shows the plain toolbar.
 */
package com.base.view.activities

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.base.framework.di.contactSupportModules
import com.base.framework.di.uploadAttachmentModules
import com.base.view.fragments.ContactSupportFragment
import com.base.view.fragments.UploadAttachmentFragment
import com.base.view.fragments.UploadAttachmentSuccessFragment
import com.base.view.viewmodel.ContactSupportActivityViewModel
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.mycitroen.R.id.fragment_container
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException

class ContactSupportActivity : FragmentWrapperActivity<ContactSupportActivityViewModel>(ContactSupportActivityViewModel::class) {

    override fun getLayoutId() = R.layout.activity_contact

    override fun getModulesList() = listOf(contactSupportModules, uploadAttachmentModules)

    override fun initViews() {
        if (baseViewModel.comingFromOnlyYouPresentation().not()) {
            initToolbar(R.string.RLC_ContactForm_popin2_ContactSupport)
        } else {
            initToolbar(R.string.RLC_ContactForm_popin2_ContactSupport, withSkipBtn = true)
            baseViewModel.setComingFromOnlyYouPresentation(false)
        }
        // Runs on every initViews, before the first fragment is placed; the request happens only
        // while the permission is not granted.
        verifyStoragePermissions()
        replaceFragment(ContactSupportFragment.newInstance(), fragment_container, false)
    }

    override fun initObservers() {
        // Removing this activity's earlier observers before observing again stops a repeated
        // initObservers call from adding a second observer, which would swap the fragment twice.
        baseViewModel.sendFormSuccessEvent.removeObservers(this)
        baseViewModel.sendFormSuccessEvent.observe(this, Observer {
            if (it) {
                sendFormSuccess()
            }
        })
        baseViewModel.sendFormWithAttachmentsEvent.removeObservers(this)
        baseViewModel.sendFormWithAttachmentsEvent.observe(this, Observer {
            if (it) {
                sendFormWithAttachments()
            }
        })
        baseViewModel.incidentCreationSuccessEvent.removeObservers(this)
        // Any emitted value finishes the activity, true and false alike.
        baseViewModel.incidentCreationSuccessEvent.observe(this@ContactSupportActivity, Observer {
            finish()
        })
    }

    private fun verifyStoragePermissions() {
        // Check if we have write permission
        val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The user's answer comes back tagged with MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
            )
        }
    }

    companion object {
        const val READ_REQUEST_CODE = 42
        const val MY_PERMISSIONS_REQUEST_READ_STORAGE = 69
        const val MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1

    }

    /**
     * Success screen
     */
    private fun sendFormSuccess() {
        setToolBarVisibility(false)
        // The success fragment is placed before the logs are deleted, so a failed delete still
        // leaves the user on the success screen.
        replaceFragment(UploadAttachmentSuccessFragment.newInstance(), fragment_container, false)
        try {
            // Builds filesDir/logs/ and removes that directory with its contents; an IOException
            // is logged and swallowed.
            FileUtils.deleteDirectory(File(applicationContext.filesDir.toString() + File.separator + "logs" + File.separator))
        } catch (e: IOException) {
            MyMLogger.e(e, "Unable to delete directory " + e.message)
        }
    }

    /**
     * Attachment selection screen
     */
    private fun sendFormWithAttachments() {
        setToolBarVisibility(false)
        // The toolbar is hidden before the swap, as in sendFormSuccess.
        replaceFragment(UploadAttachmentFragment.newInstance(), fragment_container, false)
    }


}
