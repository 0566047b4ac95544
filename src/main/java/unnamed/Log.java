/*
 * Gives a logging hook whose log method discards its message.
 */
package unnamed;

public class Log
{
    public static void log(final String s) {
    }
}
