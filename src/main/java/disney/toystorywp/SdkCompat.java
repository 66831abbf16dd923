package disney.toystorywp;

import android.os.Build;

public class SdkCompat {
    /** Mode for getSharedPreferences: MODE_MULTI_PROCESS (4) on API 11 and later. */
    public static final int sharedPrefsMode = (Build.VERSION.SDK_INT >= 11) ? 4 : 0;
}
