package br.com.brisaro.am.iot.cloud.model.api;

/**
 * Resultado dos padrões de códigos de retorno para sincronização com a Cloud.
 *
 */
public enum CloudResultCode {

    /**
     * Plain constants with no numeric code; only name and ordinal identify them.
     */
    GENERIC_OK,
    GENERIC_ERROR,
    ACONN_OK,
    APULL_HAS_CHANGES,
    APULL_HAS_PROGRAMMING,
    PERMISSION_DENIED,
    DISCONNECTED_CENTRAL
    ;

}
