package unnamed;

public interface ValueSource extends RankingBase {
  int rank(Options2 params);
}
