// Host stand-in for Fresco's native memory (the phone library "imagepipeline", which the host has no build of): a Robolectric shadow of NativeMemoryChunk whose native calls work on Java byte arrays.
package com.ixvira.stub.host;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Fresco's own Java stays; the static initialiser that loads the library is skipped. Each block
 * has an address range of its own, and an address inside it reads and writes at that offset.
 */
@Implements(NativeMemoryChunk.class)
public class HostNativeMemoryChunk {
    private static final ConcurrentSkipListMap<Long, byte[]> blocks = new ConcurrentSkipListMap<>();
    private static final AtomicLong next = new AtomicLong(1L << 32);

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long nativeAllocate(int size) {
        long address = next.getAndAdd(size + 16L); // a gap: the end of one block is no other's start
        // A new block reads as zeros, where Fresco's native allocation hands back memory holding
        // whatever it held.
        blocks.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static void nativeFree(long address) {
        blocks.remove(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> block = block(address);
        System.arraycopy(block.getValue(), (int) (address - block.getKey()), array, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> block = block(address);
        System.arraycopy(array, offset, block.getValue(), (int) (address - block.getKey()), count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        Map.Entry<Long, byte[]> target = block(to), source = block(from);
        System.arraycopy(source.getValue(), (int) (from - source.getKey()),
                target.getValue(), (int) (to - target.getKey()), count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> block = block(address);
        return block.getValue()[(int) (address - block.getKey())];
    }

    private static Map.Entry<Long, byte[]> block(long address) {
        Map.Entry<Long, byte[]> block = blocks.floorEntry(address);
        // An address below every block throws here, where native code would touch whatever memory
        // lies there.
        if (block == null) throw new IllegalStateException("no native block at " + address);
        return block;
    }
}
