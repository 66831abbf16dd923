package valrarix.billing;

import android.content.Context;

import java.util.HashMap;

/** Registry of the billing observers, by ID. **/

public class PurchaseManager
{
    private static final HashMap<String, BillingObserver> observers = new HashMap<String, BillingObserver>();

    public static synchronized void registerObserver( BillingObserver observer )
    {
        observers.put(observer.getId(),observer);
    }

    public static synchronized void unregisterObserver( String id )
    {
        observers.remove(id);
    }

    public static synchronized boolean hasObservers()
    {
        return !observers.isEmpty();
    }

    /**
     * Called before the market is asked for the transaction history.
     */
    public static void prepareRestore()
    {
        Log.debug(Tag,"PurchaseManager.prepareRestore()");
    }

    /**
     * Posts the purchase state change to every registered observer, on the observer's Handler.
     */
    public static synchronized void notifyPurchaseStateChanged( Context context, PurchaseState purchaseState, String itemId, String orderId, long purchaseTime, String developerPayload, String identifier, BillingService service )
    {
        for ( BillingObserver observer : observers.values() )
        {
            observer.handler.post(new NotifyTask(observer,purchaseState,itemId,1,purchaseTime,developerPayload));
        }
    }

    private static final String Tag = "App Market";
}
