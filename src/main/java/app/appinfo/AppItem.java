/*
 * Holds one package's row data: its icon, label and package name, plus a launch flag that the
 * adapter refreshes each time the row is bound.
 */
package app.appinfo;

import android.graphics.drawable.Drawable;

public final class AppItem {
   public Drawable icon;
   public String label;
   public String packageName;
   public Boolean launchable;

   public AppItem(Drawable icon, String label, String packageName) {
      this.icon = icon;
      this.label = label;
      this.packageName = packageName;
      this.launchable = false;
   }
}
