package com.base.view.viewmodel

import com.base.view.activities.BaseActivityViewModel

/** View model of ContactActivity, shared with its contact fragment (loader and tagging). */
class ContactActivityViewModel : BaseActivityViewModel()
