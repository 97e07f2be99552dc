package unnamed;

public interface ValueSource extends RankingBase {
  int rank(Options2 params);

  /**
   * The sources that the value may be resolved from.
   */
  java.util.List list();
}
