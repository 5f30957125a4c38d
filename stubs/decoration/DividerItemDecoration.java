/*
 * Stand-in for the outside class decoration.DividerItemDecoration, which the fragments use and the
 * first commit does not hold: it hands on to androidx's DividerItemDecoration, vertical.
 */
package decoration;

import android.content.Context;

public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
   public DividerItemDecoration(Context context) {
      super(context, VERTICAL);
   }
}
