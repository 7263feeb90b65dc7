/*
 * Thin DynamoDB access for AlarmStationDynamodbModel items. Each call goes straight to the mapper
 * and wraps its result in Result2.Success, while any exception from the mapper passes to the
 * caller. Create and update do the same thing: both save the whole item by its key.
 */
package br.com.brisaro.am.iot.data.result

import br.com.brisaro.am.iot.auth.CognitoAuthManager
import br.com.brisaro.am.iot.cloud.model.AlarmStationDynamodbModel
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression

/**
 * The user's legacy alarm stations in DynamoDB. Calls block, and an expired session surfaces as
 * NotAuthorizedException for the use cases to refresh and retry.
 */
class AlarmStationRepository {

    /**
     * Read again on every access, so calls always use the mapper CognitoAuthManager holds at that
     * moment.
     */
    private val mapper: DynamoDBMapper
        get() = CognitoAuthManager.getInstance().dynamoDBMapper

    fun createAlarmStation(model: AlarmStationDynamodbModel): Result2<AlarmStationDynamodbModel> {
        mapper.save(model)
        return Result2.Success(model)
    }

    fun updateAlarmStation(model: AlarmStationDynamodbModel): Result2<AlarmStationDynamodbModel> {
        mapper.save(model)
        return Result2.Success(model)
    }

    fun getAllAlarmStations(): Result2<List<AlarmStationDynamodbModel>> {
        // A model with only userId set serves as the hash-key template, so the query returns every
        // station stored under the current identity.
        val hashKey = AlarmStationDynamodbModel()
        hashKey.userId = CognitoAuthManager.getInstance().orCacheIdentityId
        val query = DynamoDBQueryExpression<AlarmStationDynamodbModel>().withHashKeyValues(hashKey)
        return Result2.Success(ArrayList(mapper.query(AlarmStationDynamodbModel::class.java, query)))
    }

    fun migrateAlarmStations(models: List<AlarmStationDynamodbModel>) {
        mapper.batchSave(models)
    }

    fun deleteAlarmStation(model: AlarmStationDynamodbModel) {
        mapper.delete(model)
    }
}
