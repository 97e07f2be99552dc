/*
 * Declares an abstract, empty subtype of BaseHolder that adds no members.
 */
package unnamed;

public abstract class ExceptionHandlerBase extends BaseHolder {}
