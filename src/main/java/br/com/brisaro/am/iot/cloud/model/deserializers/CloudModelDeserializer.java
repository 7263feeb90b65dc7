/*
 * Turns JSON into an AlarmStationCard, choosing the concrete class from the object's "type" field.
 * "generic" and any unknown or null type are read by a plain Gson with no custom adapters.
 * "smart_cloud_18" goes through the caller's context as a CloudAlarmStationCard. Input that is not
 * an object, or has no "type" key, gives an empty default card.
 */
package br.com.brisaro.am.iot.cloud.model.deserializers;

import br.com.brisaro.am.iot.cloud.model.AlarmStationCard;
import br.com.brisaro.am.iot.cloud.model.CloudAlarmStationCard;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CloudModelDeserializer implements JsonDeserializer<AlarmStationCard> {

    @Override
    public AlarmStationCard deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonObject() && json.getAsJsonObject().has("type")) {
            JsonElement type = json.getAsJsonObject().get("type");
            if (!type.isJsonNull()) {
                String typeStr = type.getAsString();
                if ("generic".equals(typeStr)) {
                    // A fresh Gson has no adapters registered, so it reads the card by reflection
                    // and does not call back into this deserializer.
                    return new Gson().fromJson(json, AlarmStationCard.class);
                } else if ("smart_cloud_18".equals(typeStr)) {
                    // The context uses the caller's configured Gson, so any adapters registered
                    // there apply to the subclass.
                    return context.deserialize(json, CloudAlarmStationCard.class);
                }
            }
            return new Gson().fromJson(json, typeOfT);
        }
        // Reached for arrays, primitives, JSON null, or an object with no "type" key; no error is
        // raised.
        return new AlarmStationCard();
    }
}
