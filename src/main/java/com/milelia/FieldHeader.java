package com.milelia;

import org.apache.thrift.protocol.TField;

/**
 * A libthrift TField with its type information.
 */
public class FieldHeader extends TField {
    public final FieldTypeInfo typeInfo;

    public FieldHeader(String name, byte type, short id, FieldTypeInfo typeInfo) {
        super(name, type, id);
        this.typeInfo = typeInfo;
    }

    public String getName() {
        return name;
    }
}
