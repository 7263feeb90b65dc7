/*
 * Chooses the RangeValidator for a device model name, so callers can check a serial against the
 * range tied to that model. The name is compared, ignoring case, with the text of each DeviceModel
 * constant in turn, and the first match decides. A new validator is built on each call.
 */
package br.com.brisaro.am.iot.k.b;

import br.com.brisaro.am.iot.domain.DeviceModel;

public class CentralValidatorFactory {

    /**
     * A null centralType fails with NullPointerException at the first comparison. A name that
     * matches no listed model throws a plain Exception, which callers must catch or declare.
     */
    public static RangeValidator createValidator(String centralType) throws Exception {
        if (centralType.equalsIgnoreCase(DeviceModel.SMART_CLOUD_18.toString())) {
            return new SmartCloud18RangeValidator();
        } else if (centralType.equalsIgnoreCase(DeviceModel.ACTIVE_20_ULTRA.toString())) {
            return new Active20UltraRangeValidator();
        } else if (centralType.equalsIgnoreCase(DeviceModel.ACTIVE_32_DUO.toString())) {
            return new Active32DuoRangeValidator();
        } else if (centralType.equalsIgnoreCase(DeviceModel.ACTIVE_100_BUS.toString())) {
            return new Active100BusRangeValidator();
        } else if (centralType.equalsIgnoreCase(DeviceModel.ACTIVE_20_BUS.toString())) {
            return new Active20BusRangeValidator();
        } else if (centralType.equalsIgnoreCase(DeviceModel.ECR_18_CLOUD.toString())) {
            return new Ecr18CloudRangeValidator();
        } else if (centralType.equalsIgnoreCase(DeviceModel.IOT_SMART_CLOUD_18.toString())) {
            // IOT_SMART_CLOUD_18 gets the same validator as SMART_CLOUD_18, so both names accept
            // exactly the same serial range.
            return new SmartCloud18RangeValidator();
        } else {
            throw new Exception("No centralType valid.");
        }

    }

}
