/*
 * Handles clicks on a row's details chip. It starts the AppDetails activity from the adapter's
 * context and passes the row's package name in the "packageName" extra.
 */
package app.appinfo;

import android.content.Intent;
import android.view.View;

import com.prashant.packageexplorer.AppDetails;

public final class DetailsClickListener implements View.OnClickListener {
   public final PackageAdapter adapter;
   public final String packageName;

   public DetailsClickListener(PackageAdapter adapter, String packageName) {
      this.adapter = adapter;
      this.packageName = packageName;
   }

   @Override
   public final void onClick(View v) {
      Intent intent = new Intent(this.adapter.context, AppDetails.class);
      intent.putExtra("packageName", this.packageName);
      // NEW_TASK lets startActivity run from the adapter's context, which is typed as a plain
      // Context and need not be an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.adapter.context.startActivity(intent);
   }
}
