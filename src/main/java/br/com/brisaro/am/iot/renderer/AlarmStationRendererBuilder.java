/*
 * Chooses and supplies the renderer for each station list item. The constructor registers one
 * prototype of each renderer with the shared context, fragment and presenters. getPrototypeClass
 * maps an item's type string to the renderer class the library then takes from those prototypes.
 */
package br.com.brisaro.am.iot.renderer;

import android.content.Context;

import br.com.brisaro.am.iot.activity.BaseFragment;
import br.com.brisaro.am.iot.association.ConnectionPresenter;
import br.com.brisaro.am.iot.cloud.mvp.activecloud.HomeFragmentPresenter;

import com.pedrogomez.renderers.Renderer;
import com.pedrogomez.renderers.RendererBuilder;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class AlarmStationRendererBuilder extends RendererBuilder<AlarmStationContent> {

    public AlarmStationRendererBuilder(final Context context
            , final BaseFragment baseActivity, ConnectionPresenter connectionPresenter, HomeFragmentPresenter homePresenter) {
        setPrototypes(this.createRenderers(context, baseActivity, connectionPresenter, homePresenter));
    }

    @Override
    protected Class getPrototypeClass(final AlarmStationContent alarmStation) {
        Class aClass = null;
        String alarmStationType = alarmStation.getAlarmStationType();
        if (alarmStationType != null) {
            switch (alarmStationType) {
                case "ActiveCloud":
                    aClass = ActiveCloudRenderer.class;
                    break;
                case "IpOrDnsAlarmStation":
                    aClass = AlarmStationRenderer.class;
                    break;
                default:
                    aClass = AlarmStationRenderer.class;
                    break;
            }
        }
        return aClass;
    }

    // Prototype list order is the order given to setPrototypes; each class returned by
    // getPrototypeClass must have a prototype here.
    private List<Renderer<AlarmStationContent>> createRenderers(final Context context, final BaseFragment baseActivity
            , ConnectionPresenter connectionPresenter, HomeFragmentPresenter controller) {
        List<Renderer<AlarmStationContent>> renderers = new LinkedList<>();
        renderers.add(new AlarmStationRenderer(context, baseActivity, connectionPresenter, controller));
        renderers.add(new ActiveCloudRenderer(context, baseActivity, controller));
        return renderers;
    }
}
