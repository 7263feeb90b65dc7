/*
 * View contract receiving a DVR user id, channel range and zero-channel count.
 */
package br.com.brisaro.am.iot.cloud.mvp.cameras;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface CamerasView extends MvpView {
  void showLiveView(int userId, int startChannel, int channelNumber, int byZeroChanNum);
}
