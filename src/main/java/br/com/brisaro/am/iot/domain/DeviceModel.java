/*
 * Device models, each with a display label, a code and a lookup key; fromLookupKey turns a lookup
 * key into a model, and toString gives the label.
 */
package br.com.brisaro.am.iot.domain;

public enum DeviceModel {
    ACTIVE_8_ULTRA("Active 8 Ultra"      , (short)0, "active8ultra"    , "active8"),
    ACTIVE_20_ULTRA("Active 20"          , (short)1, "active20ultra"   , "active20"),
    ACTIVE_32_DUO("Active 32 Duo"        , (short)2, "active32duo"     , "active32"),
    ACTIVE_20_ETHERNET("Active 20"       , (short)3, "active20ethernet", "active20"),
    ACTIVE_100_BUS("Active 100 Bus"      , (short)4, "active100bus"    , "active100"),
    ACTIVE_SIP("Active SIP"              , (short)5, "activesip"       , "activeSIP"),
    SMART_CLOUD_18("JFL SmartCloud 18 OLD",(short)6, "smartcloud18"    , "smartCloud18"),
    ECR_18_CLOUD("ECR 18 Plus"           , (short)7, "ecr18cloud"      , "ecr18plus"),
    IOT_SMART_CLOUD_18("JFL SmartCloud 18", (short)8, "sc18"           , "sc18"),
    ACTIVE_20_BUS("Active 20 Bus",           (short)8, "active20bus",      "active20bus"),
    ;

    private String label;
    private String code;
    private String lookupKey;

    /**
     * The short id is accepted but not kept, so nothing outside the enum can read it.
     */
    DeviceModel(String label, short id, String code, String lookUpKey) {
        this.label = label;
        this.code = code;
        this.lookupKey = lookUpKey;
    }

    /**
     * Matching is exact and case-sensitive: "activeSIP" matches but "activesip" does not.
     * "active20" always yields ACTIVE_20_ULTRA, so ACTIVE_20_ETHERNET is never returned. Unmatched
     * keys such as "smartCloud18" also fall back to ACTIVE_20_ULTRA.
     */
    public static DeviceModel fromLookupKey(String lookupKey){
        switch (lookupKey){
            case "active8": return ACTIVE_8_ULTRA;
            case "active20": return ACTIVE_20_ULTRA;
            case "active32": return ACTIVE_32_DUO;
            case "active100": return ACTIVE_100_BUS;
            case "activeSIP": return ACTIVE_SIP;
            case "ecr18plus": return ECR_18_CLOUD;
            case "sc18": return IOT_SMART_CLOUD_18;
            case "active20bus": return ACTIVE_20_BUS;
        }
        return ACTIVE_20_ULTRA;
    }

    public String getLookupKey() {return lookupKey;}

    public String getCode() { return code; }

    /**
     * Labels can repeat, so printing cannot tell models apart: ACTIVE_20_ULTRA and
     * ACTIVE_20_ETHERNET both print "Active 20".
     */
    @Override
    public String toString() {
        return label;
    }
}
