package app.appinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prashant.packageexplorer.MainActivity;
import com.prashant.packageexplorer.R;

import java.util.ArrayList;
import java.util.List;

import decoration.DividerItemDecoration;

/**
 * Shows installed packages that carry the system flag, reloads them when a package is added or
 * removed, and narrows the list by the search text.
 */
public final class SystemAppsFragment extends Fragment {
   public Context context;
   public View rootView;
   public PackageManager packageManager;
   public RecyclerView recycler;
   public List<PackageInfo> installedPackages;
   public ArrayList<AppItem> apps;
   public PackageAdapter adapter;
   /**
    * True while a loader runs, so broadcasts and view rebuilds don't start a second loader over
    * the same list.
    */
   public boolean loading = false;
   public PackageChangeReceiver changeReceiver;
   /** Set by a broadcast that arrives during a load; that load then starts one more. */
   public boolean reloadPending = false;

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(R.layout.fragment_system, container, false);
      // A new adapter is made on every call; it wraps this exact list, so the loader's additions
      // show in it. A rebuilt view keeps the list, which a running loader is still filling.
      if (this.apps == null) {
         this.apps = new ArrayList<>();
      }
      this.adapter = new PackageAdapter(this.context, this.apps);
      this.recycler = this.rootView.findViewById(R.id.recycler2);
      this.recycler.setLayoutManager(new LinearLayoutManager(this.context));
      this.recycler.setAdapter(this.adapter);
      this.installedPackages = this.packageManager.getInstalledPackages(0);
      DividerItemDecoration itemDecorator = new DividerItemDecoration(this.context);

      this.recycler.addItemDecoration(itemDecorator);
      this.changeReceiver = new PackageChangeReceiver();
      IntentFilter filter = new IntentFilter();
      // Package broadcasts carry a "package:" data URI, so the filter must also declare that
      // scheme or these actions never match.
      filter.addAction("android.intent.action.PACKAGE_ADDED");
      filter.addAction("android.intent.action.PACKAGE_REMOVED");
      filter.addDataScheme("package");
      // Each call registers a new receiver; onDestroyView() unregisters it, so the two must stay paired one to
      // one.
      this.context.registerReceiver(this.changeReceiver, filter);
      ((SearchView)this.rootView.findViewById(R.id.searchView2)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
         @Override
         public final boolean onQueryTextChange(String newText) {
            // Every text change starts a new filter pass over the full list.
            adapter.getFilter().filter(newText);
            return true;
         }

         @Override
         public final boolean onQueryTextSubmit(String query) {
            return false;
         }
      });
      if (!this.loading) {
         new SystemAppsLoader(this).execute();
      }

      return this.rootView;
   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      // Unregistering a receiver that was never registered throws IllegalArgumentException.
      this.context.unregisterReceiver(this.changeReceiver);
   }

   /**
    * The package manager is fetched here, or in onAttach when the framework restores the
    * fragment, and reused by every loader.
    */
   public SystemAppsFragment(MainActivity context) {
      this.context = context;
      this.packageManager = context.getPackageManager();
   }

   /** Used by the framework when it restores the fragment. */
   public SystemAppsFragment() {
   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      this.context = context;
      this.packageManager = context.getPackageManager();
   }

   /**
    * Any add or remove reloads the whole list; a broadcast that arrives during a load is kept
    * until that load ends.
    */
   public final class PackageChangeReceiver extends BroadcastReceiver {
      @Override
      public final void onReceive(Context context, Intent intent) {
         if (!loading) {
            new SystemAppsLoader(SystemAppsFragment.this).execute();
         } else {
            reloadPending = true;
         }

      }
   }
}
