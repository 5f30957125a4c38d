/*
 * Handles clicks on a row's launch chip by asking the package manager for the package's launch
 * intent and starting it in a new task.
 */
package app.appinfo;

import android.content.Intent;
import android.view.View;

public final class LaunchClickListener implements View.OnClickListener {
   public final PackageAdapter adapter;
   public final String packageName;

   public LaunchClickListener(PackageAdapter adapter, String packageName) {
      this.adapter = adapter;
      this.packageName = packageName;
   }

   @Override
   public final void onClick(View v) {
      // The adapter shows this chip only when this same lookup returned non-null during binding.
      Intent launchIntent = this.adapter.context.getPackageManager().getLaunchIntentForPackage(this.packageName);
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.adapter.context.startActivity(launchIntent);
   }
}
