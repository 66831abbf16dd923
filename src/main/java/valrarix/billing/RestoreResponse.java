package valrarix.billing;

/** The market's answer to a restore transactions request. **/

public class RestoreResponse
{
}
