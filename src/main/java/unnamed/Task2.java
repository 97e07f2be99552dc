/*
 * Declares a single no-argument run method; it does not extend Runnable.
 */
package unnamed;

public abstract interface Task2 {
    public abstract void run();
}
