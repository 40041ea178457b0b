/*
 * Hosts the user profile fragment under a toolbar with a back button, records a "my-account"
 * screen-open event on every start, and lets the fragment open the PIN reset screen through a
 * listener handed over when the fragment attaches.
 */
package com.base.view.activities

import android.content.Intent
import androidx.fragment.app.Fragment
import com.base.view.fragments.UserProfileFragment
import com.peldeto.mym.R
import com.peldeto.mym.smartaccess.pincode.resetcodepin.ResetCodePinActivity

class UserProfileActivity : FragmentWrapperActivity<BaseActivityViewModel>(BaseActivityViewModel::class) {

    private val startResetPinCodeListener = object : UserProfileFragment.StartResetPinCodeListener {
        // Forwards the phone number and the integer argument to ResetCodePinActivity as the
        // ARG_PHONE_NUMBER and ARG_TIME extras.
        override fun startResetCodePinActivity(mPhoneNumber: String, idString: Int) {
            val intent = Intent(this@UserProfileActivity, ResetCodePinActivity::class.java)
            intent.putExtra("ARG_PHONE_NUMBER", mPhoneNumber)
            intent.putExtra("ARG_TIME", idString)
            this@UserProfileActivity.startActivity(intent)
        }
    }

    override fun onStart() {
        super.onStart()
        baseViewModel.pushOpenScreenEvent("my-account")
    }

    override fun initViews() {
        val toolbarTitle = getString(R.string.Profil_Title)
        initToolbar(toolbarTitle, true)

        setFragment(UserProfileFragment())
    }

    /**
     * Every UserProfileFragment attached to this activity receives the reset listener here; other
     * fragments are ignored.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is UserProfileFragment) {
            fragment.setResetPinCallback(startResetPinCodeListener)
        }
    }
}
