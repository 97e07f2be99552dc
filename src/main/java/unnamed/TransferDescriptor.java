package unnamed;

/**
 * What a transfer to a peer carries: a file, a media or a stream, as its sender describes it.
 */
public interface TransferDescriptor {
}
