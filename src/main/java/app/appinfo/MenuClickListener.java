/*
 * Handles clicks on a row's overflow button. It builds a PopupMenu anchored at the clicked view
 * and fills it from menu_popup. Item picks go to a MenuItemListener that carries the same adapter,
 * package and item.
 */
package app.appinfo;

import android.content.Context;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.prashant.packageexplorer.R;

public final class MenuClickListener implements View.OnClickListener {
   public final PackageAdapter adapter;
   public final String packageName;
   public final AppItem item;

   public MenuClickListener(PackageAdapter adapter, String packageName, AppItem item) {
      this.adapter = adapter;
      this.packageName = packageName;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      Context context = this.adapter.context;
      PopupMenu popup = new PopupMenu(context, view);
      MenuInflater inflater = new MenuInflater(context);
      // The menu is inflated into popup.getMenu() before show(), so the popup opens with its items
      // in place.
      inflater.inflate(R.menu.menu_popup, popup.getMenu());
      popup.setOnMenuItemClickListener(new MenuItemListener(this.adapter, this.packageName, this.item));
      // Shows the popup menu beside its anchor.
      popup.show();
   }

}
