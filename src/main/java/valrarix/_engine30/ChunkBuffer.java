/*
 * Holds per-chunk state for its owning ChunkReader: a 15-byte header buffer, a body buffer and
 * integer bookkeeping fields.
 */
package valrarix._engine30;

import java.nio.ByteBuffer;

class ChunkBuffer {
	ByteBuffer header;
	ByteBuffer body;
	int length;
	int count;
	int flags;
	int index;
	int offset;

    final ChunkReader owner;
	ChunkBuffer(ChunkReader owner) {
	    this.owner = owner;
		this.header = ByteBuffer.allocate(0xF);
	}
}
