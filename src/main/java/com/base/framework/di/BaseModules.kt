/*
 * Declares the app's Koin dependency graph in layers: framework singletons and DAOs, data sources
 * bound to their interfaces, repositories and use cases, view models, and the subscription objects
 * that carry events between them. A definition's block runs only when something first asks for its
 * type. Modules may therefore refer to each other's types in any order, but every type a
 * constructor needs must be defined in some loaded module before that first request. A single
 * gives one shared instance per Koin container and a factory gives a new instance on every
 * injection. A viewModel ties its instance to the requesting screen's ViewModelStore.
 */
package com.base.framework.di

import com.base.data.datasources.ActivationStepsDataSource
import com.base.data.datasources.AlertLocalDataSource
import com.base.data.datasources.AlertsDataSource
import com.base.data.datasources.ApiLogCallDataSource
import com.base.data.datasources.BOSettingsDataSource
import com.base.data.datasources.BOUserServiceDataSource
import com.base.data.datasources.BTACodeSecureUtilsDataSource
import com.base.data.datasources.BTALocationDataSource
import com.base.data.datasources.BoContractDataSource
import com.base.data.datasources.BoDataSourceV2
import com.base.data.datasources.CarHelperDataSource
import com.base.data.datasources.CarNotificationDataSource
import com.base.data.datasources.CarProtocolDataSource
import com.base.data.datasources.ConnectedServicesDataSource
import com.base.data.datasources.CultureConfigurationServiceDataSource
import com.base.data.datasources.ErrorDataSource
import com.base.data.datasources.MyMServiceDataSource
import com.base.data.datasources.MyNavDataSource
import com.base.data.datasources.MymUserCarBOEligibilityDataSource
import com.base.data.datasources.NotificationDataSource
import com.base.data.datasources.NotificationManagerDataSource
import com.base.data.datasources.PimsFacadeDataSource
import com.base.data.datasources.RefreshDataSource
import com.base.data.datasources.ResourcesDataSource
import com.base.data.datasources.SalesforceManagerDatasource
import com.base.data.datasources.ScanMyCarServiceDataSource
import com.base.data.datasources.SecureSharedPreferenceDataSource
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.StatisticsHelperDataSource
import com.base.data.datasources.TaggingDataSource
import com.base.data.datasources.TaggingLogDataSource
import com.base.data.datasources.TripsProviderDataSource
import com.base.data.datasources.UnitServiceDataSource
import com.base.data.datasources.UserLiveLocationGoogleGmsDataSource
import com.base.data.datasources.UserProfileDataSource
import com.base.data.datasources.UserProfileServiceDataSource
import com.base.data.datasources.biometric.BiometricDataSource
import com.base.data.datasources.biometric.CredentialsStoreDataSource
import com.base.data.datasources.biometric.EncryptorDecryptorDataSource
import com.base.data.datasources.biometric.KeyStoreDataSource
import com.base.data.datasources.boModels.BOCarDataSource
import com.base.data.datasources.boModels.BORemoteVehicleDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBDealerAppointmentDataSource
import com.base.data.datasources.db.DBDealerDetailDataSource
import com.base.data.datasources.db.DBDealerPreferredDataSource
import com.base.data.datasources.db.DBOrderDataSource
import com.base.data.datasources.db.DBServicesConnectedDataSource
import com.base.data.datasources.db.DBTripCategoryDataSource
import com.base.data.datasources.db.DBUserCarUINDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.data.datasources.db.DBUserPreferenceDataSource
import com.base.data.datasources.pims.PIMSSendToNavDataSource
import com.base.data.datasources.pims.PIMSTripNDriveDataSource
import com.base.data.datasources.pims.PimsCarKeyDataSource
import com.base.data.datasources.pims.PimsMMXCEANavigationDataSource
import com.base.data.datasources.pims.PimsO2XDataSource
import com.base.data.repositories.impl.ActivationStepsRepositoryImpl
import com.base.data.repositories.impl.AlertsRepositoryImpl
import com.base.data.repositories.impl.ApiLogCallRepositoryImpl
import com.base.data.repositories.impl.BOSettingsRepositoryImpl
import com.base.data.repositories.impl.BOUserServiceRepositoryImpl
import com.base.data.repositories.impl.BTACodeSecureUtilsRepositoryImpl
import com.base.data.repositories.impl.BoRepositoryV2Impl
import com.base.data.repositories.impl.CarHelperRepositoryImpl
import com.base.data.repositories.impl.CarNotificationRepositoryImpl
import com.base.data.repositories.impl.CarProtocolRepositoryImpl
import com.base.data.repositories.impl.CarRepositoryImpl
import com.base.data.repositories.impl.ContractRepositoryImpl
import com.base.data.repositories.impl.CultureConfigurationRepositoryImpl
import com.base.data.repositories.impl.DashboardDataRepositoryImpl
import com.base.data.repositories.impl.DealerRepositoryImpl
import com.base.data.repositories.impl.DrivingDataSettingsRepositoryImpl
import com.base.data.repositories.impl.ErrorRepositoryImpl
import com.base.data.repositories.impl.LikeAppDialogRepositoryImpl
import com.base.data.repositories.impl.LocationRepositoryImpl
import com.base.data.repositories.impl.LoyaltyRepositoryImpl
import com.base.data.repositories.impl.MapRepositoryImpl
import com.base.data.repositories.impl.MyMServiceRepositoryImpl
import com.base.data.repositories.impl.MyNavRepositoryImpl
import com.base.data.repositories.impl.MymGTMHelperRepositoryImpl
import com.base.data.repositories.impl.MymUserCarBOEligibilityRepositoryImpl
import com.base.data.repositories.impl.NetworkRepositoryImpl
import com.base.data.repositories.impl.NotificationRepositoryImpl
import com.base.data.repositories.impl.NotificationSettingRepositoryImpl
import com.base.data.repositories.impl.PIMSSendToNavRepositoryImpl
import com.base.data.repositories.impl.PIMSTripNDriveRepositoryImpl
import com.base.data.repositories.impl.ParametersRepositoryImpl
import com.base.data.repositories.impl.PhoneNumberUtilRepositoryImpl
import com.base.data.repositories.impl.PimsO2XRepositoryImpl
import com.base.data.repositories.impl.PimsRepositoryImpl
import com.base.data.repositories.impl.RefreshDataRepositoryImpl
import com.base.data.repositories.impl.ResourcesRepositoryImpl
import com.base.data.repositories.impl.SalesforceManagerRepositoryImpl
import com.base.data.repositories.impl.ScanMyCarServiceRepositoryImpl
import com.base.data.repositories.impl.ServicesConnectedRepositoryImpl
import com.base.data.repositories.impl.SettingsRepositoryImpl
import com.base.data.repositories.impl.SharedPreferenceRepositoryImpl
import com.base.data.repositories.impl.StatisticsHelperRepositoryImpl
import com.base.data.repositories.impl.StringHelperRepositoryImpl
import com.base.data.repositories.impl.TaggingRepositoryImpl
import com.base.data.repositories.impl.TripCategoryRepositoryImpl
import com.base.data.repositories.impl.TripsProviderRepositoryImpl
import com.base.data.repositories.impl.UnitServiceRepositoryImpl
import com.base.data.repositories.impl.UserLiveLocationRepositoryImpl
import com.base.data.repositories.impl.UserPreferenceRepositoryImpl
import com.base.data.repositories.impl.UserProfileRepositoryImpl
import com.base.data.repositories.impl.UserProfileServiceRepositoryImpl
import com.base.data.repositories.impl.UserRepositoryImpl
import com.base.data.repositories.impl.biometric.BiometricRepositoryImpl
import com.base.data.repositories.impl.biometric.CredentialsStoreRepositoryImpl
import com.base.data.repositories.impl.biometric.EncryptorDecryptorRepositoryImpl
import com.base.data.repositories.impl.biometric.KeyStoreRepositoryImpl
import com.base.domain.repository.ActivationStepsRepository
import com.base.domain.repository.AlertsRepository
import com.base.domain.repository.ApiLogCallRepository
import com.base.domain.repository.BOSettingsRepository
import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.BTACodeSecureUtilsRepository
import com.base.domain.repository.BoRepositoryV2
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarNotificationRepository
import com.base.domain.repository.CarProtocolRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ContractRepository
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.DashboardDataRepository
import com.base.domain.repository.DealerRepository
import com.base.domain.repository.DrivingDataSettingsRepository
import com.base.domain.repository.ErrorRepository
import com.base.domain.repository.LikeAppDialogRepository
import com.base.domain.repository.LocationRepository
import com.base.domain.repository.LoyaltyRepository
import com.base.domain.repository.MapRepository
import com.base.domain.repository.MyMServiceRepository
import com.base.domain.repository.MyNavRepository
import com.base.domain.repository.MymGTMHelperRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.NetworkRepository
import com.base.domain.repository.NotificationRepository
import com.base.domain.repository.NotificationSettingRepository
import com.base.domain.repository.PIMSSendToNavRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.PhoneNumberUtilRepository
import com.base.domain.repository.PimsO2XRepository
import com.base.domain.repository.PimsRepository
import com.base.domain.repository.RefreshDataRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.SalesforceManagerRepository
import com.base.domain.repository.ScanMyCarServiceRepository
import com.base.domain.repository.ServicesConnectedRepository
import com.base.domain.repository.SettingsRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.StatisticsHelperRepository
import com.base.domain.repository.StringHelperRepository
import com.base.domain.repository.TaggingRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserLiveLocationRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserProfileRepository
import com.base.domain.repository.UserProfileServiceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.repository.biometric.BiometricRepository
import com.base.domain.repository.biometric.CredentialsStoreRepository
import com.base.domain.repository.biometric.EncryptorDecryptorRepository
import com.base.domain.repository.biometric.KeyStoreRepository
import com.base.domain.usecases.ApiLogCallUseCase
import com.base.domain.usecases.AttachmentUseCase
import com.base.domain.usecases.CarUseCase
import com.base.domain.usecases.CheckIfAddressPresentUseCase
import com.base.domain.usecases.CheckLastMileGuidanceVisibilityUseCase
import com.base.domain.usecases.ClearActivationStepsUseCase
import com.base.domain.usecases.ContactUseCase
import com.base.domain.usecases.ContractDetailUseCase
import com.base.domain.usecases.ContractUseCase
import com.base.domain.usecases.CreateDefaultNotificationChannelUseCase
import com.base.domain.usecases.DashboardTabFragmentUseCase
import com.base.domain.usecases.DealerUseCase
import com.base.domain.usecases.DrivingDataSettingsUseCase
import com.base.domain.usecases.EligilityUseCase
import com.base.domain.usecases.FetchDealerDetailCaracRdviUseCase
import com.base.domain.usecases.FetchNavCoUseCase
import com.base.domain.usecases.GetActivationStepsUseCase
import com.base.domain.usecases.GetAssociationIDUseCase
import com.base.domain.usecases.GetCurrentAlertsUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.GetElectricCarSectionUrlsUseCase
import com.base.domain.usecases.GetErrorObservableUseCase
import com.base.domain.usecases.GetIDTokenUseCase
import com.base.domain.usecases.GetImportedTripsObservableUseCase
import com.base.domain.usecases.GetIsCarProtocolConnectedObservableUseCase
import com.base.domain.usecases.GetLorroviaAppIdUseCase
import com.base.domain.usecases.GetLorroviaFormIdUseCase
import com.base.domain.usecases.GetMileageUseCase
import com.base.domain.usecases.GetNavcoUrlUseCase
import com.base.domain.usecases.GetNewTripsObservableUseCase
import com.base.domain.usecases.GetOTPCodeWithPinUseCase
import com.base.domain.usecases.GetPimsIdTokenUseCase
import com.base.domain.usecases.GetPrivacyStatusObservableUseCase
import com.base.domain.usecases.GetSelectedCarChangeObservableUseCase
import com.base.domain.usecases.GetSelectedCarUseCase
import com.base.domain.usecases.GetSelectedVinUseCase
import com.base.domain.usecases.GetUserDataForVinUseCase
import com.base.domain.usecases.HandleErrorUseCase
import com.base.domain.usecases.IsActivationStepsNeedRefreshUseCase
import com.base.domain.usecases.IsAppInBackgroundUseCase
import com.base.domain.usecases.IsComingFromOnlyYouPresentationUseCase
import com.base.domain.usecases.IsEditModeInTrustedPhoneUseCase
import com.base.domain.usecases.IsMileageUnitChangedUseCase
import com.base.domain.usecases.IsNavcoContractActivatedUseCase
import com.base.domain.usecases.IsOnlyYouEnabledUseCase
import com.base.domain.usecases.IsOnlyYouMemberUseCase
import com.base.domain.usecases.IsServiceContractActiveUseCase
import com.base.domain.usecases.IsVinO2XVehicleUseCase
import com.base.domain.usecases.LikeAppDialogUseCase
import com.base.domain.usecases.LiveLocationUseCase
import com.base.domain.usecases.LocationUseCase
import com.base.domain.usecases.MapUseCase
import com.base.domain.usecases.MyNavDecryptVinUseCase
import com.base.domain.usecases.NewTripObserverUseCase
import com.base.domain.usecases.NotificationSettingUseCase
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.domain.usecases.PushAnalyticsTagUseCase
import com.base.domain.usecases.RefreshDataUseCase
import com.base.domain.usecases.ResetCodePinFormUseCase
import com.base.domain.usecases.RetrieveCountriesUseCase
import com.base.domain.usecases.SaveCultureUseCase
import com.base.domain.usecases.SetActivationStepsNeedRefreshUseCase
import com.base.domain.usecases.SetComingFromOnlyYouPresentationUseCase
import com.base.domain.usecases.SetConnectedVinUseCase
import com.base.domain.usecases.SetPrivacyStatusObservableUseCase
import com.base.domain.usecases.SettingsUseCase
import com.base.domain.usecases.ShowNotificationUseCase
import com.base.domain.usecases.SmartAccessStepsUseCase
import com.base.domain.usecases.TaggingLogClearListUseCase
import com.base.domain.usecases.TaggingLogExportToFileUseCase
import com.base.domain.usecases.TaggingLogListUseCase
import com.base.domain.usecases.TripTimeDifferenceHeadUnitBannerButtonUseCase
import com.base.domain.usecases.TypeInPinCodeDialogUseCase
import com.base.domain.usecases.UpdateCeaMultiprotocolUseCase
import com.base.domain.usecases.UpdateFuelPriceUseCase
import com.base.domain.usecases.UpdateMileageBOUseCase
import com.base.domain.usecases.UpdateMileageBoObservableUseCase
import com.base.domain.usecases.UpdateStoredNotificationSettingUseCase
import com.base.domain.usecases.VehicleDataAccessUseCase
import com.base.domain.usecases.biometric.BiometricCanAuthUseCase
import com.base.domain.usecases.biometric.BiometricDisableUseCase
import com.base.domain.usecases.biometric.BiometricFetchCredentialsUseCase
import com.base.domain.usecases.biometric.BiometricSaveCredentialsUseCase
import com.base.domain.usecases.biometric.GetDecryptorUseCase
import com.base.domain.usecases.biometric.GetEncryptorUseCase
import com.base.domain.usecases.biometric.IsBiometricConfiguredUseCase
import com.base.domain.usecases.biometric.IsUserBiometricsPresentOnMymUseCase
import com.base.domain.usecases.biometric.ValidatePinUseCase
import com.base.domain.usecases.dashboard.GetDistanceToMiUseCase
import com.base.domain.usecases.o2c.InsertO2XVehicleInfoInDBUseCase
import com.base.domain.usecases.o2c.IsConnectedO2XUseCase
import com.base.domain.usecases.o2c.SetO2XPimsTimeOutUseCase
import com.base.domain.usecases.o2c.StartO2XServiceTimerUseCase
import com.base.domain.usecases.sendtonav.ConnectSendToNavUseCase
import com.base.domain.usecases.sendtonav.DisconnectSendToNavUseCase
import com.base.domain.usecases.sendtonav.StartSendToNavServiceUseCase
import com.base.domain.usecases.sendtonav.StopSendToNavServiceUseCase
import com.base.domain.usecases.unit.SetPrivacyStateUseCase
import com.base.domain.usecases.unit.UnconvertedMileageUseCase
import com.base.features.remote.subscription.RemoteCommandSubscription
import com.base.features.remote.usecases.IDeleteRemoteVehicleUseCase
import com.base.framework.datasources.impl.ActivationStepsDataSourceImpl
import com.base.framework.datasources.impl.AlertLocalDataSourceImpl
import com.base.framework.datasources.impl.AlertsDataSourceImpl
import com.base.framework.datasources.impl.ApiLogCallDataSourceImpl
import com.base.framework.datasources.impl.BOSettingsDataSourceImpl
import com.base.framework.datasources.impl.BOUserServiceDataSourceImpl
import com.base.framework.datasources.impl.BTACodeSecureUtilsDataSourceImpl
import com.base.framework.datasources.impl.BTALocationDataSourceImpl
import com.base.framework.datasources.impl.BoDataSourceV2Impl
import com.base.framework.datasources.impl.CarHelperDataSourceImpl
import com.base.framework.datasources.impl.CarNotificationDataSourceImpl
import com.base.framework.datasources.impl.CarProtocolDataSourceImpl
import com.base.framework.datasources.impl.ConnectedServicesDataSourceImpl
import com.base.framework.datasources.impl.CultureConfigurationServiceDataSourceImpl
import com.base.framework.datasources.impl.ErrorDataSourceImpl
import com.base.framework.datasources.impl.MyMServiceDataSourceImpl
import com.base.framework.datasources.impl.MymUserCarBOEligibilityDataSourceImpl
import com.base.framework.datasources.impl.NotificationDataSourceImpl
import com.base.framework.datasources.impl.NotificationManagerDataSourceImpl
import com.base.framework.datasources.impl.PimsFacadeDataSourceImpl
import com.base.framework.datasources.impl.RefreshDataSourceImpl
import com.base.framework.datasources.impl.ResourcesDataSourceImpl
import com.base.framework.datasources.impl.SalesforceManagerDatasourceImpl
import com.base.framework.datasources.impl.ScanMyCarServiceDataSourceImpl
import com.base.framework.datasources.impl.SecureSharedPreferenceDataSourceImpl
import com.base.framework.datasources.impl.SharedPreferenceDataSourceImpl
import com.base.framework.datasources.impl.SmartphoneLocationDataSource
import com.base.framework.datasources.impl.StatisticsHelperDataSourceImpl
import com.base.framework.datasources.impl.TaggingDataSourceImpl
import com.base.framework.datasources.impl.TaggingLogDataSourceImpl
import com.base.framework.datasources.impl.TripsProviderDataSourceImpl
import com.base.framework.datasources.impl.UnitServiceDataSourceImpl
import com.base.framework.datasources.impl.UserLiveLocationGoogleGmsDataSourceImpl
import com.base.framework.datasources.impl.UserProfileDataSourceImpl
import com.base.framework.datasources.impl.UserProfileServiceDataSourceImpl
import com.base.framework.datasources.impl.biometric.BiometricDataSourceImpl
import com.base.framework.datasources.impl.biometric.CredentialsStoreDataSourceImpl
import com.base.framework.datasources.impl.biometric.EncryptorDecryptorDataSourceImpl
import com.base.framework.datasources.impl.biometric.KeyStoreDataSourceImpl
import com.base.framework.datasources.impl.bo.BOCarDataSourceImpl
import com.base.framework.datasources.impl.bo.BOMyNavDataSourceImpl
import com.base.framework.datasources.impl.bo.BORemoteVehicleInformationDataSourceImpl
import com.base.framework.datasources.impl.bo.BoContractDataSourceImpl
import com.base.framework.datasources.impl.db.DBCarDataSourceImpl
import com.base.framework.datasources.impl.db.DBDealerAppointmentDataSourceImpl
import com.base.framework.datasources.impl.db.DBDealerDetailDataSourceImpl
import com.base.framework.datasources.impl.db.DBDealerPreferredDataSourceImpl
import com.base.framework.datasources.impl.db.DBOrderDataSourceImpl
import com.base.framework.datasources.impl.db.DBServicesConnectedDataSourceImpl
import com.base.framework.datasources.impl.db.DBTripCategoryDataSourceImpl
import com.base.framework.datasources.impl.db.DBUserCarUINDataSourceImpl
import com.base.framework.datasources.impl.db.DBUserDataSourceImpl
import com.base.framework.datasources.impl.db.DBUserPreferenceDataSourceImpl
import com.base.framework.datasources.impl.pims.PIMSSendToNavDataSourceImpl
import com.base.framework.datasources.impl.pims.PIMSTripNDriveDataSourceImpl
import com.base.framework.datasources.impl.pims.PimsCarKeyDataSourceImpl
import com.base.framework.datasources.impl.pims.PimsMMXCEANavigationDataSourceImpl
import com.base.framework.datasources.impl.pims.PimsO2XDataSourceImpl
import com.base.framework.network.BoNetworkParameters
import com.base.framework.network.FailureHandler
import com.base.framework.subscription.ErrorSubscription
import com.base.framework.subscription.O2XVehicleSubscription
import com.base.framework.subscription.PIMSTripNDriveDataSubscription
import com.base.framework.subscription.SelectedVehicleSubscription
import com.base.framework.subscription.UpdateMileageBoObserver
import com.base.utils.AppUtils
import com.base.utils.CarImageHelper
import com.base.utils.ConnectivityUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.base.framework.datasources.impl.pims.CachedPIMS
import com.base.framework.datasources.impl.pims.PIMSWithLogs
import com.obreno.pims.pims.PIMS
import com.obreno.pims.pims.PIMSInterface
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext
import com.base.utils.FontManager
import com.base.utils.LogExporter
import com.base.utils.NotificationSettingManager
import com.base.utils.PathUtils
import com.base.utils.SpannableUtils
import com.base.utils.StringHelper
import com.base.utils.UIUtils
import com.base.utils.biometric.SecurityPrompt
import com.base.utils.biometric.SecurityPromptImpl
import com.base.utils.drivingdatasetting.TripsCSVExporter
import com.base.utils.drivingdatasetting.TripsJSONExporter
import com.base.utils.drivingdatasetting.TripsJSONImporter
import com.base.view.activities.BaseActivityViewModel
import com.base.view.fragments.BaseFragmentViewModel
import com.base.view.viewmodel.ApiLogCallViewModel
import com.base.view.viewmodel.BiometricViewModel
import com.base.view.viewmodel.CarKeyBluetoothTutoViewModel
import com.base.view.viewmodel.ChooseCountryActivityViewModel
import com.base.view.viewmodel.ContractViewModel
import com.base.view.viewmodel.GetUserViewModel
import com.base.view.viewmodel.DashboardTabFragmentViewModel
import com.base.view.viewmodel.DealerAppointmentSharedViewModel
import com.base.view.viewmodel.DealerAppointmentStepLocatorViewModel
import com.base.view.viewmodel.DebugLevActivityViewModel
import com.base.view.viewmodel.DrivingDataSettingsActivityViewModel
import com.base.view.viewmodel.DrivingDataSettingsFragmentViewModel
import com.base.view.viewmodel.HomeFragmentViewModel
import com.base.view.viewmodel.LorroviaViewModel
import com.base.view.viewmodel.MaintenanceTimelineZoomViewModel
import com.base.view.viewmodel.NotificationSettingViewModel
import com.base.view.viewmodel.RefreshDataViewModel
import com.base.view.viewmodel.RefreshMaintenanceSharedViewModel
import com.base.view.viewmodel.SMSCodeReceiveFragmentViewModel
import com.base.view.viewmodel.SmartAccessStepsActivityViewModel
import com.base.view.viewmodel.SmartAccessStepsFragmentViewModel
import com.base.view.viewmodel.TaggingLogDetailViewModel
import com.base.view.viewmodel.TaggingLogViewModel
import com.base.view.viewmodel.TrustedPhoneActivityViewModel
import com.base.view.viewmodel.TypeInPinCodeDialogFragmentViewModel
import com.base.view.viewmodel.UpdateMileageBOSharedViewModel
import com.base.view.viewmodel.UpdateNavCoApiViewModel
import com.base.view.viewmodel.UserProfileFragmentViewModel
import com.base.view.viewmodel.WebViewViewModel
import com.peldeto.bouser.mym.bo.DealerDetailsDAO
import com.peldeto.bouser.mym.dao.AlertDao
import com.peldeto.bouser.mym.dao.DealerAppointmentDAO
import com.peldeto.bouser.mym.dao.OperationDAO
import com.peldeto.bouser.mym.dao.PackageDAO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.bouser.mym.impl.service.UserDataInterface
import com.peldeto.bouser.mym.rest.logsincident.CustomerServiceAPI
import com.peldeto.carprotocol.bta.dao.LastPositionDAO
import com.peldeto.carprotocol.bta.dao.TripDAO
import com.peldeto.carprotocol.bta.dao.AlertDAO
import com.peldeto.bouser.mym.dao.connectedService.CarConnectedServicesDAO
import com.peldeto.bouser.mym.dao.connectedService.OfferConnectedServiceDAO
import com.peldeto.bouser.mym.dao.connectedService.PriceOfferConnectedServiceDAO
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO
import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO
import com.peldeto.mmx.userprofile.implementation.dao.OrderDAO
import com.peldeto.mmx.userprofile.implementation.dao.TripCategoryDAO
import com.peldeto.mmx.userprofile.implementation.dao.UserCarUINDAO
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO
import com.peldeto.mmx.userprofile.implementation.dao.UserPreferencesDAO
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mym.Parameters
import com.peldeto.mym.activity.dongle.DongleViewModel
import com.peldeto.mym.activity.scanmycar.ScanMyCarServiceManager
import com.peldeto.mym.activity.trips.TripsProvider
import com.peldeto.mym.dealer.data.datasources.CalendarDataSource
import com.peldeto.mym.dealer.data.repository.impl.CalendarRepositoryImpl
import com.peldeto.mym.dealer.data.repository.impl.DealerAppointmentStep1RepositoryImpl
import com.peldeto.mym.dealer.data.repository.impl.DealerAppointmentStep2RepositoryImpl
import com.peldeto.mym.dealer.data.repository.impl.DealerAppointmentStep3RepositoryImpl
import com.peldeto.mym.dealer.domain.repository.CalendarRepository
import com.peldeto.mym.dealer.domain.repository.DealerAppointmentStep1Repository
import com.peldeto.mym.dealer.domain.repository.DealerAppointmentStep2Repository
import com.peldeto.mym.dealer.domain.repository.DealerAppointmentStep3Repository
import com.peldeto.mym.dealer.framework.datasources.impl.CalendarDataSourceImpl
import com.peldeto.mym.onlyyou.data.repository.impl.OnlyYouRepositoryImpl
import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository
import com.peldeto.mym.remote.domain.usecases.DeleteRemoteVehicleUseCase
import com.peldeto.mym.remote.domain.usecases.GetChargeLocatorServiceUseCase
import com.peldeto.mym.remote.domain.usecases.GetChargingTipsObservableUseCase
import com.peldeto.mym.remote.domain.usecases.GetRemoteCommandStatusObservableUseCase
import com.peldeto.mym.remote.domain.usecases.GetRemoteNotificationSettingsUseCase
import com.peldeto.mym.remote.domain.usecases.GetRemoteVehicleInfoObservableUseCase
import com.peldeto.mym.remote.domain.usecases.GetRemoteVehicleInfoUseCase
import com.peldeto.mym.remote.domain.usecases.IsChargeLocatorOnBoardingAlreadyDisplayedUseCase
import com.peldeto.mym.remote.domain.usecases.IsChargingTipsFaqEnabledUseCase
import com.peldeto.mym.remote.domain.usecases.IsVehicleLockedUseCase
import com.peldeto.mym.remote.domain.usecases.ResendLastCommandUseCase
import com.peldeto.mym.remote.domain.usecases.ResetRemoteVehicleInfoUseCase
import com.peldeto.mym.remote.domain.usecases.ScheduleChargingUseCase
import com.peldeto.mym.remote.domain.usecases.SendHornCommandUseCase
import com.peldeto.mym.remote.domain.usecases.SendLightCommandUseCase
import com.peldeto.mym.remote.domain.usecases.SendLockCommandUseCase
import com.peldeto.mym.remote.domain.usecases.SendUnlockCommandUseCase
import com.peldeto.mym.remote.domain.usecases.SubscribeToRemoteNotificationsUseCase
import com.peldeto.mym.remote.domain.usecases.SwitchChargeUseCase
import com.peldeto.mym.remote.domain.usecases.UnSubscribeToRemoteNotificationsUseCase
import com.peldeto.mym.remote.domain.usecases.UpdateChargeLocatorOnBoardingStatusUseCase
import com.peldeto.mym.stats.StatisticsHelper
import com.peldeto.mym.utilities.MaintenanceMessageUtils
import com.peldeto.mym.utilities.MymGTMHelper
import com.peldeto.mym.utilities.MymService
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.utilities.UnitService
import javax.crypto.Cipher
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.base.authentication.framework.di.KOIN_TOKEN_AUTHENTICATOR_FOR_MYM_TOKEN
import com.base.data.datasources.BoUserDataSource
import com.base.data.datasources.DBLoyaltyDataSource
import com.base.data.datasources.DealerDataSource
import com.base.data.datasources.LikeAppDialogDataSource
import com.base.data.datasources.MMXCarHelperDataSource
import com.base.framework.datasources.impl.DealerDataSourceImpl
import com.base.framework.datasources.impl.LikeAppDialogDataSourceImpl
import com.base.framework.datasources.impl.MMXCarHelperDataSourceImpl
import com.base.framework.datasources.impl.bo.BoUserDataSourceImpl
import com.base.framework.datasources.impl.db.DBLoyaltyDataSourceImpl
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.initRetrofitClient
import com.base.framework.network.initRetrofitClientV2
import com.base.utils.MapUtils
import com.base.utils.NetworkUtils
import com.base.utils.SettingsUtils
import com.base.utils.getSSLFactoryFromPFX
import com.base.utils.getTrustManagerFromPFX
import com.base.utils.getCertificateFromPFX
import com.base.utils.getPrivateKeyFromPFX
import com.peldeto.bouser.mym.dao.LoyaltyDAO
import com.peldeto.mym.R
import fr.cynenex.scanmycar.plugin.ScanMyCar
import de.greenrobot.event.EventBus
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import org.koin.core.qualifier.named
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.dsl.module

