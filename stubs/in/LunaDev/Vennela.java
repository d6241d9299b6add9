// Stand-in for the in.LunaDev Vennela library, which no registry serves: a plain stand-in that does nothing.
package in.LunaDev;

import android.app.Activity;

public class Vennela {
    public static void Luna(Activity activity) {
    }
}
