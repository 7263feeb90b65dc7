package br.com.brisaro.am.iot.cloud.mvp.base;

/**
 * This interface acts like a marker for cloud-related views.
 * 
 */
public interface CloudPollingView extends CloudView {
}
