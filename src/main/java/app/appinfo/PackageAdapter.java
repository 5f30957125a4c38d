/*
 * Binds AppItem rows to RecyclerView cards and supports search filtering. items is the list shown
 * and allItems is the full set. Both start as the very list the owning fragment's loader fills, so
 * added rows appear in both. Each bind attaches new copy, details, launch and menu listeners, and
 * these reach back into this adapter for its context and clipboard. getFilter returns a
 * PackageFilter that later replaces items, and createShortcut is the menu's path to pinning a
 * launcher shortcut.
 */
package app.appinfo;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.prashant.packageexplorer.R;

import java.util.ArrayList;
import java.util.List;

public final class PackageAdapter extends RecyclerView.Adapter implements Filterable {
   /**
    * Rows currently displayed; a filter may replace this with another list.
    */
   public List<AppItem> items;
   /**
    * The full, unfiltered list; it is the same object passed to the constructor, so additions made
    * by the loader show here.
    */
   public List<AppItem> allItems;
   public Context context;
   public ClipboardManager clipboard;

   public PackageAdapter(Context context, ArrayList<AppItem> items) {
      this.items = items;
      this.allItems = items;
      this.context = context;
      // One clipboard service shared by every CopyClickListener.
      this.clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout, parent, false);
      return new PackageAdapter.AppViewHolder(view);
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      AppItem item = this.items.get(position);
      PackageAdapter.AppViewHolder h = (PackageAdapter.AppViewHolder)holder;
      // Recomputed on every bind, so a package that gains or loses a launcher activity shows or
      // hides its launch chip when its row is redrawn.
      item.launchable = this.context.getPackageManager().getLaunchIntentForPackage(item.packageName) != null;
      h.labelView.setText(item.label);
      h.iconView.setImageDrawable(item.icon);
      h.packageView.setText(item.packageName);
      // Listeners are rebuilt on each bind, so a recycled view never keeps the previous row's
      // package.
      final String pkg = item.packageName;
      h.launchChip.setVisibility(item.launchable ? View.VISIBLE : View.GONE);
      h.launchChip.setOnClickListener(new LaunchClickListener(this, pkg));

      h.copyChip.setOnClickListener(new CopyClickListener(this, pkg));

      h.detailsChip.setOnClickListener(new DetailsClickListener(this, pkg));

      h.menuButton.setOnClickListener(new MenuClickListener(this, pkg, item));
   }

   @Override
   public final int getItemCount() {
      return this.items.size();
   }

   @Override
   public final Filter getFilter() {
      // Returns a new filter on each call, and that filter copies allItems as it stands at this
      // moment.
      return new PackageFilter(this);
   }

   /**
    * Asks the launcher to pin a shortcut that opens the package; the package name is the shortcut
    * id and the app label its short label.
    */
   public final void createShortcut(String packageName) {
      PackageManager packageManager = context.getPackageManager();

      PackageInfo info;
      try {
         info = packageManager.getPackageInfo(packageName, 0);

         Intent launchIntent = packageManager.getLaunchIntentForPackage(info.packageName);
         int sdk = Build.VERSION.SDK_INT;
         // Below API 25 (N_MR1), only a message is passed to ShortcutHelper and no shortcut is
         // requested.
         if (sdk < Build.VERSION_CODES.N_MR1) {
            ShortcutHelper.showMessage(context, "This will work on Android 9 or above.");

         } else {
            Drawable appIcon = info.applicationInfo.loadIcon(packageManager);

            Icon icon;
            // When the app's drawable cannot be turned into a bitmap, the bundled ic_short_icon is
            // used instead.
            if (ShortcutHelper.toBitmap(appIcon) != null) {
               icon = Icon.createWithBitmap(ShortcutHelper.toBitmap(appIcon));
            } else {
               icon = Icon.createWithResource(this.context, R.drawable.ic_short_icon);
            }

            ShortcutManager shortcutManager = (ShortcutManager)this.context.getSystemService(Context.SHORTCUT_SERVICE);

            // Pinning needs API 26 (O). Below that, and for packages with no launch intent, a
            // message is shown in place of the request.
            if (sdk < Build.VERSION_CODES.O) {
               ShortcutHelper.showMessage(context, "This will work on Android 9 or above.");
            } else if (launchIntent == null) {
               ShortcutHelper.showMessage(context, "This app has no launcher activity, so it can't have a shortcut.");
            } else {
               // If the shortcut service is missing or the launcher cannot pin shortcuts, nothing
               // happens and no message is shown.
               if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {

                  // The package name serves as the shortcut id, so repeated requests for one
                  // package share the same id.
                  ShortcutInfo shortcut = (new ShortcutInfo.Builder(this.context, info.packageName)).setShortLabel(info.applicationInfo.loadLabel(packageManager).toString()).setIcon(icon).setIntent(launchIntent).build();

                  // A null result intent means the app gets no callback when the user accepts the
                  // pin.
                  shortcutManager.requestPinShortcut(shortcut, null);
               }
            }
         }

      } catch (PackageManager.NameNotFoundException e) {
         // getPackageInfo throws this when no installed package has that name, for example one
         // removed after the list was built.
         String message = "Error while creating shortcut\n" + e.toString();

         e.printStackTrace();
         ShortcutHelper.showMessage(this.context, message);
      }

   }


   /**
    * Looks up each row's views once per inflated list_layout, so binding never calls findViewById.
    */
   public static final class AppViewHolder extends RecyclerView.ViewHolder {
      public ImageView iconView;
      public TextView labelView;
      public TextView packageView;
      public Chip copyChip;
      public Chip detailsChip;
      public Chip launchChip;
      public ImageButton menuButton;

      public AppViewHolder(View view) {
         super(view);
         this.iconView = view.findViewById(R.id.app_icon);
         this.labelView = view.findViewById(R.id.app_label);
         this.packageView = view.findViewById(R.id.app_pkg);
         this.copyChip = view.findViewById(R.id.chip1);
         this.detailsChip = view.findViewById(R.id.chip2);
         this.launchChip = view.findViewById(R.id.chip3);
         this.menuButton = view.findViewById(R.id.imageButton);
      }

   }
}
