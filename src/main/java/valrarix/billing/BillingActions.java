package valrarix.billing;

import android.os.Build;

/** Billing constants and a utility method to get action strings. **/

public class BillingActions
{
    public static long lastRestoreTime = -1;

    // Set the default restore interval to 30 seconds.
    public static long restoreIntervalMs = 1000 * 30;

    // Flag value used on SDK 11 and later, 0 otherwise
    public static final int sdkFlags = Build.VERSION.SDK_INT >= 11 ? 4 : 0;

    /**
     * Builds and returns an action based on the specified operation code
     * and packageName.
     * 
     * @param packageName the app's package name used to construct the action
     * @param operationCode the operation code for the request
     * @return a String representing the action
     */
    public static String getActionName( String packageName, RequestType operationCode )
    {
        String action = "";
        switch ( operationCode )
        {
            case CONFIRM_NOTIFICATION:
                action = packageName + "." + "CONFIRM_NOTIFICATION";
                break;

            case GET_PURCHASE_INFORMATION:
                action = packageName + "." + "GET_PURCHASE_INFORMATION";
                break;

            case RESTORE_TRANSACTIONS:
                action = packageName + "." + "RESTORE_TRANSACTIONS";
                break;

            default:
                break;
        }
        return action;
    }
}
