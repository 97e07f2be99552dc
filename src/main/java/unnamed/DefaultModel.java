/*
 * A BaseModel subclass that adds nothing and keeps all inherited behavior.
 */
package unnamed;

public class DefaultModel extends BaseModel {
}
