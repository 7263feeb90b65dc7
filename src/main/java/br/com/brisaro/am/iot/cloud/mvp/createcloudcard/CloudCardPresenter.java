/*
 * Empty marker interface that CreateCloudCardPresenter implements; it declares no methods.
 */
package br.com.brisaro.am.iot.cloud.mvp.createcloudcard;

public interface CloudCardPresenter {}
