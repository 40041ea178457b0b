/*
 * Koin module that registers both view models as factories, so each injection builds a new
 * instance with the container's LikeAppDialogUseCase.
 */
package com.base.framework.di

import com.base.domain.usecases.LikeAppDialogUseCase
import com.base.view.viewmodel.FeedBackFragmentViewModel
import com.base.view.viewmodel.LikeAppDialogFragmentViewModel
import org.koin.dsl.module

val vmLikeAppModules = module {
    factory { LikeAppDialogFragmentViewModel(
        likeAppDialogUseCase = get<LikeAppDialogUseCase>() )
    }

    factory { FeedBackFragmentViewModel(
        likeAppDialogUseCase = get<LikeAppDialogUseCase>()
        )
    }

}
