/*
 * Handles clicks on a row's copy chip. It puts the row's package name on the clipboard as plain
 * text, using the adapter's shared ClipboardManager, and confirms with a short toast.
 */
package app.appinfo;

import android.content.ClipData;
import android.view.View;
import android.widget.Toast;

public final class CopyClickListener implements View.OnClickListener {
   public final PackageAdapter adapter;
   public final String packageName;

   public CopyClickListener(PackageAdapter adapter, String packageName) {
      this.adapter = adapter;
      this.packageName = packageName;
   }

   @Override
   public final void onClick(View v) {
      ClipData data = ClipData.newPlainText("text", this.packageName);
      this.adapter.clipboard.setPrimaryClip(data);
      Toast.makeText(this.adapter.context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
   }
}
