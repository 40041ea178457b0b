/*
 * Connects the car data-source contract to back-office network calls and turns each reply into a
 * ResultEvent success or a numeric failure. Callback-style methods enqueue Retrofit calls built by
 * BOUserService and report through a CallBackListener. Suspend methods call BaseRestAPIv2 directly
 * and return the result. Every method first checks NetworkUtils.isOnline: most give failure -1
 * when offline, and -999 when the reply has no usable payload or the call fails. Mileage updates
 * also push their outcome onto the shared observable held by UpdateMileageBoObserver, which
 * getUpdateMileageBOObservable exposes.
 */
package com.base.framework.datasources.impl.bo

import com.base.data.datasources.UpdateNavCoDataSource
import com.base.data.datasources.boModels.AddVehicleV2BodyPost
import com.base.data.datasources.boModels.BOCarDataSource
import com.base.data.datasources.boModels.GetVinBodyPost
import com.base.data.datasources.boModels.UpdateVehicleBodyPost
import com.base.data.datasources.boModels.Vin
import com.base.data.datasources.boModels.getBOError
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMym
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.framework.subscription.GenericObservable
import com.base.framework.subscription.UpdateMileageBoObserver
import com.base.utils.CallBackListener
import com.base.utils.CarImageHelper
import com.base.utils.ConversionBOHelperV2
import com.base.utils.Failure
import com.base.utils.NetworkUtils
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.bouser.mym.impl.service.ConversionBOHelper
import com.peldeto.bouser.mym.rest.mapping.BOResponse as GenericBOResponse
import com.peldeto.bouser.mym.rest.mapping.UserVehicle
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.logger.MyMLogger

import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Besides the two network clients, it reads dbCarDataSource for the local duplicate check and
 * cache deletion, dbUserDataSource for the user email passed into conversions, and culture for the
 * site and language codes of the NAC map request.
 */
