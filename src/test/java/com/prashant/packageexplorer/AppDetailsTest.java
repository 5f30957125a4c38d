/*
 * Robolectric tests that open AppDetails through an intent. One installs a package into the shadow
 * PackageManager and checks the label and every line of the details text. The other names a
 * package that was never installed and expects the not-installed message.
 */
package com.prashant.packageexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDetailsTest {

   private static AppDetails open(String packageName) {
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetails.class);
      intent.putExtra("packageName", packageName);
      // setup drives the activity through create, start and resume, so onCreate has filled the
      // views before get returns.
      return Robolectric.buildActivity(AppDetails.class, intent).setup().get();
   }

   @Test
   public void showsTheDetailsOfAnInstalledPackage() {
      PackageInfo info = new PackageInfo();
      info.packageName = "com.example.alpha";
      info.versionName = "1.2";
      info.versionCode = 12;
      info.applicationInfo = new ApplicationInfo();
      info.applicationInfo.packageName = info.packageName;
      // loadLabel returns nonLocalizedLabel when it is set, so the label view should read Alpha.
      info.applicationInfo.nonLocalizedLabel = "Alpha";
      info.applicationInfo.targetSdkVersion = 33;
      info.applicationInfo.sourceDir = "/data/app/alpha/base.apk";
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
      AppDetails details = open("com.example.alpha");
      assertEquals("Alpha", ((TextView)details.findViewById(R.id.details_label)).getText().toString());
      String text = ((TextView)details.findViewById(R.id.details_text)).getText().toString();
      // The dates depend on locale formatting, so only their prefixes are checked; the other lines
      // are matched in full.
      for (String line : new String[] {"Package name: com.example.alpha", "Version name: 1.2",
            "Version code: 12", "Target SDK: 33", "First installed: ", "Last updated: ",
            "APK path: /data/app/alpha/base.apk"}) {
         // Passing the whole text as the message shows what was rendered when a line is missing.
         assertTrue(text, text.contains(line));
      }
   }

   @Test
   public void saysSoWhenThePackageIsGone() {
      AppDetails details = open("com.example.gone");
      assertEquals("This package is not installed.",
            ((TextView)details.findViewById(R.id.details_text)).getText().toString());
   }
}
