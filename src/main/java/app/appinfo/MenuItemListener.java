/*
 * Handles picks from a row's popup menu. The create_shortcut item asks the adapter to pin a
 * shortcut for the row's package, and every other item is reported as unhandled.
 */
package app.appinfo;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.prashant.packageexplorer.R;

public final class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
   public final PackageAdapter adapter;
   public final String packageName;

   public MenuItemListener(PackageAdapter adapter, String packageName, AppItem item) {
      this.adapter = adapter;
      this.packageName = packageName;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem menuItem) {
      if (menuItem.getItemId() == R.id.create_shortcut) {
         this.adapter.createShortcut(this.packageName);
         return true;
      }
      // Returning false tells the popup that this item was not consumed here.
      return false;
   }
}
