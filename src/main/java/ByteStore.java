/**
 * Provides and accepts raw byte data.
 */
public interface ByteStore
{
    byte[] getBytes();

    /**
     * Implementations may throw when the given bytes cannot be applied.
     */
    void setBytes(byte[] data) throws Exception;
}
