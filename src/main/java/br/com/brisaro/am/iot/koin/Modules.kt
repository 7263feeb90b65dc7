/*
 * Koin module builders for the data layer, the network layer and the view models. Entries declared
 * with single give one shared instance per Koin container, created on first request. Entries
 * declared with factory give a new instance at each request.
 */
package br.com.brisaro.am.iot.koin

import br.com.brisaro.am.iot.auth.CognitoAuthManager
import br.com.brisaro.am.iot.data.result.AlarmStationRepository
import br.com.brisaro.am.iot.data.result.AlarmStationStore
import br.com.brisaro.am.iot.data.result.DeviceSettings
import br.com.brisaro.am.iot.data.result.NotificationEventRepository
import br.com.brisaro.am.iot.data.result.NotificationRepository
import br.com.brisaro.am.iot.data.usecase.AlarmStationDvrHandler
import br.com.brisaro.am.iot.data.usecase.AlarmStationDvrSynchronizer
import br.com.brisaro.am.iot.data.usecase.AlarmStationDvrUpdater
import br.com.brisaro.am.iot.data.usecase.CreateAlarmStationUseCase
import br.com.brisaro.am.iot.data.usecase.CreateAlarmStationUseCaseProxy
import br.com.brisaro.am.iot.data.usecase.GetUserAlarmStationsUseCase
import br.com.brisaro.am.iot.data.usecase.MigrateAllAlarmStationsUseCase
import br.com.brisaro.am.iot.data.usecase.RemoveAlarmStationUseCase
import br.com.brisaro.am.iot.data.usecase.UpdateAlarmStationUseCase
import br.com.brisaro.am.iot.data.usecase.UpdateAlarmStationUseCaseProxy
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Stores and repositories, and the use cases built on them.
 */
fun dataModule(): Module = module {
    // Repositories, stores and settings are shared, so the in-memory flag of DeviceSettings is the
    // same for every consumer.
    single { AlarmStationRepository() }
    single { AlarmStationStore() }
    single { DeviceSettings() }
    single { NotificationRepository() }
    single { NotificationEventRepository() }
    // Use cases, proxies and DVR helpers get a new instance at every injection.
    factory { CreateAlarmStationUseCase() }
    factory { UpdateAlarmStationUseCase() }
    factory { GetUserAlarmStationsUseCase() }
    factory { MigrateAllAlarmStationsUseCase() }
    factory { RemoveAlarmStationUseCase() }
    factory { CreateAlarmStationUseCaseProxy() }
    factory { UpdateAlarmStationUseCaseProxy() }
    factory { AlarmStationDvrHandler() }
    factory { AlarmStationDvrUpdater() }
    factory { AlarmStationDvrSynchronizer() }
}

/**
 * The DynamoDB mapper, built on first use after CognitoAuthManager.initialize.
 */
fun networkModule(): Module = module {
    // Kept from the first resolution, whereas AlarmStationRepository asks CognitoAuthManager for
    // the mapper on every call.
    single { CognitoAuthManager.getInstance().dynamoDBMapper }
}

/**
 * View models come from ViewModelProviders, so none is declared here.
 */
fun viewModelModule(): Module = module { }
