package br.com.brisaro.am.iot.cloud.model.api;

/**
 * Carries only status from BaseResponse, defaulting to SUCCESS.
 */
public class EmptyStatusResponse extends BaseResponse {}
