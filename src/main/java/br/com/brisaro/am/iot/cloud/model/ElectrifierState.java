package br.com.brisaro.am.iot.cloud.model;

import java.io.Serializable;

/**
 * Interface para representar um Estado de Eletrificador.
 *
 */
public interface ElectrifierState extends Serializable {

    /**
     * Informa se a central está armada
     * @return um <code>boolean</code> informando se a central está armada
     */
    boolean isArmed();

    /**
     * Informa se a central está disparada
     * @return um <code>boolean</code> informando se a central está disparada
     */
    boolean isTriggered();

    /**
     * Informa se a central está desarmada
     * @return um <code>boolean</code> informando se a central está desarmada
     */
    boolean isDisarmed();

    /**
     * Informa se a central está não programada
     * @return um <code>boolean</code> informando se a central está não programada
     */
    boolean isNotProgrammed();

    /**
     * Retorna o código referente a este status de eletrificador
     * @return um <code>byte</code> referente ao código deste status de eletrificador
     */
    byte getCode();

    /**
     * Retorna a representação do status do eletrificador em um texto capturado dos recursos da aplicação.
     * @return uma <code>String</code> representando o status do eletrificador.
     */
    String getDescription();

}
