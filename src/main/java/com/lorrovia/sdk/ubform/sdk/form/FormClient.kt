package com.lorrovia.sdk.ubform.sdk.form

import androidx.fragment.app.Fragment

/**
 * A loaded form; its fragment is what the host shows.
 */
interface FormClient {
    val fragment: Fragment?
}
