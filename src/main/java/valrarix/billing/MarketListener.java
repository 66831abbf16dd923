package valrarix.billing;

public interface MarketListener
{
    /**
     * Called back after a request to restore transactions.
     * @param success true if the transactions were successfully restored,
     * false if they were not.
     */
    public void onRestoreResult( boolean success );

    /**
     * Called back after all the transactions through restore have been processed.
     */
    public void onRestoreFinished();

    /**
     * Called when the BillingService finished responding to the supported query.
     * @param supported true if in-app billing is supported.
     */
    public void onBillingSupported( boolean supported );

    /**
     * Called when an in app billing purchase completed.
     * @param itemId Id of the item that was purchased.
     * @param success Whether or not it succeeded.
     */
    public void onPurchaseResult( String itemId, boolean success );
}
