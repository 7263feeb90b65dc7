/*
 * Adapter for a RecyclerView list of alarm stations that can be filtered by a text query.
 * updateAllAlarmStations loads both the full list and the renderer collection. createFilter builds
 * a Filter over a snapshot of the full list, and its results replace both the displayed list and
 * the renderer collection. The item count comes from the displayed list, so that list and the
 * renderer collection are always changed together.
 */
package br.com.brisaro.am.iot.renderer;

import android.util.Log;
import android.widget.Filter;

import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.communication.FunctionalityMarker;
import br.com.brisaro.am.iot.domain.AlarmStation;

import com.pedrogomez.renderers.AdapteeCollection;
import com.pedrogomez.renderers.RVRendererAdapter;
import com.pedrogomez.renderers.RendererBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AlarmStationRendererAdapter<A> extends RVRendererAdapter implements FunctionalityMarker {

    /**
     * Full, unfiltered station list. It is only read through createFilter, which copies it.
     */
    private LinkedList<AlarmStationContent> allAlarmStations = new LinkedList<>();
    /**
     * getItemCount reports the size of this list rather than the renderer collection's, so both
     * are set together in updateAllAlarmStations and publishResults.
     */
    private List<AlarmStationContent> displayedAlarmStations = new ArrayList<>();

    public AlarmStationRendererAdapter(RendererBuilder rendererBuilder,
                                       AdapteeCollection items) {
        super(rendererBuilder, items);
    }

    @Override
    public int getItemCount() {
        return displayedAlarmStations.size();
    }

    public void updateAllAlarmStations(AlarmStationCollection itemCollection, List<AlarmStationContent> items) {
        Log.e("updateAllAlarmStations ", "MyPlacesRVRendererAdapter: " + items.size());
        Log.e("### UPDATE ALL CALLED", "### HomeFragmentPresenter UPDATE ALL CALLED ###");
        this.clear();
        this.addAll(itemCollection);
        allAlarmStations.clear();
        allAlarmStations.addAll(items);

        // Holds the caller's list itself, not a copy, so later changes the caller makes to it
        // change getItemCount.
        displayedAlarmStations = items;

        notifyDataSetChanged();
    }

    /**
     * Replaces only the renderer collection. displayedAlarmStations, which sets the item count, is
     * left to the caller, as publishResults does just before calling this.
     */
    public void replaceAlarmStations(List<AlarmStationContent> items) {
        this.clear();

        this.addAll(items);
        notifyDataSetChanged();
    }

    public Filter createFilter() {
        // Each call builds a filter over a snapshot of allAlarmStations. A filter made before a
        // later updateAllAlarmStations still filters the old stations.
        return new AlarmStationFilter(this, allAlarmStations);
    }

    private static class AlarmStationFilter extends Filter {
        private final AlarmStationRendererAdapter adapter;
        private final List<AlarmStationContent> originalItems;
        private final List<AlarmStationContent> filteredItems;

        private AlarmStationFilter(AlarmStationRendererAdapter adapter, List<AlarmStationContent> originalItems) {
            this.adapter = adapter;
            this.originalItems = new LinkedList<>(originalItems);
            this.filteredItems = new ArrayList<>(originalItems);
        }

        /**
         * Android's Filter runs this on a worker thread, and filteredItems is cleared and reused
         * on each call. An empty query keeps every station. Otherwise the query is lower-cased,
         * then trimmed, and matched as a substring: for example, ' Casa ' becomes 'casa' and
         * matches a place named 'Minha Casa'.
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            filteredItems.clear();
            final FilterResults filterResults = new FilterResults();

            if (charSequence.length() == 0) {
                filteredItems.addAll(originalItems);
            } else {
                final String filterPattern = charSequence.toString().toLowerCase().trim();

                for (final AlarmStationContent item : originalItems) {

                    // The type string decides both the cast and the field searched. A station with
                    // any other type is kept only by an empty query.
                    if ("IpOrDnsAlarmStation".equals(item.getAlarmStationType())) {
                        String placeName = ((AlarmStation) item).getPlaceName();
                        if (placeName.toLowerCase().contains(filterPattern)) {
                            filteredItems.add(item);
                        }
                    } else if ("ActiveCloud".equals(item.getAlarmStationType())) {
                        String name = ((ActiveCloud) item).getName();
                        if (name.toLowerCase().contains(filterPattern)) {
                            filteredItems.add(item);
                        }
                    }
                }
            }

            // A fresh copy is returned on every call, so the list that publishResults stores into
            // displayedAlarmStations is not touched by later filtering.
            filterResults.values = new ArrayList<>(filteredItems);
            filterResults.count = filteredItems.size();
            return filterResults;
        }

        /**
         * Runs on the UI thread. It swaps the displayed list, copies it into the renderer
         * collection and notifies the view; the loop below only logs the names.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The cast holds because the values are always an ArrayList.
            adapter.displayedAlarmStations = (ArrayList<AlarmStationContent>) filterResults.values;
            adapter.replaceAlarmStations(adapter.displayedAlarmStations);

            for (AlarmStationContent item : (ArrayList<AlarmStationContent>) filterResults.values) {
                if ("IpOrDnsAlarmStation".equals(item.getAlarmStationType())) {
                    String placeName = ((AlarmStation) item).getPlaceName();
                    Log.e("#### NAME ####", placeName);
                } else if ("ActiveCloud".equals(item.getAlarmStationType())) {
                    String name = ((ActiveCloud) item).getName();
                    Log.e("#### NAME ####", name);
                }
            }
        }
    }
}
