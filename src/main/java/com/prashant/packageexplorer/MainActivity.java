/*
 * Hosts both package-list fragments in one container and switches between them with a two-tab
 * TabLayout. First creation adds both under the tags "user" and "system" and hides the second;
 * re-creation looks them up by those tags instead. The public array is indexed like the tab
 * positions.
 */
package com.prashant.packageexplorer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import app.appinfo.SystemAppsFragment;
import app.appinfo.UserAppsFragment;

/**
 * The start: two tabs, user and system apps. Both fragments stay added, so each keeps its list and
 * its package receiver; the tabs only show one and hide the other. When the activity is recreated,
 * the framework restores them.
 */
public class MainActivity extends AppCompatActivity {
   public Fragment[] fragments;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);
      if (savedInstanceState == null) {
         fragments = new Fragment[] {new UserAppsFragment(this), new SystemAppsFragment(this)};
         getSupportFragmentManager().beginTransaction()
               .add(R.id.container, fragments[0], "user")
               .add(R.id.container, fragments[1], "system")
               .hide(fragments[1])
               .commitNow();
      } else {
         // The framework has restored both fragments with their shown or hidden state.
         fragments = new Fragment[] {getSupportFragmentManager().findFragmentByTag("user"),
               getSupportFragmentManager().findFragmentByTag("system")};
      }
      TabLayout tabs = findViewById(R.id.tabs);
      tabs.addTab(tabs.newTab().setText(R.string.user_apps));
      tabs.addTab(tabs.newTab().setText(R.string.system_apps));
      // The tab is selected before the listener is attached, so restoring the selection fires no
      // show/hide transaction. For example, after re-creation with the system list showing,
      // fragments[0] is hidden and tab 1 is selected.
      tabs.getTabAt(fragments[0].isHidden() ? 1 : 0).select();
      tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
         @Override
         public void onTabSelected(TabLayout.Tab tab) {
            // 1 - position gives the other fragment: tab 0 shows index 0 and hides index 1, and
            // tab 1 does the reverse. A plain commit runs later on the main thread.
            getSupportFragmentManager().beginTransaction()
                  .show(fragments[tab.getPosition()])
                  .hide(fragments[1 - tab.getPosition()])
                  .commit();
         }

         @Override
         public void onTabUnselected(TabLayout.Tab tab) {
         }

         @Override
         public void onTabReselected(TabLayout.Tab tab) {
         }
      });
   }
}