/*
 * The core Koin graph that LoadBaseModules.kt loads: at start-up initialFrameworkModules (helpers,
 * DAOs, app singletons), dataSourceModules, domainModules (repositories and use cases), vmModules,
 * observerModules, biometricModules, locationModules and refreshDataModules; after the culture and
 * PIMS set-up, frameworksModules. The vm/domain pairs further down are the
 * per-screen lists the screens load through getModulesList().
 * Every get() resolves by the constructor parameter's type.
 */

val initialFrameworkModules = module {
    // This is the library's process-wide default bus. FailureHandler and
    // BOUserServiceDataSourceImpl receive this same object, so an event one holder posts reaches
    // subscribers registered through any other, including data sources built on
    // EventBusDataSource.
    single { EventBus.getDefault() }
    // Built with the Context registered in Koin. BoUserDataSourceImpl asks it isOnline() before
    // each request and answers ERROR_NO_NETWORK when it says no. As a single, every holder shares
    // one instance.
    single { NetworkUtils(get()) }
    // DBLoyaltyDataSourceImpl receives this DAO. Like every single here, it is built on its first
    // injection, not when the module loads.
    single { LoyaltyDAO(get()) }
    // No certificate in the assets means no custom SSL: the platform's socket factory and trust
    // manager then stand for it, as OkHttp's defaults would.
    single<SSLSocketFactory> {
        // A single runs its block once, at first injection, so the file named by
        // R.string.certificate_file_name is read once per process here. The same string resource
        // names the file for the trust manager, the client certificate and the private key, so all
        // four come from one PFX.
        getSSLFactoryFromPFX(get(), get<Context>().getString(R.string.certificate_file_name))
            ?: SSLContext.getDefault().socketFactory
    }
    // In the fallback, init with a null KeyStore makes the factory use the platform's default
    // trust store, and the cast picks the KeyStore overload of init. first() takes the first X509
    // manager it finds and throws NoSuchElementException if the platform offers none.
    single<X509TrustManager> {
        getTrustManagerFromPFX(get(), get<Context>().getString(R.string.certificate_file_name))
            ?: TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(null as KeyStore?) }
                .trustManagers.filterIsInstance<X509TrustManager>().first()
    }
    // The client certificate that the web views (AbstractWebViewActivity) give when a page asks for
    // one: none without a certificate in the assets.
    factory<X509Certificate?> { getCertificateFromPFX(get(), get<Context>().getString(R.string.certificate_file_name)) }
    // These are factories, unlike the two singles above, so every injection of the key or
    // certificate reads the PFX again and yields a new object, or null when there is no
    // certificate. Koin keeps no copy between injections.
    factory<PrivateKey?> { getPrivateKeyFromPFX(get(), get<Context>().getString(R.string.certificate_file_name)) }
    // AlertDao and AlertDAO are two classes from different packages whose names differ only in
    // case. Each constructor receives the one its parameter type names, since every get() resolves
    // by type.
    single { AlertDao(context = get()) }
    single { AlertDAO(get()) }
    // The three connected-service DAOs are handed together to DBServicesConnectedDataSourceImpl,
    // which ServicesConnectedRepositoryImpl reads through.
    single { CarConnectedServicesDAO(get()) }
    single { OfferConnectedServiceDAO(get()) }
    single { PriceOfferConnectedServiceDAO(get()) }
    // This is the only SharedPreferences bound by type, so any get<SharedPreferences>() receives
    // the app's default file. The credentials store and the secure preferences open their own
    // named files with getSharedPreferences instead, so clearing one of those leaves this file
    // untouched.
    single<SharedPreferences> { PreferenceManager.getDefaultSharedPreferences(get()) }
    // The back-office clients: the car and user repositories that initKoin fetches need them
    // before any culture is known; their hosts come from the resources, not from the culture.
    single { initRetrofitClient(get(), get(), get(), get(), get(), get()) }
    // get(named(...)) picks the authenticator registered under that qualifier, which a plain get()
    // by type would not select. The six other arguments resolve by type. Every data source that
    // takes apiV2 shares this one client.
    single<BaseRestAPIv2> {
        initRetrofitClientV2(get(), get(), get(named(KOIN_TOKEN_AUTHENTICATOR_FOR_MYM_TOKEN)), get(), get(), get(), get())
    }
    single { BoNetworkParameters(context = get()) }
    // FailureHandler holds the same default EventBus. BoUserDataSourceImpl uses its getBOError to
    // turn an error response into the Failure it returns.
    single { FailureHandler(bus = get()) }
    single { AppUtils(context = get()) }
    // PhoneUtils and DownloadPdfUtils are named with their full package because no import brings
    // them in. LogExporter takes PhoneUtils as phoneUtils.
    single { com.base.utils.PhoneUtils(context = get()) }
    single { com.base.utils.DownloadPdfUtils(context = get()) }
    // This is the phone-number library's shared instance. PhoneNumberUtilRepositoryImpl receives
    // it by type.
    single { com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance() }
    single { SettingsUtils() }
    single { CarImageHelper() }
    single { ConnectivityUtils(context = get()) }
    single { MapUtils(get()) }
    // Koin caches whatever getInstance returns at first injection. SalesforceManagerDatasourceImpl
    // gets it as cultureConfigurationContext.
    single { CultureConfigurationContext.getInstance() }
    // Injected into SalesforceManagerDatasourceImpl as firebaseCrashlytics, so crash reporting
    // there uses this cached instance.
    single { FirebaseCrashlytics.getInstance() }
    // The app holds PIMS through its log and cache decorators (CachedPIMS hands get answers back on the main thread)
    single<PIMSInterface> { CachedPIMS(PIMSWithLogs(PIMS(get()), false, false), false, false) }
    // Created through getInstance with the Context. Several data sources take it as boUserService,
    // among them BOCarDataSourceImpl, ConnectedServicesDataSourceImpl, DBCarDataSourceImpl and
    // BTALocationDataSourceImpl.
    single { BOUserService.getInstance(get()) }
    // Binds UserDataInterface to the very BOUserService object above rather than a new one.
    // Constructors that ask for the interface therefore share state with those that ask for the
    // class.
    single<UserDataInterface> { get<BOUserService>() }
    single { CarDAO(get()) }
    // BoUserDataSourceImpl receives this service as culture and reads savedCulture from it on
    // every request. CultureConfigurationServiceDataSourceImpl wraps the same instance for the
    // repositories.
    single { CultureConfigurationService(get()) }
    // Its three getInstance arguments resolve by the types that getInstance declares, each taken
    // from the singles of this module.
    single { CustomerServiceAPI.getInstance(get(), get(), get()) }
    // One appointment DAO is shared by DealerDataSourceImpl and DBDealerAppointmentDataSourceImpl.
    // Its two get() arguments resolve by their parameter types.
    single { DealerAppointmentDAO(get(), get()) }
    single { DealerDetailsDAO(ctx = get()) }
    single { DealerPreferredDAO(get()) }
    single { FontManager(context = get()) }
    single { LastPositionDAO(get()) }
    // This single depends on repositories from domainModules. Koin resolves them only at first
    // injection, so it can be declared first, but injecting it before domainModules is loaded
    // fails.
    single { LogExporter(context = get(), pimsTripNDriveRepository = get(), carRepository = get(), cultureConfigurationRepository = get(), userRepository = get(), phoneUtils = get(), sharedPreferenceRepository = get()) }
    single { MaintenanceMessageUtils() }
    // MymGTMHelperRepositoryImpl receives this cached instance. TaggingDataSourceImpl instead
    // calls MymGTMHelper.getInstance(context) itself, without going through Koin.
    single { MymGTMHelper.getInstance(get()) }
    single { MymService.getInstance(get(), get()) }
    // This single takes CarUseCase, which is a factory. It keeps the one CarUseCase built at its
    // own creation for the rest of the process. NotificationManagerDataSourceImpl and
    // CarNotificationDataSourceImpl receive this same manager.
    single { NotificationSettingManager(userRepository = get(), userPreferenceRepository = get(), carRepository = get(), salesforceManagerRepository = get(), carUseCase = get()) }
    single { OperationDAO(get(), get()) }
    single { OrderDAO(get()) }
    single { PackageDAO(get()) }
    // ParametersRepositoryImpl wraps this cached getInstance result.
    single { Parameters.getInstance(get()) }
    single { PathUtils(context = get()) }
    // Built with its constructor, unlike the getInstance helpers around it. Being a single, it is
    // the only instance Koin hands out, and ScanMyCarServiceDataSourceImpl gets it.
    single { ScanMyCarServiceManager() }
    // ScanMyCarServiceDataSourceImpl receives this as scanMyCar, next to the service manager
    // above.
    single { ScanMyCar.getInstance() }
    // SharedPreferenceDataSourceImpl, UserProfileDataSourceImpl, BiometricDataSourceImpl and
    // UIUtils all receive this helper, so they read and write through one object.
    single { SharedPreferencesHelper.getInstance(get()) }
    single { SpannableUtils() }
    single { StatisticsHelper.getInstance() }
    single { StringHelper(context = get()) }
    single { TripCategoryDAO(get()) }
    single { TripDAO(get()) }
    // Its unitService argument resolves by type to the UnitService below and mapUtils to MapUtils
    // above. Declaration order inside a module does not matter, because blocks run only when first
    // injected.
    single { TripsCSVExporter(context = get(), tripCategoryRepository = get(), unitService = get(), mapUtils = get()) }
    single { TripsJSONExporter(context = get()) }
    // The importer holds the trip repository from domainModules. DrivingDataSettingsRepositoryImpl
    // then receives it together with both exporters and that same repository.
    single { TripsJSONImporter(context = get(), pimsTripNDriveRepository = get()) }
    single { TripsProvider.getInstance() }
    // ResourcesDataSourceImpl takes this as uiUtils, so resources and the preference helper are
    // reached through one shared object.
    single { UIUtils(context = get(), sharedPreferencesHelper = get()) }
    // The getInstance result is cached here. UnitServiceDataSourceImpl and TripsCSVExporter both
    // receive it.
    single { UnitService.getInstance(get()) }
    single { UserCarUINDAO(get()) }
    single { UserContractDAO(get()) }
    single { UserDAO(get()) }
    single { UserPreferencesDAO(get()) }
    // Its two arguments resolve by type. UserProfileServiceDataSourceImpl and
    // MyMServiceDataSourceImpl receive this service.
    single { UserProfileService.getInstance(get(), get()) }
}

