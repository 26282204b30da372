/*
 * Lists POIs by name and narrows them with a case-insensitive name filter. The full list pois is
 * never changed; getCount, getItem and getView all read filteredPois, which starts as that same
 * list and is replaced by each filter pass, so positions always refer to the subset currently
 * shown.
 */
package com.jalleno.promoincloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalleno.R;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.POI;

import java.util.ArrayList;
import java.util.List;

/**
 * The checkout's delivery places, filtered by name with the search text.
 */
public class LocationAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<POI> pois;
    private List<POI> filteredPois;
    private LocationFilter filter;

    public LocationAdapter(Context context, ArrayList<POI> pois) {
        this.context = context;
        this.pois = pois;
        // Until the first filter result arrives, the shown list is the full list itself, not a
        // copy of it.
        this.filteredPois = pois;
    }

    @Override
    public int getCount() {
        return filteredPois.size();
    }

    @Override
    public POI getItem(int position) {
        return filteredPois.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so the same POI gets a different id once the
        // list is filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_location, parent, false);
        }
        TextView nameTV = (TextView) convertView.findViewById(R.id.tv_location_name);
        nameTV.setText(getItem(position).name);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new LocationFilter();
        }
        return filter;
    }

    private class LocationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<POI> result = new ArrayList<>();
            // Both sides are lower-cased, so matching is a case-insensitive substring test; for
            // example "ma" keeps "Main Gate", and an empty text keeps every POI.
            String text = constraint.toString().toLowerCase();
            for (POI poi : pois) {
                if (poi.name.toLowerCase().contains(text)) {
                    result.add(poi);
                }
            }
            FilterResults results = new FilterResults();
            results.values = result;
            results.count = result.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android's Filter calls this on the UI thread after performFiltering, so the list is
            // swapped and the view notified there.
            filteredPois = (List<POI>) results.values;
            notifyDataSetChanged();
        }
    }
}
