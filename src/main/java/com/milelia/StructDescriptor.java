package com.milelia;

import org.apache.thrift.protocol.TStruct;

/**
 * Adapter over libthrift's TStruct.
 */
public class StructDescriptor {
    final TStruct struct;

    public StructDescriptor(String name) {
        struct = new TStruct(name);
    }
}
