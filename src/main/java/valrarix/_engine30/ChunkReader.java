package valrarix._engine30;

/**
 * The owner a ChunkBuffer is created for.
 */
class ChunkReader {
}
