/*
 * Turns a DVR's device info into a channel range for the camera view. The constructor initializes
 * the HCNetSDK singleton and sets its connect time to 5000. loadChannelRange prefers analog
 * channels, falls back to IP channels, and passes the range with the DVR index and zero-channel
 * count to showLiveView.
 */
package br.com.brisaro.am.iot.cloud.mvp.cameras;

import br.com.brisaro.am.iot.domain.DVRInfo;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;

public class CamerasPresenter
    extends MvpBasePresenter<CamerasView>
    implements CamerasMarker {

  private final HCNetSDK sdk;
  private final CamerasView view;
  /**
   * Both start at zero and keep their previous values when the device reports neither channel
   * kind.
   */
  private byte startChannel = 0;
  private int channelCount = 0;

  public CamerasPresenter(CamerasView view) {
    this.view = view;
    this.sdk = HCNetSDK.getInstance();
    sdk.NET_DVR_Init();
    sdk.NET_DVR_SetConnectTime(5000);
  }

  public void loadChannelRange(DVRInfo dvrInfo) {
    NET_DVR_DEVICEINFO_V30 deviceInfo = dvrInfo.getDeviceInfo();

    // Analog channels take precedence; otherwise fall back to IP channels
    if (deviceInfo.byChanNum > 0) {
      startChannel = deviceInfo.byStartChan;
      channelCount = deviceInfo.byChanNum;
    } else if (deviceInfo.byIPChanNum > 0) {
      startChannel = deviceInfo.byStartDChan;
      // The IP count joins a low and a high part: 32 low and 1 high give 32 + 256 = 288.
      channelCount = deviceInfo.byIPChanNum + deviceInfo.byHighDChanNum * 256;
    }

    view.showLiveView(dvrInfo.getDvrIndex(), startChannel, channelCount, deviceInfo.byZeroChanNum);

  }
}
