package com.milelia;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.json.JSONObject;

/**
 * A struct that reads and writes itself through a libthrift TProtocol and converts to and from JSON.
 */
public interface StructCodec {
    void read(TProtocol protocol) throws TException;

    void write(TProtocol protocol) throws TException;

    void fromJson(JSONObject json) throws TException;

    void toJson(JSONObject json) throws TException;
}
