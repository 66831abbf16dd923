package valrarix.billing;

/** The market's answer to a purchase request. **/

public class PurchaseResponse
{
    public String productId;
}
