package app.appinfo;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public final class PackageFilter extends Filter {
   public final PackageAdapter adapter;

   @Override
   public final Filter.FilterResults performFiltering(CharSequence constraint) {
      String filteredQuery = constraint.toString();
      if (filteredQuery.isEmpty()) {
         // The full list itself is reused, not a copy, so later additions keep showing.
         this.adapter.items = this.adapter.allItems;
      } else {
         // Builds a new list each time, so allItems itself is never changed.
         List<AppItem> filtered = new ArrayList<>();
         for (AppItem it : this.adapter.allItems) {
            if (it.label.toLowerCase().contains(filteredQuery.toLowerCase())) {
               filtered.add(it);
            }
         }
         this.adapter.items = filtered;
      }


      Filter.FilterResults results = new Filter.FilterResults();
      results.values = this.adapter.items;
      return results;
   }

   @Override
   public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
      // Sets items again from the results and then refreshes the rows.
      this.adapter.items = (ArrayList<AppItem>) results.values;
      this.adapter.notifyDataSetChanged();
   }

   public PackageFilter(PackageAdapter adapter) {
      this.adapter = adapter;
   }
}
