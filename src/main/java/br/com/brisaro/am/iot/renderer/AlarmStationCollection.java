/*
 * Wraps a list of station contents as the collection type the renderer adapter reads.
 */
package br.com.brisaro.am.iot.renderer;

import com.pedrogomez.renderers.ListAdapteeCollection;

import java.util.List;

public class AlarmStationCollection extends ListAdapteeCollection<AlarmStationContent> {

    public AlarmStationCollection(List<AlarmStationContent> list) {
        super(list);
    }
}
