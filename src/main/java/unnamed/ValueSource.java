package unnamed;

public interface ValueSource extends RankingBase {
  int rank(LoadOptions params);

  /**
   * The sources that the value may be resolved from.
   */
  java.util.List list();
}