class BOCarDataSourceImpl(private val boUserService: BOUserService,
                          private val dbCarDataSource: DBCarDataSource,
                          private val networkUtils: NetworkUtils,
                          private val carImageHelper: CarImageHelper,
                          private val dbUserDataSource: DBUserDataSource,
                          private val apiV2: BaseRestAPIv2,
                          private val failureHandler: FailureHandler,
                          private val updateNavCoDataSource: UpdateNavCoDataSource,
                          private val culture : CultureConfigurationService,
                          private val updateMileageBoObserver: UpdateMileageBoObserver) : BOCarDataSource() {


    /**
     * The local database is checked first, so a VIN already stored fails with code 104 and no
     * request is sent. Otherwise every branch, including both Retrofit callbacks, invokes
     * addCarCallback exactly once.
     */
    override fun addVehicle(vin: String, mileage: Long, dateMileage: Date, immat: String, addCarCallback: CallBackListener<ResultEvent<UserCarMYM>>) {
        if(dbCarDataSource.isVehiclePresent(vin)) {
            addCarCallback.invoke(ResultEvent.Failure(104))
        } else {
            if (networkUtils.isOnline()) {
                boUserService.getAddVehicleCall(vin, mileage, dateMileage).enqueue(object : Callback<GenericBOResponse<UserVehicle>> {
                    override fun onResponse(call: Call<GenericBOResponse<UserVehicle>>, response: Response<GenericBOResponse<UserVehicle>>) {
                        // getBOError gives null when the reply has no back-office error; otherwise
                        // its ResultEvent failure is handed to the caller unchanged on the error
                        // branch.
                        val err = getBOError(response)
                        if(err == null) {
                            val userVehicle : UserVehicle? = response.body()?.success
                            if(userVehicle != null) {
                                // The UserVehicle is first converted to a back-office car using
                                // the stored user email and the service brand, then to the
                                // UserCarMYM entity; a null from toMym also ends in -999.
                                val userCarBO = ConversionBOHelper.toUserCarBO(dbUserDataSource.getUserEmail(), userVehicle, boUserService.getBrand())
                                val carMym = userCarBO.toMym()
                                addCarCallback.invoke(carMym?.let { ResultEvent.Success(it) } ?: ResultEvent.Failure(-999))
                            } else {
                                addCarCallback.invoke(ResultEvent.Failure(-999))
                            }
                        } else {
                            addCarCallback.invoke(err)
                        }
                    }

                    override fun onFailure(call: Call<GenericBOResponse<UserVehicle>>, t: Throwable) {
                        // A transport failure keeps the throwable's message beside the -999 code.
                        addCarCallback.invoke(ResultEvent.Failure(-999, t.message))
                    }
                })
            } else {
                addCarCallback.invoke(ResultEvent.Failure(-1))
            }
        }
    }

    /**
     * The picture travels as base64 inside GetVinBodyPost. There is no try block here, so an
     * exception thrown by getVin reaches the caller rather than becoming a failure result.
     */
    override suspend fun getVinByOCR(picBase64: String): ResultEvent<Vin> {
        return if(networkUtils.isOnline()) {
            val body = GetVinBodyPost(picBase64)
            val response = apiV2.getVin(body)
            // A back-office error from failureHandler is returned as the result.
            val err = failureHandler.getBOError(response)
            if(err == null) {
                // A body or success field that is absent gives -999.
                response.body()?.success?.let { ResultEvent.Success(it) } ?: ResultEvent.Failure(-999)
            } else {
                err
            }
        } else {
            ResultEvent.Failure(-1)
        }
    }

    /**
     * Stored MAPCARE update info for this VIN is deleted before the request is enqueued, so those
     * rows are already gone whatever the reply turns out to be.
     */
    override fun fetchReloadMapCare(vin: String, mapCareInfoCallback: CallBackListener<ResultEvent<List<CarUpdateInfoBO>>>) {
        if (networkUtils.isOnline()) {
            dbCarDataSource.deleteByCarUpdateInfoDAO(CarUpdateInfoBO.TYPE_MAPCARE, vin)
            boUserService.getMapCare(vin).enqueue(object : Callback<GenericBOResponse<List<CarUpdateInfoBO>>> {
                override fun onResponse(call: Call<GenericBOResponse<List<CarUpdateInfoBO>>>, response: Response<GenericBOResponse<List<CarUpdateInfoBO>>>) {
                    val boErrorResult = getBOError(response)
                    if(boErrorResult == null) {
                        val mapcareSuccessList: List<CarUpdateInfoBO>? = response.body()?.success
                        if (mapcareSuccessList == null) {
                            // A reply without a success list is still handed to
                            // checkErrorNoCarUpdateAvailableCheck with the email, VIN and MAPCARE
                            // type, and the caller then gets -999.
                            boUserService.checkErrorNoCarUpdateAvailableCheck(response.body(), dbUserDataSource.getUserEmail(), vin, CarUpdateInfoBO.TYPE_MAPCARE)
                            mapCareInfoCallback.invoke(ResultEvent.Failure(-999))
                        } else {
                            // The success list is converted together with the VIN, user email and
                            // MAPCARE type into the list passed to the callback.
                            val carUpdateInfoBO = ConversionBOHelper.onSuccesReloadMapcareUpdateInfo(mapcareSuccessList, vin, dbUserDataSource.getUserEmail(), CarUpdateInfoBO.TYPE_MAPCARE)
                            mapCareInfoCallback.invoke(ResultEvent.Success(carUpdateInfoBO))
                        }
                    } else {
                        mapCareInfoCallback.invoke(boErrorResult)
                    }
                }

                override fun onFailure(call: Call<GenericBOResponse<List<CarUpdateInfoBO>>>, t: Throwable) {
                    mapCareInfoCallback.invoke(ResultEvent.Failure(-999, t.message))
                }
            })
        } else {
            mapCareInfoCallback.invoke(ResultEvent.Failure(-1))
        }
    }

    /**
     * Here the reply body is itself the CarUpdateInfoBO, with no success wrapper to unwrap. Any
     * error found by failureHandler.getError is collapsed to -999 without its code or label.
     */
    override suspend fun doReloadRccUpdateInfo(vin: String): ResultEvent<CarUpdateInfoBO> {
        if(!networkUtils.isOnline()) {return ResultEvent.Failure(-999)}
        try {
                val response = apiV2.getRccUpdateInfo(vin)
                val err = failureHandler.getError(response)
                if(err == null) {
                    val carUpdateInfoBO = response.body()
                    return if(carUpdateInfoBO == null) {
                        ResultEvent.Failure(-999)
                    } else {
                        ResultEvent.Success(carUpdateInfoBO)
                    }
                } else {
                    return ResultEvent.Failure(-999)
                }

        } catch (e: Exception) {

        }
        return ResultEvent.Failure(-999)
    }

    /**
     * Unlike the RCC variant, the body is a wrapper whose success field holds the update info, and
     * both a null body and a null success give -999.
     */
    override suspend fun doReloadAIOUpdateInfo(vin: String): ResultEvent<CarUpdateInfoBO> {
        if(!networkUtils.isOnline()) {return ResultEvent.Failure(-999)}
        try {
            val response = apiV2.getAIOUpdateInfo(vin)
            val err = failureHandler.getError(response)
            if(err == null) {
                val dto = response.body()
                return if(dto == null) {
                    ResultEvent.Failure(-999)
                } else {
                    // A null dto.success gives -999.
                    dto.success?.let { ResultEvent.Success(it) } ?: ResultEvent.Failure(-999)
                }
            } else {
                return ResultEvent.Failure(-999)
            }

        } catch (e: Exception) {

        }
        return ResultEvent.Failure(-999)
    }

    /**
     * Follows the same flow as fetchReloadMapCare but removes nothing locally, and on success it
     * converts the whole reply body rather than only its success field.
     */
    override fun doReloadNacSoftInfo(vin: String, nacSoftInfoCallback: CallBackListener<ResultEvent<CarUpdateInfoBO>>) {
        if (networkUtils.isOnline()) {
            boUserService.getNacSoftUpdateInfo(vin).enqueue(object : Callback<GenericBOResponse<CarUpdateInfoBO>> {
                override fun onResponse(call: Call<GenericBOResponse<CarUpdateInfoBO>>, response: Response<GenericBOResponse<CarUpdateInfoBO>>) {
                    val boError = getBOError(response)
                    if(boError == null) {
                        if (response.body()?.success == null) {
                            // The reply is passed to the no-update check with the NAC_SOFT type
                            // before the -999 failure is reported.
                            boUserService.checkErrorNoCarUpdateAvailableCheck(response.body(), dbUserDataSource.getUserEmail(), vin, CarUpdateInfoBO.TYPE_NAC_SOFT)
                            nacSoftInfoCallback.invoke(ResultEvent.Failure(-999))
                        } else {
                            val carUpdateInfoBO = ConversionBOHelper.onSuccesReloadCarUpdateInfo(response.body(), vin, dbUserDataSource.getUserEmail(), CarUpdateInfoBO.TYPE_NAC_SOFT)
                            nacSoftInfoCallback.invoke(ResultEvent.Success(carUpdateInfoBO))
                        }

                    } else {
                        nacSoftInfoCallback.invoke(boError)
                    }
                }

                override fun onFailure(call: Call<GenericBOResponse<CarUpdateInfoBO>>, t: Throwable) {
                    nacSoftInfoCallback.invoke(ResultEvent.Failure(-999, t.message))
                }
            })
        } else {
            nacSoftInfoCallback.invoke(ResultEvent.Failure(-1))
        }
    }

    /**
     * This is the same observable that updateBoMileage posts to, so subscribers see the outcome of
     * each mileage update.
     */
    override fun getUpdateMileageBOObservable(): GenericObservable<String> = updateMileageBoObserver.updateMileageBoObserver

    /**
     * Each exit both returns a ResultEvent and posts a matching value to the observable: "success"
     * with the updated vehicle, or a Failure with -1 when offline and -999 in all other cases.
     */
    override suspend fun updateBoMileage(mileage: Long, vin: String, language: String): ResultEvent<UserVehicle> {

        if(networkUtils.isOnline()) {
            try {
                val bodyPost = UpdateVehicleBodyPost(mileage)
                MyMLogger.i("update mileage api v2 body object : $bodyPost")
                val response = apiV2.updateVehicleInfo(vin, language, bodyPost)
                // Only the absence of a back-office error is checked; the error itself is not
                // forwarded, so the result is -999 either way.
                return if(failureHandler.getBOError(response) == null) {
                    val success = response.body()?.success
                    if (success == null) {
                        updateMileageBoObserver.updateMileageBoObserver.postError(Failure(-999))
                        ResultEvent.Failure(-999)
                    } else {
                        updateMileageBoObserver.updateMileageBoObserver.postValue("success")
                        ResultEvent.Success(success)
                    }
                } else {
                    updateMileageBoObserver.updateMileageBoObserver.postError(Failure(-999))
                    ResultEvent.Failure(-999)
                }
            } catch (e: Exception) {

            }
        } else {
            updateMileageBoObserver.updateMileageBoObserver.postError(Failure(-1))
            return ResultEvent.Failure(-1)
        }
        // Reached only when the try block throws, since every other branch returns before this
        // point.
        updateMileageBoObserver.updateMileageBoObserver.postError(Failure(-999))
        return ResultEvent.Failure(-999)
    }

    /**
     * The saved culture is read twice: once split into a language code and once sent whole,
     * alongside the site code used as the country code.
     */
    override suspend fun doReloadNacMapInfo(vin: String): ResultEvent<CarUpdateInfoBO> {
        if(!networkUtils.isOnline()) {return ResultEvent.Failure(-1)}
        try {
            val countryCode = culture.getSiteCode()
            val langCode = culture.splitLanguage(culture.getSavedCulture())
            val savedCulture = culture.getSavedCulture()
            val response = apiV2.getNacMapsUpdateInfo(vin, countryCode, langCode, savedCulture)
            // Uses getError rather than getBOError, and any error becomes -999.
            return if(failureHandler.getError(response)==null) {
                val body = response.body()
                if(body == null) {
                    ResultEvent.Failure(-999)
                } else {
                    body.success?.let { ResultEvent.Success(it) } ?: ResultEvent.Failure(-999)
                }
            } else {
                ResultEvent.Failure(-999)
            }
        } catch (e: Exception) {

        }
        return ResultEvent.Failure(-999)
    }

    /**
     * Unlike the other suspend methods, an error found by failureHandler keeps its errorCode and
     * errorLabel in the returned failure.
     */
    override suspend fun getVehicleInfo(vin: String, language: String): ResultEvent<UserCarMYM> {
        if(!networkUtils.isOnline()) {
            return ResultEvent.Failure(-1)
        }
        try {
            val response = apiV2.getVehiclesV2(vin, language)
            val err = failureHandler.getError(response)
            if(err == null) {
                // The return inside this let leaves the whole function, so the -999 that follows
                // is reached only when the body is null.
                response.body()?.let { body ->
                    val userCarBO = ConversionBOHelperV2.onGetVehicleV2InfoSuccess(body, null, boUserService.getBrand())
                    // A null conversion result gives -999.
                    return userCarBO?.toMym()?.let { ResultEvent.Success(it) } ?: ResultEvent.Failure(-999)
                }
                return  ResultEvent.Failure(-999)
            } else {
                return  ResultEvent.Failure(err.errorCode, err.errorLabel)
            }
        } catch (e: Exception) {

        }
        return ResultEvent.Failure(-999)
    }

    /**
     * Unlike the callback overload, this version does no local duplicate check and returns the
     * Boolean from the reply's success field.
     */
    override suspend fun addVehicle(vin: String, mileage: Long): ResultEvent<Boolean> {
        if(!networkUtils.isOnline()) {return ResultEvent.Failure(-1)}
        return try {
            val body = AddVehicleV2BodyPost(vin, mileage)
            val response = apiV2.addVehicleV2(body)
            return if(failureHandler.getBOError(response)==null) {
                val vehiclePostBOV2 = response.body()
                if(vehiclePostBOV2 == null) {
                    ResultEvent.Failure(-999)
                } else {
                    vehiclePostBOV2.success?.let { ResultEvent.Success(it) } ?: ResultEvent.Failure(-999)
                }
            } else {
                ResultEvent.Failure(-999)
            }
        } catch (e: Exception) {
            MyMLogger.e(e, "Error: ${e.message}")
            ResultEvent.Failure(-999)
        }
    }

    /**
     * Success depends only on the absence of a back-office error; the reply body is never read.
     */
    override suspend fun deleteVehicle(vin: String): ResultEvent<Boolean> {
        if(!networkUtils.isOnline()) {return ResultEvent.Failure(-1)}
        return try {
            val response = apiV2.deleteVehicle(vin)
            return if(failureHandler.getBOError(response)==null) {
                ResultEvent.Success(true)
            } else {
                ResultEvent.Failure(-999)
            }
        } catch (e: Exception) {
            MyMLogger.e(e, "Error: ${e.message}")
            ResultEvent.Failure(-999)
        }
    }

    /**
     * Success needs both no back-office error and an empty body; a non-null body gives -999.
     */
    override suspend fun deleteOrderVehicle(oidInCommand: String): ResultEvent<Boolean> {
        if(!networkUtils.isOnline()) {return ResultEvent.Failure(-1)}
        return try {
            val response = apiV2.deleteOrderVehicle(oidInCommand)
            return if (failureHandler.getBOError(response)==null) {
                if(response.body() == null) {
                    ResultEvent.Success(true)
                } else {
                    ResultEvent.Failure(-999)
                }
            } else {
                ResultEvent.Failure(-999)
            }
        } catch (e: Exception) {
            MyMLogger.e("Error: ${e.message}")
            ResultEvent.Failure(-999)
        }
    }

}
