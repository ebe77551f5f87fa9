package unnamed;

/**
 * One fixed circuit over the words of a shared CipherState.
 */
interface BlockTransform {
    void permute(byte[] input, byte[] output);
}
