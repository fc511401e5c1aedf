package com.milelia;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;

/**
 * Adapter over a libthrift TProtocol (binary, compact, JSON...).
 */
public class FieldProtocol {
    final TProtocol protocol;

    public FieldProtocol(TProtocol protocol) {
        this.protocol = protocol;
    }

    public void readStructBegin() throws TException {
        protocol.readStructBegin();
    }

    public void readStructEnd() throws TException {
        protocol.readStructEnd();
    }

    public FieldHeader readFieldBegin() throws TException {
        TField field = protocol.readFieldBegin();
        return new FieldHeader(field.name, field.type, field.id, FieldTypeInfo.create());
    }

    public void readFieldEnd() throws TException {
        protocol.readFieldEnd();
    }

    public long readI64() throws TException {
        return protocol.readI64();
    }

    public int readI32() throws TException {
        return protocol.readI32();
    }

    public boolean readBool() throws TException {
        return protocol.readBool();
    }

    public String readString() throws TException {
        return protocol.readString();
    }

    public CollectionHeader readListBegin() throws TException {
        TList list = protocol.readListBegin();
        return new CollectionHeader(list.elemType, list.size);
    }

    public void readListEnd() throws TException {
        protocol.readListEnd();
    }

    public void writeStructBegin(StructDescriptor descriptor) throws TException {
        protocol.writeStructBegin(descriptor.struct);
    }

    public void writeStructEnd() throws TException {
        protocol.writeStructEnd();
    }

    public void writeFieldBegin(FieldHeader field) throws TException {
        protocol.writeFieldBegin(field);
    }

    public void writeFieldEnd() throws TException {
        protocol.writeFieldEnd();
    }

    public void writeFieldStop() throws TException {
        protocol.writeFieldStop();
    }

    public void writeI64(long value) throws TException {
        protocol.writeI64(value);
    }

    public void writeI32(int value) throws TException {
        protocol.writeI32(value);
    }

    public void writeBool(boolean value) throws TException {
        protocol.writeBool(value);
    }

    public void writeString(String value) throws TException {
        protocol.writeString(value);
    }

    public void writeListBegin(CollectionHeader list) throws TException {
        protocol.writeListBegin(list.toList());
    }

    public void writeListEnd() throws TException {
        protocol.writeListEnd();
    }
}
