/*
 * Helpers for building shortcuts. Messages go out as long toasts. Icons become bitmaps either by
 * reusing a BitmapDrawable's existing bitmap or by drawing the drawable onto a new ARGB_8888
 * bitmap of its intrinsic size.
 */
package app.appinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

/**
 * Messages and icon conversion for PackageAdapter.createShortcut.
 */
public final class ShortcutHelper {

   public static void showMessage(Context context, String message) {
      Toast.makeText(context, message, Toast.LENGTH_LONG).show();
   }

   /**
    * A BitmapDrawable's own bitmap, any other drawable drawn at its intrinsic size, or null when
    * the drawable has no size.
    */
   public static Bitmap toBitmap(Drawable drawable) {
      if (drawable instanceof BitmapDrawable && ((BitmapDrawable)drawable).getBitmap() != null) {
         return ((BitmapDrawable)drawable).getBitmap();
      }
      int width = drawable.getIntrinsicWidth();
      int height = drawable.getIntrinsicHeight();
      // Drawables without an intrinsic size report -1, and createBitmap throws on a width or
      // height of zero or less, so such drawables give null instead.
      if (width <= 0 || height <= 0) {
         return null;
      }
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, width, height);
      drawable.draw(canvas);
      return bitmap;
   }
}
