package unnamed;

/**
 * Fetches an animation file from its URL, keeping what it fetched in the network cache.
 */
public interface LottieNetworkFetcher {
}