/**
 * Loaded once the culture and the PIMS authentication are set up. The back-office clients are not
 * here: the repositories fetched at start-up need them, so initialFrameworkModules holds them.
 */
val frameworksModules = module {
}

/**
 * Each data source is a single bound to its interface type, so callers must ask for the interface;
 * get<SomethingImpl>() finds no definition. Named arguments such as context = get() only pick the
 * constructor parameter, and the value still resolves by that parameter's type.
 */
val dataSourceModules = module {
    // DealerRepositoryImpl receives this as dealerDataSource. It shares the appointment DAO with
    // the DB appointment source.
    single<DealerDataSource> { DealerDataSourceImpl(context = get(), dealerAppointmentDAO = get()) }
    // UserRepositoryImpl receives this as boUserDataSource. Its four dependencies are the shared
    // client, FailureHandler, NetworkUtils and culture service from initialFrameworkModules.
    single<BoUserDataSource> { BoUserDataSourceImpl(apiV2 = get(), failureHandler = get(), networkUtils = get(), culture = get()) }
    single<LikeAppDialogDataSource> { LikeAppDialogDataSourceImpl(context = get()) }
    // This wraps the shared LoyaltyDAO, and LoyaltyRepositoryImpl reads through it.
    single<DBLoyaltyDataSource> { DBLoyaltyDataSourceImpl(loyaltyDAO = get()) }
    // It takes no arguments and asks the car helper about the selected car at each call, so one
    // instance serves every later selection. PIMSTripNDriveRepositoryImpl takes it as
    // mmxCarHelperDataSource.
    single<MMXCarHelperDataSource> { MMXCarHelperDataSourceImpl() }
    single<ActivationStepsDataSource> { ActivationStepsDataSourceImpl(pims = get()) }
    single<AlertLocalDataSource> { AlertLocalDataSourceImpl(alertDao = get()) }
    single<AlertsDataSource> { AlertsDataSourceImpl(apiV2 = get(), networkUtils = get(), failureHandler = get()) }
    single<ApiLogCallDataSource> { ApiLogCallDataSourceImpl(context = get()) }
    // The car data source pulls in ten dependencies, among them the DB car source and
    // UpdateMileageBoObserver from observerModules. Because that observer is a single, whatever
    // this source reports through it is seen by every other holder of the observer.
    single<BOCarDataSource> { BOCarDataSourceImpl(boUserService = get(), dbCarDataSource = get(), networkUtils = get(), carImageHelper = get(), dbUserDataSource = get(), apiV2 = get(), failureHandler = get(), updateNavCoDataSource = get(), culture = get(), updateMileageBoObserver = get()) }
    single<BORemoteVehicleDataSource> { BORemoteVehicleInformationDataSourceImpl(networkUtils = get(), dbCarDataSource = get(), apiV2 = get(), failureHandler = get(), resourcesDataSource = get()) }
    single<BOSettingsDataSource> { BOSettingsDataSourceImpl(networkUtils = get(), culture = get(), apiV2 = get()) }
    // It takes the default EventBus as bus, so anything it posts goes onto the same bus that
    // FailureHandler holds.
    single<BOUserServiceDataSource> { BOUserServiceDataSourceImpl(context = get(), bOUserService = get(), dbUserDataSource = get(), dbCarDataSource = get(), networkUtils = get(), bus = get()) }
    single<BTACodeSecureUtilsDataSource> { BTACodeSecureUtilsDataSourceImpl(context = get(), dbCarDataSource = get()) }
    // It uses the same client, FailureHandler and NetworkUtils as BoUserDataSourceImpl.
    // ContractRepositoryImpl receives it.
    single<BoContractDataSource> { BoContractDataSourceImpl(apiV2 = get(), failureHandler = get(), networkUtils = get()) }
    single<BoDataSourceV2> { BoDataSourceV2Impl(apiV2 = get(), failureHandler = get(), networkUtils = get()) }
    // CalendarDataSource belongs to the dealer feature's package but is defined here.
    // CalendarRepositoryImpl in domainModules reads it.
    single<CalendarDataSource> { CalendarDataSourceImpl(context = get()) }
    // Its pimsFacadeDataSource is PimsFacadeDataSourceImpl, defined further down in this module.
    // CarHelperRepositoryImpl receives this source.
    single<CarHelperDataSource> { CarHelperDataSourceImpl(context = get(), pimsFacadeDataSource = get()) }
    single<CarNotificationDataSource> { CarNotificationDataSourceImpl(context = get(), dbCarDataSource = get(), notificationSettingManager = get(), notificationManagerDataSource = get()) }
    single<CarProtocolDataSource> { CarProtocolDataSourceImpl(dbCarDataSource = get()) }
    single<ConnectedServicesDataSource> { ConnectedServicesDataSourceImpl(boUserService = get()) }
    // Own files: deleteAll() clears the whole file it is given.
    single<CredentialsStoreDataSource> { CredentialsStoreDataSourceImpl(sharedPreferences = get<Context>().getSharedPreferences("credentials_store", Context.MODE_PRIVATE)) }
    // CultureConfigurationRepositoryImpl receives this. DashboardDataSourceImpl reads
    // getSavedCulture and splitLanguage through the same interface when it sends a mileage.
    single<CultureConfigurationServiceDataSource> { CultureConfigurationServiceDataSourceImpl(cultureConfigService = get(), applicationContext = get()) }
    // DBCarDataSourceImpl depends on SelectedVehicleSubscription from observerModules and on the
    // DB user and order sources. Every holder of DBCarDataSource shares this one instance.
    single<DBCarDataSource> { DBCarDataSourceImpl(carDAO = get(), dbUserDataSource = get(), dbOrderDataSource = get(), boUserService = get(), selectedVehicleSubscription = get()) }
    // This data source is built from repositories, so Koin builds UserRepository and CarRepository
    // first. Those two, and everything they need, must never come to need this data source in
    // turn, or resolution recurses without end.
    single<DBDealerAppointmentDataSource> { DBDealerAppointmentDataSourceImpl(dealerAppointmentDAO = get(), userRepository = get(), carRepository = get()) }
    single<DBDealerDetailDataSource> { DBDealerDetailDataSourceImpl(dealerDetailsDAO = get()) }
    single<DBDealerPreferredDataSource> { DBDealerPreferredDataSourceImpl(dealerPreferredDAO = get(), dbUserDataSource = get()) }
    single<DBOrderDataSource> { DBOrderDataSourceImpl(orderDAO = get(), dbUserDataSource = get()) }
    single<DBServicesConnectedDataSource> { DBServicesConnectedDataSourceImpl(carConnectedServicesDAO = get(), offerConnectedServiceDAO = get(), priceOfferConnectedServiceDAO = get()) }
    single<DBTripCategoryDataSource> { DBTripCategoryDataSourceImpl(context = get(), tripCategoryDAO = get(), dbUserDataSource = get()) }
    single<DBUserCarUINDataSource> { DBUserCarUINDataSourceImpl(userCarUINDAO = get()) }
    // Many data sources read the current user through this one, including the order, preference,
    // trip category, preferred dealer, car and several back-office sources.
    single<DBUserDataSource> { DBUserDataSourceImpl(userDAO = get(), userContractDAO = get()) }
    single<DBUserPreferenceDataSource> { DBUserPreferenceDataSourceImpl(userPreferencesDAO = get(), dbUserDataSource = get()) }
    // The binding carries a type argument, but Koin keys definitions by class, so the Cipher
    // argument is not checked. EncryptorDecryptorRepositoryImpl asks for the same type.
    single<EncryptorDecryptorDataSource<Cipher>> { EncryptorDecryptorDataSourceImpl() }
    // Its errorSubscription is the observerModules single, shared with every other holder of
    // ErrorSubscription.
    single<ErrorDataSource> { ErrorDataSourceImpl(errorSubscription = get(), context = get()) }
    single<MyMServiceDataSource> { MyMServiceDataSourceImpl(mymService = get(), userProfileService = get()) }
    single<MyNavDataSource> { BOMyNavDataSourceImpl(apiV2 = get(), failureHandler = get(), networkUtils = get()) }
    // This data source takes the car repository, so the recursion rule noted for the dealer
    // appointment source applies here too.
    single<MymUserCarBOEligibilityDataSource> { MymUserCarBOEligibilityDataSourceImpl(carRepository = get()) }
    single<NotificationDataSource> { NotificationDataSourceImpl(context = get()) }
    single<NotificationManagerDataSource> { NotificationManagerDataSourceImpl(notificationSettingManager = get(), context = get()) }
    single<PIMSSendToNavDataSource> { PIMSSendToNavDataSourceImpl(pims = get()) }
    // It has six dependencies, among them PIMSTripNDriveDataSubscription from observerModules and
    // the trip category repository from domainModules. Besides PIMSTripNDriveRepositoryImpl,
    // LocationRepositoryImpl also takes this source directly.
    single<PIMSTripNDriveDataSource> { PIMSTripNDriveDataSourceImpl(context = get(), pims = get(), sharedPreferenceDataSource = get(), pimsTripNDriveDataSubscription = get(), dbUserDataSource = get(), tripCategoryRepository = get()) }
    single<PimsCarKeyDataSource> { PimsCarKeyDataSourceImpl(context = get(), pims = get()) }
    // Built with the Context only. CarHelperDataSourceImpl reads car info from it and registers
    // unknown cars with it.
    single<PimsFacadeDataSource> { PimsFacadeDataSourceImpl(context = get()) }
    single<PimsMMXCEANavigationDataSource> { PimsMMXCEANavigationDataSourceImpl(context = get(), pims = get()) }
    // Its o2xVehicleSubscription is the observerModules single. PimsO2XRepositoryImpl wraps this
    // source.
    single<PimsO2XDataSource> { PimsO2XDataSourceImpl(pims = get(), o2xVehicleSubscription = get()) }
    single<ResourcesDataSource> { ResourcesDataSourceImpl(context = get(), uiUtils = get()) }
    single<SalesforceManagerDatasource> { SalesforceManagerDatasourceImpl(context = get(), dbUserDataSource = get(), resourcesDataSource = get(), sharedPreferenceDataSource = get(), cultureConfigurationContext = get(), firebaseCrashlytics = get()) }
    single<ScanMyCarServiceDataSource> { ScanMyCarServiceDataSourceImpl(context = get(), scanMyCarServiceManager = get(), scanMyCar = get(), dbCarDataSource = get()) }
    // It opens its own private preference file, separate from the default file bound by type and
    // from the credentials store file. getSharedPreferences returns the same object for the same
    // name, so other code that opens this name sees the same data.
    single<SecureSharedPreferenceDataSource> { SecureSharedPreferenceDataSourceImpl(secureSharedPreference = get<Context>().getSharedPreferences("secure_preferences", Context.MODE_PRIVATE)) }
    single<SharedPreferenceDataSource> { SharedPreferenceDataSourceImpl(sharedPreferencesHelper = get()) }
    single<StatisticsHelperDataSource> { StatisticsHelperDataSourceImpl(context = get(), statisticsHelper = get()) }
    // TaggingDataSourceImpl fetches MymGTMHelper itself from the Context. TaggingRepositoryImpl
    // pairs it with the tagging log source.
    single<TaggingDataSource> { TaggingDataSourceImpl(context = get()) }
    single<TaggingLogDataSource> { TaggingLogDataSourceImpl(context = get()) }
    single<TripsProviderDataSource> { TripsProviderDataSourceImpl(context = get(), tripProvider = get()) }
    single<UnitServiceDataSource> { UnitServiceDataSourceImpl(unitService = get()) }
    single<UserProfileDataSource> { UserProfileDataSourceImpl(connectivityUtils = get(), sharedPreferencesHelper = get()) }
    // It takes MyMServiceDataSource, defined earlier in this module.
    // UserProfileServiceRepositoryImpl wraps it.
    single<UserProfileServiceDataSource> { UserProfileServiceDataSourceImpl(userProfileService = get(), myMServiceDataSource = get()) }
}

