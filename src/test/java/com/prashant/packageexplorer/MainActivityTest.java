/*
 * Robolectric tests of MainActivity and its two package-list fragments. Before each test, start
 * installs two user packages and one system package, gives only alpha a launcher activity, builds
 * the activity and waits until both fragments stop loading. The tests cover tab switching and
 * restoration, which packages each tab lists, reloads after package broadcasts, a view rebuilt
 * mid-load, search, the row chips and shortcut pinning. Loads run off the main thread, so checks
 * poll through await, which idles the main looper between tries.
 */
package com.prashant.packageexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import app.appinfo.AppItem;
import app.appinfo.PackageAdapter;
import app.appinfo.PackageFilter;
import app.appinfo.SystemAppsFragment;
import app.appinfo.UserAppsFragment;
import app.appinfo.UserAppsLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
   private Context app;
   /**
    * Kept so a test can recreate the activity; loaded then refreshes activity, user and system
    * from it.
    */
   private ActivityController<MainActivity> controller;
   private MainActivity activity;
   private UserAppsFragment user;
   private SystemAppsFragment system;

   @Before
   public void start() throws Exception {
      app = RuntimeEnvironment.getApplication();
      install("com.example.alpha", "Alpha", 0);
      install("com.example.beta", "Beta", 0);
      install("com.example.sys", "Sysco", ApplicationInfo.FLAG_SYSTEM);
      // Only alpha gets an ACTION_MAIN activity with CATEGORY_LAUNCHER, so the launch-chip and
      // shortcut tests see alpha as launchable and beta as not.
      ComponentName main = new ComponentName("com.example.alpha", "com.example.alpha.Main");
      IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
      launcher.addCategory(Intent.CATEGORY_LAUNCHER);
      shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
      shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
      // setup runs create, start and resume, which adds both fragments and begins their loads.
      controller = Robolectric.buildActivity(MainActivity.class).setup();
      loaded();
   }

   private void loaded() throws InterruptedException {
      activity = controller.get();
      // These are read from the activity's array, so after a recreate they are the restored
      // instances, not the old ones.
      user = (UserAppsFragment)activity.fragments[0];
      system = (SystemAppsFragment)activity.fragments[1];
      await(() -> !user.loading && !system.loading);
   }

   private void install(String packageName, String label, int flags) {
      PackageInfo info = new PackageInfo();
      info.packageName = packageName;
      info.versionName = "1.2";
      info.applicationInfo = new ApplicationInfo();
      info.applicationInfo.packageName = packageName;
      info.applicationInfo.nonLocalizedLabel = label;
      info.applicationInfo.flags = flags;
      info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
      shadowOf(app.getPackageManager()).installPackage(info);
   }

   /**
    * Tries up to 500 times, sleeping 10 ms and then running queued main-thread work each time. A
    * condition therefore has about five seconds before the final assert fails.
    */
   static void await(BooleanSupplier done) throws InterruptedException {
      for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
         Thread.sleep(10);
         // Results posted to the main looper from a background thread run only when the test idles
         // it.
         shadowOf(Looper.getMainLooper()).idle();
      }
      // Checked once more after the loop, so success on the last pass still counts and a timeout
      // fails here.
      assertTrue(done.getAsBoolean());
   }

   /**
    * Keeps the adapter's item order, so tests can compare whole lists as well as membership.
    */
   private static List<String> packages(PackageAdapter adapter) {
      List<String> names = new ArrayList<>();
      for (AppItem item : adapter.items) {
         names.add(item.packageName);
      }
      return names;
   }

   /** Lays the list out as the screen would and gives the row that shows the package. */
   private static PackageAdapter.AppViewHolder row(RecyclerView recycler, String packageName) {
      // 1080 by 4000 pixels is tall enough for every row of these few packages to be bound, so the
      // loop below finds any of them among the attached children.
      recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
      recycler.layout(0, 0, 1080, 4000);
      for (int i = 0; i < recycler.getChildCount(); i++) {
         PackageAdapter.AppViewHolder holder =
               (PackageAdapter.AppViewHolder)recycler.getChildViewHolder(recycler.getChildAt(i));
         // Rows are matched on packageView's text, so this relies on that view showing the package
         // name.
         if (holder.packageView.getText().toString().equals(packageName)) {
            return holder;
         }
      }
      throw new AssertionError("no row for " + packageName);
   }

   @Test
   public void startsWithUserAndSystemTabs() {
      TabLayout tabs = activity.findViewById(R.id.tabs);
      assertEquals(2, tabs.getTabCount());
      assertEquals("User apps", tabs.getTabAt(0).getText().toString());
      assertEquals("System apps", tabs.getTabAt(1).getText().toString());
      assertTrue(user.isVisible() && system.isHidden());
      tabs.getTabAt(1).select();
      // The tab listener uses a plain commit, so the looper is idled before visibility is checked.
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(system.isVisible() && user.isHidden());
   }

   @Test
   public void recreatedActivityRestoresItsTwoTabs() throws Exception {
      ((TabLayout)activity.findViewById(R.id.tabs)).getTabAt(1).select();
      shadowOf(Looper.getMainLooper()).idle();
      // Recreation saves state and builds a new activity, so onCreate takes its restore branch.
      // loaded then rebinds to the restored fragments and waits for their loads.
      controller.recreate();
      loaded();
      // Two fragments, not four, shows that the restore branch added no duplicates.
      assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
      // Tab 1 comes back selected because the restored user fragment is still hidden.
      assertEquals(1, ((TabLayout)activity.findViewById(R.id.tabs)).getSelectedTabPosition());
      assertTrue(system.isVisible() && user.isHidden());
      assertTrue(packages(user.adapter).contains("com.example.alpha"));
      assertTrue(packages(system.adapter).contains("com.example.sys"));
   }

   @Test
   public void userTabListsPackagesWithoutSystemFlag() {
      List<String> names = packages(user.adapter);
      assertTrue(names.contains("com.example.alpha") && names.contains("com.example.beta"));
      assertTrue(!names.contains("com.example.sys"));
      PackageAdapter.AppViewHolder holder = row(user.recycler, "com.example.alpha");
      assertEquals("Alpha", holder.labelView.getText().toString());
      // Only checks that some icon is set, since install gives alpha no icon of its own.
      assertTrue(holder.iconView.getDrawable() != null);
   }

   @Test
   public void systemTabListsPackagesWithSystemFlag() {
      List<String> names = packages(system.adapter);
      assertTrue(names.contains("com.example.sys"));
      assertTrue(!names.contains("com.example.alpha") && !names.contains("com.example.beta"));
      assertEquals("Sysco", row(system.recycler, "com.example.sys").labelView.getText().toString());
   }

   @Test
   public void packageBroadcastsReloadBothTabs() throws Exception {
      install("com.example.gamma", "Gamma", 0);
      install("com.example.core", "Core", ApplicationInfo.FLAG_SYSTEM);
      // Only one broadcast is sent, naming gamma, yet the wait also expects core in the system
      // list. That one broadcast must therefore reload both fragments' lists.
      app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gamma")));
      await(() -> packages(user.adapter).contains("com.example.gamma")
            && packages(system.adapter).contains("com.example.core") && !user.loading && !system.loading);
      // The package is removed from the package manager first, so the reload triggered by the
      // broadcast no longer finds it.
      shadowOf(app.getPackageManager()).removePackage("com.example.beta");
      app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.beta")));
      await(() -> !packages(user.adapter).contains("com.example.beta") && !user.loading);
   }

   @Test
   public void viewRebuiltDuringLoadKeepsRowsAlreadyPublished() throws Exception {
      List<String> all = packages(user.adapter);
      PausedExecutorService background = new PausedExecutorService();
      // The paused executor holds the loader's background work until runAll, so the test decides
      // when it runs.
      ShadowPausedAsyncTask.overrideExecutor(background);
      new UserAppsLoader(user).execute();
      background.runAll();
      // Runs the main thread only until the loader has published its first row.
      while (user.apps.isEmpty()) {
         shadowOf(Looper.getMainLooper()).runOneTask();
      }
      FragmentManager fragments = activity.getSupportFragmentManager();
      // Detaching and reattaching destroys and rebuilds the fragment's view while the rest of the
      // load is still queued. The finished list must equal the one from setup, with no rows lost
      // or doubled.
      fragments.beginTransaction().detach(user).commitNow();
      fragments.beginTransaction().attach(user).commitNow();
      await(() -> !user.loading);
      assertEquals(all, packages(user.adapter));
   }

   @Test
   public void searchNarrowsByLabelIgnoringCase() throws Exception {
      int all = user.adapter.getItemCount();
      SearchView search = user.rootView.findViewById(R.id.searchView1);
      // Filtering runs on a worker thread, so it leaves the shown list for publishResults to set.
      ((PackageFilter)user.adapter.getFilter()).performFiltering("ALP");
      assertEquals(all, user.adapter.getItemCount());
      // Passing false only sets the query text without submitting it. Filter results are published
      // on the main thread, hence the wait.
      search.setQuery("ALP", false);
      // Of the user labels Alpha and Beta, only Alpha contains "ALP" when case is ignored.
      await(() -> packages(user.adapter).equals(List.of("com.example.alpha")));
      // An empty query brings back every row counted before filtering.
      search.setQuery("", false);
      await(() -> user.adapter.getItemCount() == all);
   }

   @Test
   public void copyChipPutsPackageNameOnClipboard() {
      // performClick runs the click handler at once, so the clipboard and toast are checked
      // without idling.
      row(user.recycler, "com.example.beta").copyChip.performClick();
      ClipboardManager clipboard = (ClipboardManager)app.getSystemService(Context.CLIPBOARD_SERVICE);
      assertEquals("com.example.beta", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
      assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
   }

   @Test
   public void launchChipShowsOnlyForLaunchablePackagesAndStartsThem() {
      // Beta has no launcher activity from start, so its chip is GONE rather than merely
      // invisible.
      assertEquals(View.GONE, row(user.recycler, "com.example.beta").launchChip.getVisibility());
      PackageAdapter.AppViewHolder alpha = row(user.recycler, "com.example.alpha");
      assertEquals(View.VISIBLE, alpha.launchChip.getVisibility());
      alpha.launchChip.performClick();
      // The shadow records the intent passed to startActivity instead of launching it.
      Intent started = shadowOf(activity).getNextStartedActivity();
      assertEquals("com.example.alpha.Main", started.getComponent().getClassName());
   }

   @Test
   public void detailsChipOpensAppDetailsForThePackage() {
      row(user.recycler, "com.example.beta").detailsChip.performClick();
      Intent started = shadowOf(activity).getNextStartedActivity();
      assertEquals(AppDetails.class.getName(), started.getComponent().getClassName());
      assertEquals("com.example.beta", started.getStringExtra("packageName"));
   }

   @Test
   public void rowMenuPinsShortcutToThePackage() {
      row(user.recycler, "com.example.alpha").menuButton.performClick();
      // Idles so the popup is showing before its window is fetched.
      shadowOf(Looper.getMainLooper()).idle();
      ListView menu = (ListView)shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
            .getContentView();
      assertEquals("Create shortcut", ((MenuItem)menu.getAdapter().getItem(0)).getTitle().toString());
      // The first item is clicked by position. The pinned shortcut is expected to use the package
      // name as its id, the label as its short label and alpha's launcher activity as its target.
      menu.performItemClick(null, 0, menu.getItemIdAtPosition(0));
      List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
      assertEquals(1, pinned.size());
      assertEquals("com.example.alpha", pinned.get(0).getId());
      assertEquals("Alpha", pinned.get(0).getShortLabel().toString());
      assertEquals("com.example.alpha.Main", pinned.get(0).getIntent().getComponent().getClassName());
   }

   @Test
   public void shortcutForRemovedPackageShowsError() {
      shadowOf(app.getPackageManager()).removePackage("com.example.beta");
      // Called directly, without a row, for a package the manager no longer knows. The toast has a
      // fixed first line followed by text naming the exception.
      user.adapter.createShortcut("com.example.beta");
      assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error while creating shortcut\n"));
      assertTrue(ShadowToast.getTextOfLatestToast().contains("NameNotFoundException"));
   }

   @Test
   public void shortcutForPackageWithoutLauncherShowsMessage() {
      // Beta is installed but has no launcher activity, so a message is shown and nothing is
      // pinned.
      user.adapter.createShortcut("com.example.beta");
      assertEquals("This app has no launcher activity, so it can't have a shortcut.",
            ShadowToast.getTextOfLatestToast());
      assertTrue(app.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());
   }
}
