package unnamed;

/**
 * Something that can be ranked against options; ValueSource says how.
 */
public interface RankingBase {
}