/**
 * Every use case here is a factory: each injection builds a new one, together with new copies of
 * any factory use cases it takes, so two holders never share a use case object. Every repository
 * further down is a single shared by all. A use case lives as long as the single, screen or other
 * object that holds it.
 */
val domainModules = module {
    factory { ApiLogCallUseCase(apiLogCallRepository = get()) }
    factory { AttachmentUseCase(stringHelperRepository = get(), customerServiceRepository = get()) }
    factory { CarUseCase(carRepository = get(), brandUseCase = get(), servicesConnectedRepository = get(), userRepository = get(), carHelperRepository = get()) }
    factory { CheckIfAddressPresentUseCase() }
    factory { CheckLastMileGuidanceVisibilityUseCase(sharedPreferenceRepository = get(), carRepository = get()) }
    factory { ClearActivationStepsUseCase(activationStepsRepository = get()) }
    factory { ConnectSendToNavUseCase(pimsSendToNavRepository = get()) }
    factory { ContactUseCase(parametersRepository = get(), sharedPreferenceRepository = get(), carRepository = get(), resourcesRepository = get()) }
    // ContractDetailUseCase receives a ContractUseCase built for it alone.
    // IsServiceContractActiveUseCase in turn gets a new ContractDetailUseCase each time.
    factory { ContractDetailUseCase(carRepository = get(), settingsRepository = get(), contractRepository = get(), contractUseCase = get()) }
    factory { ContractUseCase(carRepository = get(), settingsRepository = get(), contractRepository = get(), userRepository = get()) }
    factory { CreateDefaultNotificationChannelUseCase(notificationRepository = get()) }
    factory { DashboardTabFragmentUseCase(userRepository = get(), carRepository = get(), tripCategoryRepository = get(), userPreferenceRepository = get(), tripsProviderRepository = get(), carHelperRepository = get(), resourcesRepository = get(), mymUserCarBOEligibilityRepository = get(), pimsTripNDriveRepository = get(), sharedPreferenceRepository = get(), btaTripsRepository = get(), getNewTripsObservableUseCase = get()) }
    factory { DealerUseCase(dealerRepository = get(), sharedPreferenceRepository = get()) }
    // Registered only under IDeleteRemoteVehicleUseCase, so injecting the concrete
    // DeleteRemoteVehicleUseCase type finds no definition. The bind entries below instead register
    // under both the class and the interface.
    factory<IDeleteRemoteVehicleUseCase> { DeleteRemoteVehicleUseCase(remoteCommandRepository = get()) }
    factory { DisconnectSendToNavUseCase(pimsSendToNavRepository = get()) }
    factory { EligilityUseCase(carRepository = get()) }
    factory { FetchDealerDetailCaracRdviUseCase(dealerRepository = get()) }
    // UpdateNavCoApiViewModel in refreshDataModules takes one of these, so that module needs this
    // one loaded.
    factory { FetchNavCoUseCase(carRepository = get(), updateNavCoRepository = get(), userRepository = get()) }
    factory { GetActivationStepsUseCase(activationStepsRepository = get(), getAssociationIDUseCase = get(), getSelectedVinUseCase = get()) }
    factory { GetAssociationIDUseCase(userRepository = get()) }
    factory { GetChargeLocatorServiceUseCase(sharedPreferenceRepository = get()) }
    factory { GetChargingTipsObservableUseCase(chargingTipRepository = get()) }
    factory { GetCurrentAlertsUseCase(btaTripsRepository = get(), pimsTripNDriveRepository = get(), carHelperRepository = get(), carRepository = get(), sharedPreferenceRepository = get(), resourcesRepository = get()) }
    factory { GetCurrentBrandUseCase(resourcesRepository = get()) }
    factory { GetDecryptorUseCase(encryptorDecryptorRepository = get(), keyStoreRepository = get(), credentialsStoreRepository = get()) }
    factory { GetDistanceToMiUseCase(unitServiceRepository = get()) }
    factory { GetElectricCarSectionUrlsUseCase(sharedPreferenceRepository = get(), carRepository = get()) }
    factory { GetEncryptorUseCase(encryptorDecryptorRepository = get(), keyStoreRepository = get()) }
    factory { GetErrorObservableUseCase(errorRepository = get()) }
    factory { GetIDTokenUseCase(pimsRepository = get()) }
    factory { GetImportedTripsObservableUseCase(pimsTripNDriveRepository = get()) }
    factory { GetIsCarProtocolConnectedObservableUseCase(carProtocolRepository = get()) }
    factory { GetLorroviaAppIdUseCase(sharedPreferenceRepository = get()) }
    factory { GetLorroviaFormIdUseCase(sharedPreferenceRepository = get()) }
    factory { GetMileageUseCase(unitServiceRepository = get()) }
    factory { GetNavcoUrlUseCase(settingsRepository = get(), carRepository = get()) }
    factory { GetNewTripsObservableUseCase(pimsTripNDriveRepository = get()) }
    factory { GetOTPCodeWithPinUseCase(pimsRepository = get()) }
    factory { GetPimsIdTokenUseCase(pimsRepository = get()) }
    factory { GetPrivacyStatusObservableUseCase(pimsTripNDriveRepository = get()) }
    // bind adds a second type to the same definition. A get of either the interface or the class
    // builds a new instance, since the definition is a factory.
    factory { GetRemoteCommandStatusObservableUseCase(remoteCommandRepository = get()) } bind com.base.features.remote.usecases.IGetRemoteCommandStatusObservableUseCase::class
    factory { GetRemoteNotificationSettingsUseCase(notificationSettingRepository = get()) }
    factory { GetRemoteVehicleInfoObservableUseCase(remoteCommandRepository = get()) } bind com.base.features.remote.usecases.IGetRemoteVehicleInfoObservableUseCase::class
    factory { GetRemoteVehicleInfoUseCase(remoteCommandRepository = get()) }
    factory { GetSelectedCarChangeObservableUseCase(carRepository = get()) }
    factory { GetSelectedCarUseCase(carRepository = get()) }
    factory { GetSelectedVinUseCase(carRepository = get()) }
    // Its CarUseCase and DealerUseCase are factories too, so each injection builds them anew.
    factory { GetUserDataForVinUseCase(carUseCase = get(), dealerUseCase = get(), userRepository = get(), sharedPreferenceRepository = get()) }
    // Every time it is injected, it builds a new GetActivationStepsUseCase and, through that, a
    // new GetAssociationIDUseCase and GetSelectedVinUseCase.
    factory { HandleErrorUseCase(errorRepository = get(), appInBackgroundUseCase = get(), showNotificationUseCase = get(), getActivationStepsUseCase = get()) }
    factory { InsertO2XVehicleInfoInDBUseCase(carRepository = get()) }
    factory { IsActivationStepsNeedRefreshUseCase(activationStepsRepository = get()) }
    factory { IsAppInBackgroundUseCase() }
    factory { IsChargeLocatorOnBoardingAlreadyDisplayedUseCase(sharedPreferenceRepository = get()) }
    factory { IsChargingTipsFaqEnabledUseCase(sharedPreferenceRepository = get()) }
    factory { IsComingFromOnlyYouPresentationUseCase(sharedPreferenceRepository = get()) }
    factory { IsConnectedO2XUseCase(pimsO2XRepository = get(), carRepository = get()) }
    factory { IsEditModeInTrustedPhoneUseCase(getActivationStepsUseCase = get()) }
    factory { IsMileageUnitChangedUseCase(unitServiceRepository = get()) }
    factory { IsNavcoContractActivatedUseCase(carRepository = get(), userRepository = get()) }
    factory { IsOnlyYouEnabledUseCase(sharedPreferenceRepository = get()) }
    factory { IsOnlyYouMemberUseCase(loyaltyRepository = get()) }
    factory { IsServiceContractActiveUseCase(contractDetailUseCase = get()) }
    factory { IsVehicleLockedUseCase(getSelectedCarUseCase = get()) }
    factory { IsVinO2XVehicleUseCase(mymUserCarBOEligibilityRepository = get(), carRepository = get()) }
    factory { LikeAppDialogUseCase(sharedPreferenceRepository = get(), likeAppDialogRepository = get()) }
    factory { MapUseCase(mapRepository = get()) }
    factory { MyNavDecryptVinUseCase(myNavRepository = get()) }
    // Each injection builds a new chain: GetNewTripsObservableUseCase, UpdateFuelPriceUseCase,
    // UpdateMileageBOUseCase and PushAnalyticsTagUseCase are all created afresh, along with their
    // own factory arguments. The singles among its arguments stay shared.
    factory { NewTripObserverUseCase(userRepository = get(), carRepository = get(), carHelperRepository = get(), pimsTripNDriveRepository = get(), carNotificationRepository = get(), userPreferenceRepository = get(), sharedPreferenceRepository = get(), getNewTripsObservableUseCase = get(), updateFuelPriceUseCase = get(), updateMileageBOUseCase = get(), pushAnalyticsTagUseCase = get()) }
    factory { NotificationSettingUseCase(userRepository = get(), carRepository = get(), notificationSettingRepository = get(), parametersRepository = get(), getCurrentBrandUseCase = get(), appUtils = get()) }
    factory { PropagateErrorUseCase(errorRepository = get()) }
    // Every injection resolves its ten arguments again, and any factory among them is a new object
    // each time.
    factory { PushAnalyticsTagUseCase(taggingRepository = get(), cultureConfigurationRepository = get(), userProfileUseCase = get(), dealerUseCase = get(), carRepository = get(), getPrivacyStateUseCase = get(), getSelectedCarUseCase = get(), getSelectedVinUseCase = get(), contractRepository = get(), resourcesRepository = get()) }
    factory { ResendLastCommandUseCase(remoteCommandRepository = get()) }
    factory { ResetCodePinFormUseCase(pimsRepository = get()) }
    factory { ResetRemoteVehicleInfoUseCase(remoteCommandRepository = get()) }
    factory { RetrieveCountriesUseCase(cultureConfigurationRepository = get()) }
    factory { SaveCultureUseCase(cultureConfigurationRepository = get(), sharedPreferenceRepository = get(), maintenanceMessageUtils = get()) }
    factory { ScheduleChargingUseCase(remoteCommandRepository = get()) }
    factory { SendHornCommandUseCase(remoteCommandRepository = get()) }
    factory { SendLightCommandUseCase(remoteCommandRepository = get()) }
    factory { SendLockCommandUseCase(remoteCommandRepository = get()) }
    factory { SendUnlockCommandUseCase(remoteCommandRepository = get()) }
    factory { SetActivationStepsNeedRefreshUseCase(activationStepsRepository = get()) }
    factory { SetComingFromOnlyYouPresentationUseCase(sharedPreferenceRepository = get()) }
    factory { SetConnectedVinUseCase(carProtocolRepository = get()) }
    factory { SetO2XPimsTimeOutUseCase(pimsO2XRepository = get()) }
    factory { SetPrivacyStateUseCase(sharedPreferenceRepository = get()) }
    factory { SetPrivacyStatusObservableUseCase(pimsTripNDriveRepository = get()) }
    factory { SettingsUseCase(boSettingsRepository = get(), sharedPreferenceRepository = get()) }
    factory { ShowNotificationUseCase(notificationRepository = get()) }
    factory { SmartAccessStepsUseCase(parametersRepository = get(), contractUseCase = get()) }
    factory { StartO2XServiceTimerUseCase() }
    factory { StartSendToNavServiceUseCase(pimsSendToNavRepository = get()) }
    factory { StopSendToNavServiceUseCase(pimsSendToNavRepository = get()) }
    factory { SubscribeToRemoteNotificationsUseCase(remoteCommandRepository = get()) }
    factory { SwitchChargeUseCase(remoteCommandRepository = get()) }
    factory { TypeInPinCodeDialogUseCase(pimsRepository = get(), carRepository = get()) }
    factory { UnSubscribeToRemoteNotificationsUseCase(remoteCommandRepository = get()) }
    factory { UnconvertedMileageUseCase(unitServiceRepository = get()) }
    factory { UpdateCeaMultiprotocolUseCase(carRepository = get(), boUserServiceRepository = get()) }
    factory { UpdateChargeLocatorOnBoardingStatusUseCase(sharedPreferenceRepository = get()) }
    factory { UpdateFuelPriceUseCase(carRepository = get(), pimsTripNDriveRepository = get()) }
    factory { UpdateMileageBOUseCase(carRepository = get(), cultureConfigurationRepository = get(), unitServiceRepository = get()) }
    factory { UpdateMileageBoObservableUseCase(carRepository = get()) }
    factory { UpdateStoredNotificationSettingUseCase(notificationSettingRepository = get()) }
    factory { ValidatePinUseCase(pimsRepository = get()) }
    // VehicleDataAccessUseCase builds its own NewTripObserverUseCase and the whole chain under it.
    // Two holders of this use case therefore never share one NewTripObserverUseCase instance.
    factory { VehicleDataAccessUseCase(pimsRepository = get(), brandUseCase = get(), pimsTripNDriveRepository = get(), getSelectedVinUseCase = get(), setConnectedVinUseCase = get(), newTripObserverUseCase = get(), updateCeaMultiprotocolUseCase = get(), connectSendToNavUseCase = get(), disconnectSendToNavUseCase = get(), sharedPreferenceRepository = get(), pushAnalyticsTagUseCase = get(), userProfileUseCase = get()) }
    // Repositories are singles bound to their interfaces. Each wraps data sources from
    // dataSourceModules, which must be loaded before any repository is first injected.
    single<ActivationStepsRepository> { ActivationStepsRepositoryImpl(activationStepsDataSource = get(), carRepository = get()) }
    single<AlertsRepository> { AlertsRepositoryImpl(alertsDataSource = get(), alertLocalDataSource = get()) }
    single<ApiLogCallRepository> { ApiLogCallRepositoryImpl(apiLogCallDataSource = get()) }
    single<BOSettingsRepository> { BOSettingsRepositoryImpl(boSettingsDataSource = get()) }
    single<BOUserServiceRepository> { BOUserServiceRepositoryImpl(boUserServiceDataSource = get()) }
    single<BTACodeSecureUtilsRepository> { BTACodeSecureUtilsRepositoryImpl(btaCodeSecureUtilsDataSource = get()) }
    single<BoRepositoryV2> { BoRepositoryV2Impl(boDataSourceV2 = get()) }
    // CalendarRepositoryImpl belongs to the dealer feature's package but is defined with the app's
    // repositories. It reads the CalendarDataSource single.
    single<CalendarRepository> { CalendarRepositoryImpl(calendarDataSource = get()) }
    single<CarHelperRepository> { CarHelperRepositoryImpl(carHelperDataSource = get()) }
    single<CarNotificationRepository> { CarNotificationRepositoryImpl(carNotificationDataSource = get()) }
    single<CarProtocolRepository> { CarProtocolRepositoryImpl(carProtocolDataSource = get()) }
    // CarRepositoryImpl joins the DB car source, the back-office car source and the user-car UIN
    // source. It is created at whichever injection among its many holders comes first.
    single<CarRepository> { CarRepositoryImpl(dbCarDataSource = get(), boCarDataSource = get(), dBUserCarUINDataSource = get()) }
    single<ContractRepository> { ContractRepositoryImpl(dbCarDataSource = get(), dbUserDataSource = get(), boContractDataSource = get()) }
    single<CredentialsStoreRepository> { CredentialsStoreRepositoryImpl(credentialsStoreDataSource = get()) }
    single<CultureConfigurationRepository> { CultureConfigurationRepositoryImpl(cultureConfigServiceDataSource = get(), parametersRepository = get(), bOUserServiceDataSource = get()) }
    single<DashboardDataRepository> { DashboardDataRepositoryImpl(dashboardDataDataSource = get()) }
    single<DealerAppointmentStep1Repository> { DealerAppointmentStep1RepositoryImpl(boDealerDataSource = get(), dbCarDataSource = get(), dbUserDataSource = get()) }
    single<DealerAppointmentStep2Repository> { DealerAppointmentStep2RepositoryImpl(boDealerDataSource = get()) }
    single<DealerAppointmentStep3Repository> { DealerAppointmentStep3RepositoryImpl(boDealerDataSource = get(), dbCarDataSource = get(), dbUserDataSource = get()) }
    // DealerRepositoryImpl combines DealerDataSourceImpl with the preferred-dealer, appointment
    // and dealer-detail DB sources.
    single<DealerRepository> { DealerRepositoryImpl(dealerDataSource = get(), dbDealerPreferredDataSource = get(), dbDealerAppointmentDataSource = get(), dbDealerDetailDataSource = get()) }
    single<DrivingDataSettingsRepository> { DrivingDataSettingsRepositoryImpl(tripsCSVExporter = get(), tripsJSONExporter = get(), tripsJSONImporter = get(), pimsTripNDriveRepository = get()) }
    single<EncryptorDecryptorRepository<Cipher>> { EncryptorDecryptorRepositoryImpl(encryptorDecryptorDataSource = get()) }
    single<ErrorRepository> { ErrorRepositoryImpl(errorDataSource = get()) }
    single<LikeAppDialogRepository> { LikeAppDialogRepositoryImpl(likeAppDialogDataSource = get()) }
    single<LoyaltyRepository> { LoyaltyRepositoryImpl(dbLoyaltyDataSource = get()) }
    single<MapRepository> { MapRepositoryImpl(mapUtils = get()) }
    single<MyMServiceRepository> { MyMServiceRepositoryImpl(myMServiceDataSource = get()) }
    single<MyNavRepository> { MyNavRepositoryImpl(myNavDataSource = get()) }
    single<MymGTMHelperRepository> { MymGTMHelperRepositoryImpl(mymGTMHelper = get()) }
    single<MymUserCarBOEligibilityRepository> { MymUserCarBOEligibilityRepositoryImpl(mymUserCarBOEligibilityDataSource = get()) }
    single<NetworkRepository> { NetworkRepositoryImpl(networkUtils = get()) }
    single<NotificationRepository> { NotificationRepositoryImpl(notificationDataSource = get()) }
    single<NotificationSettingRepository> { NotificationSettingRepositoryImpl(notificationManagerDataSource = get(), userRepository = get()) }
    single<OnlyYouRepository> { OnlyYouRepositoryImpl(onlyYouDataSource = get(), onlyYouLocalDataSource = get()) }
    single<PIMSSendToNavRepository> { PIMSSendToNavRepositoryImpl(pimsSendToNavDataSource = get()) }
    // It combines the PIMS trip source, a BTA trips repository and MMXCarHelperDataSource, which
    // asks about the selected car at each call.
    single<PIMSTripNDriveRepository> { PIMSTripNDriveRepositoryImpl(pimsTripNDriveDataSource = get(), btaTripsRepository = get(), mmxCarHelperDataSource = get()) }
    single<ParametersRepository> { ParametersRepositoryImpl(parameters = get()) }
    single<PhoneNumberUtilRepository> { PhoneNumberUtilRepositoryImpl(phoneNumberUtil = get()) }
    single<PimsO2XRepository> { PimsO2XRepositoryImpl(pimsO2XDataSource = get()) }
    single<PimsRepository> { PimsRepositoryImpl(pimsAuthentManagerDataSource = get(), pimsCarKeyDataSource = get(), pimsMMXCEANavigationDataSource = get()) }
    single<ResourcesRepository> { ResourcesRepositoryImpl(resourcesDataSource = get()) }
    single<SalesforceManagerRepository> { SalesforceManagerRepositoryImpl(salesforceManagerDatasource = get()) }
    single<ScanMyCarServiceRepository> { ScanMyCarServiceRepositoryImpl(scanMyCarServiceDataSource = get()) }
    single<ServicesConnectedRepository> { ServicesConnectedRepositoryImpl(dbServicesConnectedDataSource = get()) }
    single<SettingsRepository> { SettingsRepositoryImpl(sharedPreferenceDataSource = get(), connectedServicesDataSource = get()) }
    single<SharedPreferenceRepository> { SharedPreferenceRepositoryImpl(sharedPreferenceDataSource = get()) }
    single<StatisticsHelperRepository> { StatisticsHelperRepositoryImpl(statisticsHelperDataSource = get()) }
    single<StringHelperRepository> { StringHelperRepositoryImpl(stringHelper = get()) }
    // TaggingRepositoryImpl takes both the sender and the log source. TaggingDataSourceImpl
    // returns each hit as sent.
    single<TaggingRepository> { TaggingRepositoryImpl(taggingDataSource = get(), taggingLogDataSource = get()) }
    single<TripCategoryRepository> { TripCategoryRepositoryImpl(dbTripCategoryDataSource = get()) }
    single<TripsProviderRepository> { TripsProviderRepositoryImpl(tripsProviderDataSource = get()) }
    single<UnitServiceRepository> { UnitServiceRepositoryImpl(unitServiceDataSource = get()) }
    // It reads through DBUserPreferenceDataSourceImpl, which itself takes the user DB source.
    single<UserPreferenceRepository> { UserPreferenceRepositoryImpl(dbUserPreferenceDataSource = get()) }
    single<UserProfileRepository> { UserProfileRepositoryImpl(userProfileDataSource = get()) }
    single<UserProfileServiceRepository> { UserProfileServiceRepositoryImpl(userProfileServiceDataSource = get()) }
    // UserRepositoryImpl joins the user DB source, BoUserDataSourceImpl, the user preference DB
    // source and the resources source.
    single<UserRepository> { UserRepositoryImpl(dbUserDataSource = get(), boUserDataSource = get(), dBUserPreferenceDataSource = get(), resourcesDataSource = get()) }
}

