/*
 * Maps numeric result codes from the cloud service to enum constants, each carrying a Portuguese
 * message for the user. Constants are grouped by area rather than sorted by code, so ordinal and
 * code are unrelated. fromCode turns an incoming integer back into a constant by scanning every
 * value. getCode and getMessage read back the pair fixed by the constructor.
 */
package app.alarm.codes;

public enum CloudResultCode {
    //GENERAL ENUM
    SUCCESS(0, "Sucesso"),
    /**
     * Codes 0 to 3 match ServiceResultCode; apart from these, the two enums use separate numeric
     * ranges.
     */
    PARTIAL_FAILURE(1, "Falha parcial"),
    FAILURE(2, "Falha"),
    NO_PERMISSION(3, "Sem permissão"),
    /**
     * This is also the value fromCode falls back to when no constant carries the requested code.
     */
    UNKNOWN(4000, "Erro desconhecido."),
    CONTACT_JFL(4001, "Não foi possível realizar esta operação. Contacte a Acme."),
    BAD_REQUEST(4002, "Requisição inválida."),
    EMPTY_PARAMETERS(4003, "Parâmetros vazios."),
    INVALID_SERIAL_NUMBER(4007, "Número de série inválido"),
    BAD_CREDENTIALS(4018, "Usuário e/ou senha inválido."),
    ACCESS_TOKEN_REVOKED(4019, "Access token foi revogado devido ao login em outro dispositivo."),
    REFRESH_TOKEN_REVOKED(4020, "Refresh token foi revogado devido ao login em outro dispositivo."),
    /**
     * It is declared after 4018 to 4020, so declaration order does not follow code order, and
     * values() order cannot be used to sort by code.
     */
    INVALID_LANGUAGE(4004, "Idioma inválido"),
    INVALID_EMAIL(4005, "Email inválido"),
    INVALID_NAME(4008, "Nome inválido"),
    INVALID_DEVICE_ID(4006, "Id do dispositivo inválido"),
    INVALID_ROLE(4009, "Papel do usuário inválido"),
    INVALID_ID(4011, "Id fornecido na requisição é inválido"),
    INVALID_USER(4012, "Usuário fornecido na requisição é inválido"),
    INVALID_MODEL(4013, "Modelo fornecido na requisição é inválido"),
    INVALID_ADDRESS(4014, "Address fornecido na requisição é inválido"),
    INVALID_PORT(4015, "Porta fornecida na requisição é inválido"),
    INVALID_VERSION(4017, "Versão fornecida na requisição é inválido"),
    INVALID_TYPE(4016, "Tipo fornecido na requisição é inválido"),
    INVALID_PASS(4010, "Password fornecido na requisição é inválido"),
    //USER
    USER_NOT_FOUND(4217, "Usuário não encontrado"),
    //CENTRAL DE ALARME
    CLOUD_ALARM_STATION_CHECK_ADMIN_USER_SENT_REQUEST(1000, "Usuário é o administrador da central de alarmes."),
    /**
     * Codes 1000 to 1003 are informational check outcomes. They say whether the user already
     * holds, or may claim, the admin or associated role.
     */
    CLOUD_ALARM_STATION_CHECK_ASSOCIATED_USER_SENT_RESQUEST(1001, "Usuário é vinculado a central de alarmes."),
    CLOUD_ALARM_STATION_CHECK_ADMIN_USER_SPOT_FREE(1002, "Usuário pode se registrar como administrador da central de alarmes."),
    CLOUD_ALARM_STATION_CHECK_ASSOCIATED_USER_SPOT_FREE(1003, "Usuário pode se registrar como vinculado da central de alarmes."),
    CLOUD_ALARM_STATION_CHECK_ALARM_STATION_DISCONNECTED(2000, "Central de alarmes desconectada"),
    /**
     * This constant and 4204, 4238 and 4249 share the same message text, so only the code tells
     * them apart.
     */
    CLOUD_ALARM_STATION_CHECK_ALARM_STATION_NOT_FOUND(4200, "Central de alarmes não encontrada"),
    CLOUD_ALARM_STATION_CHECK_ALARM_STATION_USER_LIMIT_REACHED(4201, "Limite de usuários associados a esta central de alarmes foi atingido."),
    CLOUD_ALARM_STATION_CHECK_ALARM_STATION_DEVICE_LIMIT_REACHED(4202, "Limite de dispositivos associados a está central de alarmes, por este usuário, foi atingido"),
    CLOUD_ALARM_STATION_ASSOCIATE_ALARM_STATION_NOT_FOUND(4204, "Central de alarmes não encontrada"),
    /**
     * It reuses code 2000 from CLOUD_ALARM_STATION_CHECK_ALARM_STATION_DISCONNECTED. Because
     * fromCode keeps the last match, fromCode(2000) always returns this constant.
     */
    CLOUD_ALARM_STATION_ASSOCIATE_ALARM_STATION_DISCONNECTED(2000, "Central de alarmes desconectada"),
    CLOUD_ALARM_STATION_ASSOCIATE_ALARM_STATION_ALREADY_LINKED(4205, "Central de alarmes já associada ao usuário"),
    CLOUD_ALARM_STATION_ASSOCIATE_USER_LIMIT_PER_ALARM_STATION_REACHED(4206, "Limite de usuários associados a esta central de alarmes foi atingido."),
    CLOUD_ALARM_STATION_ASSOCIATE_DEVICE_LIMIT_PER_ALARM_STATION_REACHED(4207, "Limite de dispositivos associados a esta central de alarmes foi atingido."),
    CLOUD_ALARM_STATION_ASSOCIATE_ADMIN_LIMIT_PER_ALARM_STATION_REACHED(4208, "Limite de usuários administrador associados a esta central de alarmes foi atingido."),
    CLOUD_ALARM_STATION_ASSOCIATE_FAILED_TO_ASSOCIATE_ADMIN_USER(4209, "Falha ao associar usuário administrador a central de alarmes"),
    CLOUD_ALARM_STATION_ASSOCIATE_FAILED_TO_ASSOCIATE_USER(4210, "Falha ao associar usuário a central de alarmes"),
    CLOUD_ALARM_STATION_DISASSOCIATE_FAILURE(4219, "Falha ao desassociar usuário da central de alarmes"),
    //USER
    USER_FAILED_TO_RESET_PASS(4211, "Falha ao resetar senha do usuário"),
    AUTH_WRONG_PASS(4216, "Senha inválida"),
    //LEGACY ALARM STATION
    LEGACY_ALARM_STATION_CREATE_FAILURE(4230, "Falha ao criar central de alarme legada"),
    /**
     * 4248 is declared between 4230 and 4231, another case where lookup must go by code, not
     * position.
     */
    LEGACY_ALARM_STATION_ALREADY_EXISTS(4248, "A central de alarme legada já existe"),
    LEGACY_ALARM_STATION_GET_FAILURE(4231, "Falha ao obter central de alarme legada"),
    LEGACY_ALARM_STATION_DELETE_FAILURE(4232, "Falha ao remover central de alarme legada"),
    LEGACY_ALARM_STATION_UPDATE_FAILURE(4233, "Falha ao atualizar central de alarme legada"),
    LEGACY_ALARM_STATION_NOT_FOUND(4247, "Central de Alarme não encontrada"),
    //CLOUD ALARM STATION
    CLOUD_ALARM_STATION_ALREADY_EXISTS(4234, "A central de alarme cloud já existe"),
    CLOUD_ALARM_STATION_GET_FAILURE(4235, "Falha ao obter central de alarme cloud"),
    CLOUD_ALARM_STATION_DELETE_FAILURE(4236, "Falha ao remover central de alarme cloud"),
    CLOUD_ALARM_STATION_DELETE_NOT_FOUND(4249, "Central de alarmes não encontrada"),
    CLOUD_ALARM_STATION_UPDATE_FAILURE(4237, "Falha ao atualizar central de alarme cloud"),
    CLOUD_ALARM_STATION_UPDATE_NOT_FOUND(4238, "Central de alarmes não encontrada"),
    CLOUD_ALARM_STATION_UPDATE_ASSOCIATED_LINK_FAILURE(4239, "Falha ao atualizar associação entre central de alarme cloud e usuário associado"),
    CLOUD_ALARM_STATION_UPDATE_ADMIN_LINK_FAILURE(4246, "Falha ao atualizar associação entre central de alarme cloud e usuário admin"),
    CLOUD_ALARM_STATION_CREATE_ADMIN_LINK_FAILURE(4240, "Falha ao criar associação entre central de alarme cloud e usuário admin"),
    CLOUD_ALARM_STATION_CREATE_ASSOCIATED_LINK_FAILURE(4241, "Falha ao criar associação entre central de alarme cloud e usuário associado"),
    CLOUD_ALARM_STATION_REMOVE_ADMIN_LINK_FAILURE(4242, "Falha ao remover associação entre central de alarme cloud e usuário admin"),
    CLOUD_ALARM_STATION_REMOVE_ASSOCIATED_LINK_FAILURE(4243, "Falha ao remover associação entre central de alarme cloud e usuário associado"),
    CLOUD_ALARM_STATION_REJECT_USER_FAILURE(4244, "Falha ao rejeitar usuário"),
    CLOUD_ALARM_STATION_ACCEPT_USER_FAILURE(4245, "Falha ao aceitar usuário"),
    //USER FROM ALARM STATION
    USER_CREATE_FAILURE(4500, "Falha ao criar usuário"),
    USER_UPDATE_FAILURE(4501, "Falha ao atualizar usuário"),
    USER_DELETE_FAILURE(4502, "Falha ao remover usuário"),
    USER_GET_FAILURE(4503, "Falha ao obter usuário"),
    USER_ALREADY_EXISTS(4506, "Usuário já cadastrado"),
    /**
     * 4250 falls outside the 4500 to 4507 block of its neighbours. Keep it unique when adding
     * codes in either range.
     */
    USER_UPDATE_PERMISSIONS_FAILURE(4250, "Falha ao atualizar as permissões de usuário"),
    USER_DISABLED(4507, "Sua solicitação ainda está pendente. Entre em contato com o usuário administrador da central de alarme."),
    /**
     * The semicolon ends the constant list. A new code must be unique, or fromCode will resolve it
     * to whichever duplicate is declared last.
     */
    PERMISSIONS_UPDATED(4021, "Suas permissões foram atualizadas.");

    /**
     * Both fields are final, so each constant's code and message are fixed for the life of the
     * program.
     */
    private final int code;
    private final String message;

    /**
     * Enum constructors run once per constant at class initialisation; this one only stores the
     * pair it is given.
     */
    private CloudResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Scans every constant without breaking early, so a later constant with the same code
     * overwrites an earlier match. For example, fromCode(4018) returns BAD_CREDENTIALS, and
     * fromCode(9999) finds nothing and returns UNKNOWN, never null.
     */
    public static CloudResultCode fromCode(int code) {
        CloudResultCode result = UNKNOWN;
        for (CloudResultCode value : CloudResultCode.values()) {
            if (code == value.getCode()) {
                result = value;
            }
        }
        return result;
    }

    /**
     * Returns the fixed text given at construction; no translation or formatting happens in this
     * enum.
     */
    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }
}
