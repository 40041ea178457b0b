/*
 * Wraps one non-null String observable; each posted string reaches every listener.
 */
package com.base.framework.subscription

class UpdateMileageBoObserver {
    val updateMileageBoObserver = GenericObservable.create<String>()
}