/**
 * viewModel definitions go through Koin's ViewModel factory, so a screen gets one instance per
 * ViewModelStoreOwner. That instance is kept across configuration changes and cleared with its
 * owner, and the use cases injected into it live as long as it does.
 */
val vmModules = module {
    viewModel { BaseActivityViewModel() }
    viewModel { BaseFragmentViewModel() }
    viewModel { CarKeyBluetoothTutoViewModel(eligibilityUseCase = get()) }
    viewModel { ChooseCountryActivityViewModel(retrieveCountriesUseCase = get(), saveCultureUseCase = get()) }
    viewModel { ContractViewModel(contractUseCase = get()) }
    // It takes no arguments. It is shared only between screens that request it from the same
    // ViewModelStoreOwner.
    viewModel { DealerAppointmentSharedViewModel() }
    viewModel { DealerAppointmentStepLocatorViewModel(fetchDealerDetailCaracRdviUseCase = get()) }
    viewModel { DebugLevActivityViewModel(getIDTokenUseCase = get()) }
    viewModel { DongleViewModel(observeO2XVehicleInfoUseCase = get(), stopO2XServiceUseCase = get(), startO2XServiceUseCase = get(), insertO2XVehicleInfoInDBUseCase = get(), startO2XServiceTimerUseCase = get(), setO2XPimsTimeOutUseCase = get()) }
    viewModel { GetUserViewModel(getUserDataForVinUseCase = get(), getUserDataUseCase = get(), appUtils = get(), contractUseCase = get(), getSelectedVinUseCase = get()) }
    // Its sixteen constructor arguments are resolved by type each time the view model is created.
    // Each factory use case among them is new for this view model.
    viewModel { HomeFragmentViewModel(isOnlyYouEnabledUseCase = get(), homeFragmentUseCase = get(), getIsCarProtocolConnectedObservableUseCase = get(), syncCarUseCase = get(), getElectricCarSectionUrlsUseCase = get(), isServiceContractActiveUseCase = get(), getRemoteVehicleInfoObservableUseCase = get(), getActivationStepsUseCase = get(), getSelectedCarChangeObservableUseCase = get(), getSelectedCarUseCase = get(), getPrivacyNotificationIdUseCase = get(), setPrivacyNotificationIdUseCase = get(), getRemoteCommandStatusObservableUseCase = get(), getCurrentAlertsUseCase = get(), checkLastMileGuidanceVisibilityUseCase = get(), getPrivacyStatusObservableUseCase = get()) }
    viewModel { LorroviaViewModel(lorroviaAppIdUseCase = get(), lorroviaFormIdUseCase = get()) }
    viewModel { MaintenanceTimelineZoomViewModel(getCurrentAlertsUseCase = get()) }
    viewModel { NotificationSettingViewModel(notificationSettingUseCase = get(), updateStoredNotificationSettingUseCase = get(), isServiceContractActiveUseCase = get()) }
    viewModel { RefreshMaintenanceSharedViewModel() }
    viewModel { SMSCodeReceiveFragmentViewModel(connectedServicesUseCase = get(), resetCodePinFormUseCase = get(), propagateErrorUseCase = get()) }
    // Written with positional get() calls, each of which resolves by the type of the parameter at
    // its position. Adding a parameter needs another get() here; reordering the parameters does
    // not.
    viewModel { com.base.view.viewmodel.SendToNavFragmentViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { TrustedPhoneActivityViewModel(getActivationStepsUseCase = get(), setActivationStepsNeedRefreshUseCase = get(), isEditModeInTrustedPhoneUseCase = get(), connectedServicesUseCase = get(), propagateErrorUseCase = get()) }
    viewModel { TypeInPinCodeDialogFragmentViewModel(typeInPinCodeDialogUseCase = get(), propagateErrorUseCase = get(), getActivationStepsUseCase = get()) }
    viewModel { UpdateMileageBOSharedViewModel(updateMileageBoObservableUseCase = get()) }
    // It has seventeen arguments, all resolved by type each time the view model is created. A
    // missing definition for any of them fails that creation, not the app's start-up.
    viewModel { UserProfileFragmentViewModel(userProfileUseCase = get(), getActivationStepsUseCase = get(), isSamsPaymentMethodEnableUseCase = get(), getSamsPaymentMethodUrlUseCase = get(), getIDTokenUseCase = get(), biometricDisableUseCase = get(), biometricSaveCredentialsUseCase = get(), biometricCanAuthUseCase = get(), isBiometricConfiguredUseCase = get(), getEncryptorUseCase = get(), isServiceContractActiveUseCase = get(), validatePinUseCase = get(), updateLoginUseCase = get(), propagateErrorUseCase = get(), isOnlyYouEnabledUseCase = get(), getLoyaltyIdUseCase = get(), isOnlyYouMemberUseCase = get()) }
    viewModel { WebViewViewModel(getTokensUseCase = get()) }
}

/**
 * Each subscription is a single, so the data source that publishes into it and whoever observes it
 * hold the same object. As factories, each holder would get its own object and see nothing the
 * others send.
 */
val observerModules = module {
    // ErrorDataSourceImpl receives this object.
    single { ErrorSubscription() }
    // PimsO2XDataSourceImpl receives this object.
    single { O2XVehicleSubscription() }
    // PIMSTripNDriveDataSourceImpl receives this object.
    single { PIMSTripNDriveDataSubscription() }
    single { RemoteCommandSubscription() }
    // DBCarDataSourceImpl receives this object.
    single { SelectedVehicleSubscription() }
    // BOCarDataSourceImpl receives this object.
    single { UpdateMileageBoObserver() }
}

val biometricModules = module {
    factory { BiometricCanAuthUseCase(biometricRepository = get(), isUserBiometricsPresentOnMymUseCase = get()) }
    // Disabling takes both the credentials store and the key store. The fetch and presence-check
    // use cases below take the same pair.
    factory { BiometricDisableUseCase(credentialsStoreRepository = get(), keyStoreRepository = get()) }
    factory { BiometricFetchCredentialsUseCase(credentialsStoreRepository = get(), keyStoreRepository = get()) }
    factory { BiometricSaveCredentialsUseCase(credentialsStoreRepository = get()) }
    factory { IsBiometricConfiguredUseCase(biometricRepository = get()) }
    factory { IsUserBiometricsPresentOnMymUseCase(keyStoreRepository = get(), credentialsStoreRepository = get()) }
    // BiometricDataSourceImpl shares the SharedPreferencesHelper single with the other
    // preference-backed sources.
    single<BiometricDataSource> { BiometricDataSourceImpl(sharedPreferencesHelper = get(), context = get()) }
    single<BiometricRepository> { BiometricRepositoryImpl(biometricDataSource = get()) }
    single<KeyStoreDataSource> { KeyStoreDataSourceImpl() }
    // KeyStoreRepository's methods default to the BIOMETRIC_KEY_NAME alias, so callers that pass
    // no name all reach one keystore entry through this single.
    single<KeyStoreRepository> { KeyStoreRepositoryImpl(keyStoreDataSource = get()) }
    // This single holds factory-made use cases. The instances it receives at creation stay with it
    // for the life of the process.
    single<SecurityPrompt> { SecurityPromptImpl(context = get(), biometricCanAuthUseCase = get(), biometricDisableUseCase = get(), userRepository = get(), biometricFetchCredentialsUseCase = get(), getDecryptorUseCase = get()) }
    // Defined in this module rather than vmModules, so any screen asking for it needs
    // biometricModules loaded.
    viewModel { BiometricViewModel(biometricSaveCredentialsUseCase = get(), biometricDisableUseCase = get(), isBiometricConfiguredUseCase = get(), getEncryptorUseCase = get(), brandUseCase = get(), userRepository = get()) }
}

val locationModules = module {
    factory { LiveLocationUseCase(userLiveLocationRepository = get()) }
    factory { LocationUseCase(locationRepository = get()) }
    // Registered by its class with no interface, so LocationRepositoryImpl's
    // smartphoneLocationDataSource resolves the concrete type.
    single { SmartphoneLocationDataSource(context = get()) }
    // The BTA location source reads the last-position and trip DAOs and the DB car source. Like
    // its other arguments, api = get() resolves by its parameter's type.
    single<BTALocationDataSource> { BTALocationDataSourceImpl(lastPositionDAO = get(), boUserService = get(), tripDAO = get(), culture = get(), api = get(), dbCarDataSource = get()) }
    // LocationRepositoryImpl draws on three position sources: the phone, the PIMS trips and BTA.
    // It also takes the user and car DB sources and MapUtils.
    single<LocationRepository> { LocationRepositoryImpl(smartphoneLocationDataSource = get(), pimsTripNDriveDataSource = get(), btaLocationDataSource = get(), dbUserDataSource = get(), dbCarDataSource = get(), mapUtils = get()) }
    single<UserLiveLocationGoogleGmsDataSource> { UserLiveLocationGoogleGmsDataSourceImpl(context = get()) }
    single<UserLiveLocationRepository> { UserLiveLocationRepositoryImpl(userLiveLocationGoogleGmsDataSource = get()) }
}

val refreshDataModules = module {
    factory { RefreshDataUseCase(refreshDataRepository = get()) }
    single<RefreshDataRepository> { RefreshDataRepositoryImpl(refreshDataSource = get()) }
    single<RefreshDataSource> { RefreshDataSourceImpl(context = get()) }
    viewModel { RefreshDataViewModel(refreshDataUseCase = get()) }
    // FetchNavCoUseCase is a domainModules factory, so this module works only when domainModules
    // is loaded too.
    viewModel { UpdateNavCoApiViewModel(fetchNavCoUseCase = get()) }
}

/**
 * ApiLogCallViewModel's use case lives in domainModules, which must be loaded too.
 */
val vmDebugPageModule = module {
    viewModel { ApiLogCallViewModel(apiLogCallUseCase = get()) }
}

/**
 * TaggingLogViewModel's three use cases are defined only in domainTaggingLogModules, so the two
 * modules must be loaded together.
 */
val vmTaggingLogModules = module {
    viewModel { TaggingLogDetailViewModel() }
    viewModel { TaggingLogViewModel(taggingLogListUseCase = get(), taggingLogExportToFileUseCase = get(), taggingLogClearListUseCase = get()) }
}

/**
 * All three share the one TaggingRepository single.
 */
val domainTaggingLogModules = module {
    factory { TaggingLogClearListUseCase(taggingRepository = get()) }
    factory { TaggingLogExportToFileUseCase(taggingRepository = get()) }
    factory { TaggingLogListUseCase(taggingRepository = get()) }
}

/**
 * DrivingDataSettingsFragmentViewModel's use case is defined only in
 * domainDrivingDataSettingsModules, so both modules must be loaded.
 */
val vmDrivingDataSettingsModules = module {
    viewModel { DrivingDataSettingsActivityViewModel() }
    viewModel { DrivingDataSettingsFragmentViewModel(drivingDataSettingsUseCase = get()) }
}

val domainDrivingDataSettingsModules = module {
    // Its nine repository arguments are resolved again at each injection.
    factory { DrivingDataSettingsUseCase(tripsProviderRepository = get(), drivingDataSettingsRepository = get(), mymUserCarBOEligibilityRepository = get(), resourcesRepository = get(), carRepository = get(), userRepository = get(), carHelperRepository = get(), btaTripsRepository = get(), tripCategoryRepository = get()) }
}

/**
 * Both view models take SmartAccessStepsUseCase from domainModules. The activity's view model also
 * takes the selected-car use case, and the fragment's takes the activation-steps use case.
 */
val vmSmartAccessStepsModules = module {
    viewModel { SmartAccessStepsActivityViewModel(smartAccessStepsUseCase = get(), getSelectedCarUseCase = get()) }
    viewModel { SmartAccessStepsFragmentViewModel(smartAccessStepsUseCase = get(), getActivationStepsUseCase = get()) }
}

/**
 * It holds no definitions, so loading it adds nothing. The smart-access screens rely on
 * domainModules for their use cases.
 */
val domainSmartAccessSteps = module {
}

val vmDashboardTabFragmentModules = module {
    // It has eight arguments. The banner-button use case is defined only in the module below, and
    // the rest in domainModules.
    viewModel { DashboardTabFragmentViewModel(dashboardTabFragmentUseCase = get(), getCurrentBrandUseCase = get(), eligibilityUseCase = get(), getNewTripsObservableUseCase = get(), getImportedTripsObservableUseCase = get(), getSelectedCarChangeObservableUseCase = get(), tripBannerButtonUseCase = get(), getPrivacyStatusObservableUseCase = get()) }
}

val domainDashboardTabFragmentModules = module {
    factory { TripTimeDifferenceHeadUnitBannerButtonUseCase(sharedPreferenceRepository = get()) }
}
/**
 * The view-model module and its domain module are loaded as one list. A screen that loads only
 * vmDashboardTabFragmentModules cannot build its view model.
 */
val dashboardTabModules = listOf(
    vmDashboardTabFragmentModules,
    domainDashboardTabFragmentModules,
)
