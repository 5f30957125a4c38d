/*
 * Rebuilds the user-apps fragment's list of non-system packages off the UI thread. The steps match
 * SystemAppsLoader: take a snapshot and clear the list in onPreExecute, publish one item per
 * package in doInBackground, and append each in onProgressUpdate. onPostExecute then clears
 * loading and runs any pending reload.
 */
package app.appinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import java.util.Iterator;

public final class UserAppsLoader extends AsyncTask {
   public final UserAppsFragment owner;

   @Override
   public final Object doInBackground(Object[] params) {
      Iterator<PackageInfo> iterator = this.owner.installedPackages.iterator();

      while(iterator.hasNext()) {
         PackageInfo p = iterator.next();
         // A zero FLAG_SYSTEM bit keeps only non-system apps.
         if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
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
         new UserAppsLoader(this.owner).execute();
      }
   }

   @Override
   public final void onPreExecute() {
      super.onPreExecute();
      this.owner.installedPackages = this.owner.packageManager.getInstalledPackages(0);
      this.owner.loading = true;
      // Clearing before the background work means the list holds only this load's packages, with
      // none left over from the previous load.
      this.owner.apps.clear();
      this.owner.adapter.notifyDataSetChanged();
   }

   @Override
   public final void onProgressUpdate(Object[] values) {
      super.onProgressUpdate(values);
      this.owner.apps.add((AppItem)values[0]);
      this.owner.adapter.notifyDataSetChanged();
   }

   public UserAppsLoader(UserAppsFragment owner) {
      this.owner = owner;
   }
}
