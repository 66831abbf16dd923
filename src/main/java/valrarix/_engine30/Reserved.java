/*
 * Declares an empty final class with no fields or methods.
 */
package valrarix._engine30;

public final class Reserved {
}
