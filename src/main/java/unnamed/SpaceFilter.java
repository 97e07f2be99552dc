package unnamed;

/**
 * Chooses the spaces a listing keeps.
 */
public interface SpaceFilter {

    boolean accept(Space space);

    /** Keeps the one space that a listing is about; kind names the listing. */
    final class InSpace implements SpaceFilter {
        public final Space space;
        public final byte kind;

        public InSpace(Space space, byte kind) {
            this.space = space;
            this.kind = kind;
        }

        @Override
        public boolean accept(Space candidate) {
            return candidate != null && candidate.id.equals(space.id);
        }
    }
}
