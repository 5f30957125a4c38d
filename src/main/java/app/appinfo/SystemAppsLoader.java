/*
 * Rebuilds a fragment's list of system packages off the UI thread. onPreExecute refreshes the
 * package snapshot, marks the fragment as loading, and empties its list. doInBackground sends each
 * FLAG_SYSTEM package as an AppItem through publishProgress, and onProgressUpdate appends each one
 * on the UI thread. onPostExecute clears the loading flag and, if a package broadcast arrived in
 * the meantime, starts one more load.
 */
package app.appinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import java.util.Iterator;

public final class SystemAppsLoader extends AsyncTask {
   public final SystemAppsFragment owner;

   @Override
   public final Object doInBackground(Object[] params) {
      Iterator<PackageInfo> iterator = this.owner.installedPackages.iterator();

      while(iterator.hasNext()) {
         PackageInfo p = iterator.next();
         // A nonzero flag bit keeps only system apps; UserAppsLoader keeps the rest.
         if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            AppItem item = new AppItem(p.applicationInfo.loadIcon(owner.packageManager), p.applicationInfo.loadLabel(owner.packageManager).toString(), p.packageName);
            this.publishProgress(item);
         }
      }

      return null;
   }

   @Override
   public final void onPostExecute(Object result) {
      super.onPostExecute(result);
      this.owner.loading = false;
      if (this.owner.reloadPending) {
         this.owner.reloadPending = false;
         new SystemAppsLoader(this.owner).execute();
      }
   }

   @Override
   public final void onPreExecute() {
      super.onPreExecute();
      this.owner.installedPackages = this.owner.packageManager.getInstalledPackages(0);
      this.owner.loading = true;
      this.owner.apps.clear();
      this.owner.adapter.notifyDataSetChanged();
   }

   @Override
   public final void onProgressUpdate(Object[] values) {
      super.onProgressUpdate(values);
      // Each update carries exactly one item, so values[0] is the whole payload.
      this.owner.apps.add((AppItem)values[0]);
      this.owner.adapter.notifyDataSetChanged();
   }

   public SystemAppsLoader(SystemAppsFragment owner) {
      this.owner = owner;
   }
}
