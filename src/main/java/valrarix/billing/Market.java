package valrarix.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Control class for in-app billing.
 */
@SuppressWarnings({"FieldCanBeLocal"})
public class Market
{
    public static int MODE_DEFAULT = 0;
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    public static int MODE_THREE = 3;
    public static int MODE_FOUR = 4;
    public static int MODE_FIVE = 5;

    private static BillingService billingService = null;
    private static Context context;
    static boolean billingSupported = false;
    private static boolean simulatePurchases = false;
    private static boolean initialized = false;
    private static boolean transactionsRestored = false;

    /**
     * Registers the MarketPurchaseObserver
     * Call this from Activity.onStart()
     * @param activity activity that will receive state change callbacks
     * @param listener listener to receive purchase event callbacks
     * @return ID for the registered observer
     */
    public static String register( Activity activity, MarketListener listener )
    {
        Log.debug(Tag,"Market.register() - Registering purchase observer");
        MarketPurchaseObserver purchaseObserver = new MarketPurchaseObserver(activity,new Handler(),listener);
        PurchaseManager.registerObserver(purchaseObserver);
        restoreTransactions();
        return purchaseObserver.getId();
    }

    /**
     * Destroy the market
     */
    public static void destroy()
    {
        if ( !PurchaseManager.hasObservers() )
        {
            if ( billingService != null )
            {
                Log.debug(Tag,"Market.destroy() - Unbinding billing service");
                billingService.unbind();
            }
            else
            {
                Log.warn(Tag,"Market.destroy() - No billing service to unbind");
            }
            initialized = false;
        }
    }

    /**
     * Set the mode to purchase items.
     * @param mode to purchase items with
     */
    public static void setMode( int mode )
    {
        Preferences.mode = mode;
    }

    /**
     * Unregister the MarketPurchaseObserver.
     * Call this from Activity.onStop()
     * @param observerId ID of the observer to unregister
     */
    public static void unregister( String observerId )
    {
        Log.debug(Tag,"Market.unregister() - Unregistering purchase observer");
        PurchaseManager.unregisterObserver(observerId);
    }

    /**
     * Simulated purchases are always left disabled, whatever is passed.
     * @param enabled ignored
     */
    public static void setSimulatedPurchases( boolean enabled )
    {
        simulatePurchases = false;
    }

    /**
     * Initialize Market and bind to the BillingService
     * @param appContext application context
     * @param serviceClass service class
     * @return true if initialized, false if already initialized
     */
    public static boolean initialize( Context appContext, Class serviceClass )
    {
        Log.debug(Tag,"Market.initialize() - initialized = "+initialized);
        boolean justInitialized = false;
        if ( !initialized )
        {
            context = appContext;

            if ( billingService == null )
            {
                try
                {
                    billingService = (BillingService) serviceClass.newInstance();
                }
                catch ( Exception e )
                {
                    Log.error(Tag,"Market.initialize() - Failed to instantiate market service.");
                    return false;
                }
                billingService.setContext(context);
            }

            billingService.bind();
            initialized = true;
            justInitialized = true;
        }
        return justInitialized;
    }

    /**
     * Triggers an in-app item purchase.
     * @param item item id
     * @param purchaseObserverId observer id
     * @return true if the purchase request was made
     */
    public static boolean purchase( String item, String purchaseObserverId )
    {
        boolean ok;
        if ( !simulatePurchases )
        {
            Log.debug(Tag,"Market.purchase( item="+item+", purchaseObserverId="+purchaseObserverId+" )");
            ok = billingService.requestPurchase(item,null,purchaseObserverId);
        }
        else
        {
            Log.debug(Tag,"Market.purchase( item="+item+", purchaseObserverId="+purchaseObserverId+" ) [SIMULATED]");  
            PurchaseManager.notifyPurchaseStateChanged( context, PurchaseState.PURCHASED, item, "", 0, "", billingService.getIdentifier(), billingService );
            ok = true;
        }
        return ok;
    }

    public static boolean isBillingSupported()
    {
        return billingSupported;
    }

    public static ArrayList getPurchases()
    {
        TransactionLog transactionLog = new TransactionLog(billingService.getIdentifier(), context);
        return transactionLog.getPurchases();
    }

    /**
     * Queries the market for transaction history.
     * @return false if billing is not supported or the restore request failed
     */
    static boolean restoreTransactions()
    {
        boolean ok = true;
        if ( !simulatePurchases )
        {
            if ( billingSupported )
            {
                long currentTimeMillis = System.currentTimeMillis();
                TransactionLog transactionLog = new TransactionLog(billingService.getIdentifier(), context);
                boolean pendingTransactions = transactionLog.hasPendingTransactions();
                if ( currentTimeMillis - transactionLog.getLastRestoreTime() > BillingActions.restoreIntervalMs )
                {
                    Log.debug(Tag, "Market: Restoring transactions.");
                    transactionLog.setLastRestoreTime(currentTimeMillis);

                    if ( !pendingTransactions )
                    {
                        if ( billingSupported )
                        {
                            PurchaseManager.prepareRestore();
                        }
                    }

                    ok = billingService.restoreTransactions();
                }
                else
                {
                    Log.debug(Tag, "Market: Restore transactions too soon, try again later.");
                }
            }
            else
            {
                ok = false;
            }
        }
        return ok;
    }

    private static final String Tag = "App Market";
}
