/*
 * Looks up the package named in the launching intent through PackageManager and fills an icon, a
 * label and one multi-line text block from its PackageInfo and ApplicationInfo. A failed lookup
 * returns early after setting only the label and the text, so the icon view is left as it was.
 */
package com.prashant.packageexplorer;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows the details of the package named by the "packageName" extra, or a message when that package
 * is no longer installed.
 */
public class AppDetails extends AppCompatActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_details);
      String packageName = getIntent().getStringExtra("packageName");
      TextView label = findViewById(R.id.details_label);
      TextView text = findViewById(R.id.details_text);
      PackageManager pm = getPackageManager();
      PackageInfo info;
      try {
         // Flags 0 request no optional sections, which is enough because only the base fields and
         // applicationInfo are read below.
         info = pm.getPackageInfo(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
         label.setText(packageName);
         text.setText("This package is not installed.");
         return;
      }
      // Uses the default locale's date-time style; firstInstallTime and lastUpdateTime are epoch
      // milliseconds, so each is wrapped in a Date to format it.
      DateFormat format = DateFormat.getDateTimeInstance();
      ((ImageView)findViewById(R.id.details_icon)).setImageDrawable(info.applicationInfo.loadIcon(pm));
      label.setText(info.applicationInfo.loadLabel(pm));
      text.setText("Package name: " + info.packageName
            + "\nVersion name: " + info.versionName
            + "\nVersion code: " + info.versionCode
            + "\nTarget SDK: " + info.applicationInfo.targetSdkVersion
            + "\nFirst installed: " + format.format(new Date(info.firstInstallTime))
            + "\nLast updated: " + format.format(new Date(info.lastUpdateTime))
            + "\nAPK path: " + info.applicationInfo.sourceDir);
   }
}
