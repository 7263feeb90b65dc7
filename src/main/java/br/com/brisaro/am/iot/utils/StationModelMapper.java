/*
 * Maps an alarm station's model to a numeric code: three ACTIVE models give 1, ACTIVE_20_BUS gives
 * 2, ECR_18_CLOUD gives 3, and any other model defaults to 2.
 */
package br.com.brisaro.am.iot.utils;

import br.com.brisaro.am.iot.domain.AlarmStation;

public class StationModelMapper {

    public static Integer getModelCode(AlarmStation alarm) {
       Integer modelCode;

        // Switching on a null enum throws NullPointerException.
        switch (alarm.getModel()) {
            case ACTIVE_20_ULTRA:
            case ACTIVE_32_DUO:
            case ACTIVE_20_ETHERNET:
                modelCode = 1;
                break;
            case ACTIVE_20_BUS:
                modelCode = 2;
                break;
            case ECR_18_CLOUD:
                modelCode = 3;
                break;
            default:
                modelCode = 2;
        }

        return modelCode;

    }
}
