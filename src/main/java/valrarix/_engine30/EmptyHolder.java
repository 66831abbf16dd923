/*
 * A class with no state or behaviour beyond a public no-argument constructor.
 */
package valrarix._engine30;

public class EmptyHolder 
{
	public EmptyHolder() {}
}
