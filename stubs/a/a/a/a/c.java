// Stand-in for the crash-reporting kit's start-up call (shrunk name); the real kit can't be had here. It does nothing.
package a.a.a.a;

import android.content.Context;

public class c {

	public static void a(Context context, Object... kits) {
	}
}
