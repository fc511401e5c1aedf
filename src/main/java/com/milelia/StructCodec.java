package com.milelia;

import org.apache.thrift.TException;
import org.json.JSONObject;

/**
 * A struct that reads and writes itself through a FieldProtocol and converts to and from JSON.
 */
public interface StructCodec {
    void read(FieldProtocol protocol) throws TException;

    void write(FieldProtocol protocol) throws TException;

    void fromJson(JSONObject json) throws TException;

    void toJson(JSONObject json) throws TException;
}
