/*
 * Shows the installed non-system packages in a searchable list and keeps that list current.
 * onCreateView builds an adapter over apps, wires the search box to the adapter's filter, and
 * registers a receiver for package adds and removes. It then starts a UserAppsLoader unless one is
 * already running. The loader and the receiver share the loading and reloadPending flags. However
 * many broadcasts arrive during a load, one reload follows it. onDestroyView unregisters the
 * receiver that onCreateView registered.
 */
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

public final class UserAppsFragment extends Fragment {
   public Context context;
   public View rootView;
   public PackageManager packageManager;
   public RecyclerView recycler;
   public List<PackageInfo> installedPackages;
   public ArrayList<AppItem> apps;
   public PackageAdapter adapter;
   /**
    * True from a loader's onPreExecute until its onPostExecute, and it stops a second loader from
    * starting.
    */
   public boolean loading = false;
   public UserPackageReceiver changeReceiver;
   /** Set by a broadcast that arrives during a load; that load then starts one more. */
   public boolean reloadPending = false;

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.fragment_user, container, false);
      // The adapter wraps this exact list, so the loader's additions appear without copying. A
      // rebuilt view keeps the list, which a running loader is still filling.
      if (apps == null) {
         apps = new ArrayList<>();
      }
      adapter = new PackageAdapter(context, apps);
      recycler = rootView.findViewById(R.id.recycler1);
      recycler.setLayoutManager(new LinearLayoutManager(context));
      recycler.setAdapter(adapter);
      DividerItemDecoration itemDecorator = new DividerItemDecoration(context);
      recycler.addItemDecoration(itemDecorator);
      changeReceiver = new UserPackageReceiver();
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.PACKAGE_ADDED");
      filter.addAction("android.intent.action.PACKAGE_REMOVED");
      // The package scheme is required because these broadcasts carry a package: URI, and a filter
      // without a matching scheme receives none of them.
      filter.addDataScheme("package");
      // Each call registers a new receiver, and onDestroyView() must unregister that same one.
      context.registerReceiver(changeReceiver, filter);
      ((SearchView)rootView.findViewById(R.id.searchView1)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
         @Override
         public final boolean onQueryTextChange(String newText) {
            // Filtering runs asynchronously, and an empty query restores the full list.
            adapter.getFilter().filter(newText);
            return true;
         }

         @Override
         public final boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to the SearchView's default handling, since filtering
            // already happens as the text changes.
            return false;
         }
      });
      // A view rebuilt while a load is running relies on that load instead of starting a second
      // one.
      if (!loading) {
         new UserAppsLoader(this).execute();
      }

      return rootView;
   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      context.unregisterReceiver(changeReceiver);
   }

   /**
    * Fetches the package manager up front; onAttach sets it and the context again when the
    * fragment attaches.
    */
   public UserAppsFragment(MainActivity context) {
      this.context = context;
      packageManager = context.getPackageManager();
   }

   /** Used by the framework when it restores the fragment. */
   public UserAppsFragment() {
   }

   /**
    * Setting both fields here covers a fragment restored through the empty constructor, which
    * receives no context.
    */
   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      this.context = context;
      packageManager = context.getPackageManager();
   }

   /**
    * Any package add or remove reloads the whole list. During a load it only sets reloadPending,
    * which the loader checks when it finishes.
    */
   public final class UserPackageReceiver extends BroadcastReceiver {
      @Override
      public final void onReceive(Context context, Intent intent) {
         if (!loading) {
            new UserAppsLoader(UserAppsFragment.this).execute();
         } else {
            reloadPending = true;
         }

      }
   }
}
