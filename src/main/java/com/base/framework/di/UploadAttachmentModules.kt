/*
 * Registers Koin factories for the two upload-attachment view models, resolving their dependencies
 * from other modules.
 */
package com.base.framework.di

import com.base.domain.usecases.AttachmentUseCase
import com.base.domain.usecases.ContactUseCase
import com.base.utils.NetworkUtils
import com.base.view.viewmodel.UploadAttachmentFragmentViewModel
import com.base.view.viewmodel.UploadAttachmentSuccessViewModel
import org.koin.dsl.module

val uploadAttachmentModules = module {
    // factory builds a fresh instance on every request, so no view model instance is shared
    // between injections.
    factory { UploadAttachmentFragmentViewModel(get<AttachmentUseCase>(), get<NetworkUtils>()) }
    factory { UploadAttachmentSuccessViewModel(get<ContactUseCase>()) }
}
