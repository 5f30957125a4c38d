package app.appinfo;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.x0;

import com.prashant.packageexplorer.R;

import h.f_2;

/**
 * Opens the row's popup menu, anchored at the clicked view, and routes menu choices for this row's
 * package.
 */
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
      PackageAdapter owner = this.adapter;
      String pkg = this.packageName;
      Context context = this.adapter.context;
      // The clicked view is the anchor, so the popup appears beside the row's menu button.
      x0 popup = new x0(context, view);
      f_2 inflater = new f_2(context);
      // The menu_popup items are inflated into the new popup before it is shown.
      inflater.inflate(R.menu.menu_popup, popup.a);
      // The selection handler gets the adapter, the package name and the row's item.
      popup.c = new MenuItemListener(owner, pkg, item);
      androidx.appcompat.view.menu.i_2 helper = popup.b;
      // Shows the popup menu; it needs an anchor view unless it is already showing.
      if (helper.b()) {
         // already showing
      } else if (helper.f == null) {
         throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
      } else {
         helper.d(0, 0, false, false);
      }
   }

}
