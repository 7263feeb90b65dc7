/*
 * Maps numeric service result codes, including negative network-failure codes, to enum constants
 * grouped by area rather than sorted by code. fromCode turns an integer back into a constant by
 * scanning every value, and getCode reads the number back. UNKNOWN is the fallback for any
 * unmatched value.
 */
package app.alarm.codes;

public enum ServiceResultCode {
    //GENERAL ENUM
    SUCCESS(0, "Sucesso"),
    /**
     * Codes 0 to 3 match the same-named constants in CloudResultCode.
     */
    PARTIAL_FAILURE(1, "Falha parcial"),
    FAILURE(2, "Falha"),
    NO_PERMISSION(3, "Sem permissão"),
    //CENTRAL DE ALARME
    NO_ADMIN_USER_REGISTERED(100, "Central de alarm não possui administrador vinculado."),
    ADMIN_USER_SENT_REQUEST(101, "Requisição feita por um usuário administrador."),
    ASSOCIATED_USER_SENT_REQUEST(102, "Requisição feita por usuário vinculado."),
    NO_ASSOCIATED_USER_REGISTERED_FOR_THIS_EMAIL(103, "Central de alarme não possui usuário associado a este email."),
    SYNC_DATA_SUCCESS(104, "Dados sincronizados."),
    PQS_DOWN(200, "Servidor de filas de mensagens está momentaneamente indisponível."),
    //ERROS DO USUÁRIO GENÉRICOS
    EMPTY_USER(300, "Usuário vazio."),
    /**
     * Codes are not in declaration order; for example, 331 sits between 300 and 301, so ordinal()
     * cannot stand in for getCode().
     */
    EMPTY_USERNAME(331, "Nome de usuário vazio"),
    EMPTY_EMAIL(301, "Email nulo ou vazio."),
    EMPTY_ADMIN_USER_EMAIL(302, "Email administrador nulo ou vazio."),
    EMPTY_PASS(303, "Senha nula ou vazia."),
    EMPTY_ALARM_STATION_PLACE_NAME(327, "Nome do local vazio."),
    EMPTY_ALARM_STATION_TYPE(332, "Tipo da central de alarme desconhecido."),
    UNKNOWN_EMAIL_PASS(304, "Email ou senha desconhecido(s)"),
    EMPTY_ALARM_STATION_SERIAL_NUMBER(305, "Número de série da central nulo ou vazio."),
    BD_CONNECTION(306, "Erro na comunicação com o banco de dados."),
    UNKNOWN_ALARM_STATION(307, "Central de alarme desconhecida."),
    ALARM_STATION_ALREADY_BINDED(308, "A central de alarme já possui usuário associado."),
    UNKNOWN_ADMIN_USER(309, "Usuário administrador desconhecido."),
    INVALID_CPF(310, "CPF inválido."),
    USER_ALREADY_EXISTS(311, "Usuário já registrado."),
    ADMIN_USER_ALREADY_EXISTS(326, "Usuário administrador já registrado."),
    UNKNOWN_USER(312, "Usuário desconhecido."),
    INVALID_OPERATION(313, "Operação inválida."),
    UNREACHABLE_ALARM_STATION(314, "O equipamento está desligado."),
    USER_NOT_ASSOCIATED(315, "Usuário não está associado à central de alarme."),
    USER_NOT_ACTIVATED(316, "Usuário não foi ativado."),
    ALARM_STATION_NOT_EXISTS(317, "Este dispositivo não existe."),
    ADMIN_USER_NOT_EXISTS(325, "Usuário administrador inexistente."),
    EMPTY_TOKEN(318, "Token vazio."),
    INVALID_TOKEN(319, "Token inválido."),
    INVALID_USER_ROLE(330, "Regra do usuário inválida."),
    DISABLED_USER(320, "Sua solicitação ainda está pendente. Entre em contato com o usuário administrador da central de alarme."),
    UNKNOWN_EMAIL_ALARM_STATION(321, "Email não cadastrado para esta central de alarme."),
    WRONG_PASS(322, "Senha inválida."),
    EMPTY_PARAMETERS(323, "Parâmetros vazios."),
    EMPTY_EMAIL_LIST_PARAM(324, "Lista de emails vazia."),
    //ERROS DE USUÁRIO EM INTERAÇÃO COM APP ALARME 
    EMPTY_LANGUAGE(328, "Linguagem inválida ou vazia."),
    EMPTY_DESTINATION(329, "Destino inválido ou vazio."),
    /**
     * Code 400 is what fromCode returns for unmatched input; for example, fromCode(999) gives this
     * constant, not null.
     */
    UNKNOWN(400, "Erro desconhecido."),
    CONTACT_JFL(401, "Não foi possível realizar esta operação. Contacte a Acme."),
    BAD_REQUEST(402, "Requisição inválida."),
    /**
     * It uses 405, while the notification-server block below takes 403, 404, 406 and 407.
     */
    ALARM_STATION_ALREADY_HAS_10_ENABLED_USERS(405, "A capacidade máxima de usuários vinculados foi atingida"),
    //NOTIFICATION SERVER    
    UNREACHABLE_NSRV_SERVER(403, "Servidor de notificações está temporariamente indisponível."),
    REGISTRATION_NSRV_SERVER_ERROR(404, "Não foi possível se registrar no servidor de notificações."),
    PARTIAL_CONTENT_NSRV_SERVER(406, "Requisição parcialmente atendida."),
    NOT_FOUND(407, "Não encontrado."),
    //NETWORK
    SERVER_CONNECTION_ERROR(-1, "Não foi possível se conectar ao servidor."),
    ALARM_STATION_CONNECTION_ERROR(-2, "Falha ao conectar à central de alarme."),
    PERMISSION_DENIED_ERROR(-3, "Permissão negada."),
    DISCONNECTED_ALARM_STATION_ERROR(-4, "Central de alarme desconectada."),
    APULL_INVALID_ERROR(-5, "Central de alarme desatualizada."),
    /**
     * 333 and 334 continue the 300-range sequence, though they are declared after the network
     * block.
     */
    SYNC_DATE_ERROR(333, "Error"),
    INVALID_ALARM_STATION_TYPE(334, "Tipo de central de alarme inválido.");

    /**
     * Each code is unique across the constants, so fromCode finds either exactly one match or
     * none.
     */
    private final int code;

    private ServiceResultCode(int code, String message) {
        this.code = code;
    }

    /**
     * Walks values() without stopping at the first hit and keeps the last match, so any future
     * duplicate code would resolve to the constant declared later.
     */
    public static ServiceResultCode fromCode(int code) {
        ServiceResultCode result = UNKNOWN;
        for (ServiceResultCode value : values()) {
            if (code == value.getCode()) {
                result = value;
            }
        }
        return result;
    }

    /**
     * Returns the code fixed by the constructor; fromCode(x.getCode()) gives back x because the
     * codes are unique.
     */
    public int getCode() {
        return this.code;
    }
}
