/*
 * Supplies a Result on demand through its single apply method.
 */
package unnamed;

public interface ResultProvider {

    Result apply();
}
