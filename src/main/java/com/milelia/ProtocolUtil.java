package com.milelia;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * Adapter over libthrift's TProtocolUtil.
 */
public class ProtocolUtil {
    public static void skip(FieldProtocol protocol, byte type) throws TException {
        TProtocolUtil.skip(protocol.protocol, type);
    }
}
