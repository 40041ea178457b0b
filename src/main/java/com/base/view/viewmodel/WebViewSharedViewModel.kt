package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.view.activities.BaseActivityViewModel

class WebViewSharedViewModel : BaseActivityViewModel() {
    // LiveData objects
    private val _pageTitle = MutableLiveData<String>()
    val pageTitle: LiveData<String> get() = _pageTitle


    /**
     * This live data object is used to be aware of when the back press button
     * has been clicked in the WebView.
     */
    private val _onBackPress = MutableLiveData<Boolean>()
    val onBackPress: LiveData<Boolean> get() = _onBackPress


    /**
     * This live data object is used to know when the close action has been triggered
     * by the user.
     */
    private val _closeWebActivity = MutableLiveData<Boolean>()
    val closeWebActivity: LiveData<Boolean> get() = _closeWebActivity



    // Functions
    fun _setPageTitle(title: String) {
        // Assigning value requires the main thread.
        _pageTitle.value = title
    }


    /**
     * This function is used to force the view to navigate to the previous screen.
     */
    fun onBackPress() {
        // Reset to false right after delivery, so an observer that attaches later does not receive true.
        _onBackPress.value = true
        _onBackPress.value = false
    }


    /**
     * This function is used to force the view to close the activity.
     */
    fun closeWebActivity() {
        // This stays true once set, and LiveData redelivers it to new observers.
        _closeWebActivity.value = true
    }
}
