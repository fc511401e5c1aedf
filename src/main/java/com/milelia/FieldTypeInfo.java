package com.milelia;

/**
 * Extra type information of a field header; the codec needs none beyond the type byte.
 */
public class FieldTypeInfo {
    public static FieldTypeInfo create() {
        return new FieldTypeInfo();
    }
}
