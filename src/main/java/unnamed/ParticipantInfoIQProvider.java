/*
 * Adds nothing to BaseProvider; all behaviour is inherited from it.
 */
package unnamed;

public final class ParticipantInfoIQProvider extends BaseProvider
{
}
