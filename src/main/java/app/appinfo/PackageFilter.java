package app.appinfo;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public final class PackageFilter extends Filter {
   public final PackageAdapter adapter;
   /** A copy of the adapter's full list, taken on the UI thread for the worker thread to search. */
   public final List<AppItem> allItems;

   @Override
   public final Filter.FilterResults performFiltering(CharSequence constraint) {
      String query = constraint.toString();
      // Runs on a worker thread, so it only builds the result; publishResults sets items.
      List<AppItem> shown;
      if (query.isEmpty()) {
         // The full list itself is reused, not a copy, so later additions keep showing.
         shown = this.adapter.allItems;
      } else {
         // Builds a new list each time, so allItems itself is never changed.
         List<AppItem> filtered = new ArrayList<>();
         for (AppItem item : this.allItems) {
            if (item.label.toLowerCase().contains(query.toLowerCase())) {
               filtered.add(item);
            }
         }
         shown = filtered;
      }

      Filter.FilterResults results = new Filter.FilterResults();
      results.values = shown;
      return results;
   }

   @Override
   public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
      // Sets items from the results on the UI thread and then refreshes the rows.
      this.adapter.items = (ArrayList<AppItem>) results.values;
      this.adapter.notifyDataSetChanged();
   }

   public PackageFilter(PackageAdapter adapter) {
      this.adapter = adapter;
      this.allItems = new ArrayList<>(adapter.allItems);
   }
}
