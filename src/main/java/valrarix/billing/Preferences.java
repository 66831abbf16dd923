package valrarix.billing;

/** Billing settings. **/

public class Preferences
{
    // Mode to purchase items with, set by Market.setMode()
    public static int mode = 0;
}
