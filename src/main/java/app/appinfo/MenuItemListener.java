package app.appinfo;

import androidx.appcompat.widget.x0;

/**
 * Keeps the adapter and package name of the row whose menu was opened.
 */
public final class MenuItemListener implements x0.a_2 {
   public final PackageAdapter adapter;
   public final String packageName;

   public MenuItemListener(PackageAdapter adapter, String packageName, AppItem item) {
      this.adapter = adapter;
      this.packageName = packageName;
   }
}
