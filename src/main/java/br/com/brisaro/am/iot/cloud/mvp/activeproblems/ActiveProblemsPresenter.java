/*
 * Polling presenter for the problems screen; it only supplies the cloud tag "problem_fragment" to
 * its base class.
 */
package br.com.brisaro.am.iot.cloud.mvp.activeproblems;

import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPollingPresenter;

public class ActiveProblemsPresenter extends ActiveCloudPollingPresenter implements
    ActiveProblemsPresenterContract {

  ActiveProblemsPresenter(ActiveProblemsViewContract mvpView) {
    super(mvpView);
  }

  @Override
  protected String getCloudTag() {
    return "problem_fragment";
  }
}
