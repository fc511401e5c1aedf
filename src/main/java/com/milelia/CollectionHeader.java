package com.milelia;

import org.apache.thrift.protocol.TList;

/**
 * Adapter over libthrift's TList: the element type and size of a list.
 */
public class CollectionHeader {
    public final byte elemType;
    public final int size;

    public CollectionHeader(byte elemType, int size) {
        this.elemType = elemType;
        this.size = size;
    }

    TList toList() {
        return new TList(elemType, size);
    }
}
