/*
 * Holds push display settings and converts them to and from a Thrift protocol and JSON. read walks
 * the fields until STOP and assigns a field only when both its id and its type match. Any other
 * field is skipped, so unknown or mistyped data still parses. write and toJson always emit every
 * primitive field, but emit text and ruleIds only when they are non-null. fieldsSet records which
 * primitive fields read or fromJson actually assigned, and values absent from the input keep the
 * constructor defaults.
 */
package com.milelia;

import java.util.Vector;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Thrift-style struct codec. Binary read/write and the JSON conversion share the TField names
 * and the ids 1 to 9.
 */
public class PushSettings implements StructCodec {
   /**
    * Passed to writeStructBegin; read does not check it.
    */
   private static final TStruct structDescriptor = new TStruct("");
   /** read() checks the same type code for each field id. */
   public static final TField timestampField = new TField("3B91E8D59B4A65B5BFE92574D71C1F7A", TType.I64, (short)1);
   public static final TField updateTimeField = new TField("3CF27A90A47C5ECBC2D1858801F82ABF", TType.I64, (short)2);
   public static final TField enabledField = new TField("3EF9C234579AD75597A56DC298F05173", TType.BOOL, (short)3);
   public static final TField textField = new TField("8552693D218A352599DA41529D7662C9", TType.STRING, (short)4);
   public static final TField displayTypeField = new TField("CF5A81FBD2FBFC252D3F11DB5AFF5E2A", TType.I32, (short)5);
   public static final TField countField = new TField("7C09938C159E347729EE47D2C9C544EF", TType.I32, (short)6);
   public static final TField priorityField = new TField("7424C3B745B9C0E0BE47E9E8EA8ACE19", TType.I32, (short)7);
   public static final TField flagsField = new TField("140EAECEE4007A915E2AC721C5FF7B99", TType.I32, (short)8);
   /**
    * Read and written as a list of I32 elements.
    */
   public static final TField ruleIdsField = new TField("3DE7063A8C59C47B509DEAC4DDCF3621", TType.LIST, (short)9);
   private String text;
   private long timestamp;
   private int count;
   private long updateTime;
   // Tracks which primitive fields have been explicitly set
   private boolean[] fieldsSet;
   private boolean enabled;
   private int displayType;
   private int priority;
   private int flags;
   private Vector ruleIds;

   public PushSettings() {
      // Bits 0 to 6 are timestamp, updateTime, enabled, displayType, count, priority and flags;
      // text and ruleIds have no bit and are tested against null instead.
      this.fieldsSet = new boolean[7];
      // These defaults stand whenever the matching field is missing from the input.
      this.enabled = true;
      this.displayType = 2;
      this.priority = 1;
      this.flags = 0;
      // Starts empty rather than null, so write emits an empty list and hasRuleIds is true.
      this.ruleIds = new Vector();
   }

   public void setEnabledSet(boolean isSet) {
      this.fieldsSet[2] = isSet;
   }

   public boolean getEnabled() {
      return this.enabled;
   }

   public int getPriority() {
      return this.priority;
   }

   public void setFlagsSet(boolean isSet) {
      this.fieldsSet[6] = isSet;
   }

   @Override
   public boolean equals(Object other) {
      // Any non-PushSettings argument, null included, is unequal.
      return other instanceof PushSettings && this.isEqualTo((PushSettings)other);
   }

   public int getFlags() {
      return this.flags;
   }

   public long getTimestamp() {
      return this.timestamp;
   }

   @Override
   public void read(TProtocol protocol) throws TException {
      protocol.readStructBegin();

      while(true) {
         TField field = protocol.readFieldBegin();
         // Validation runs only after the whole struct has been consumed.
         if(field.type == TType.STOP) {
            protocol.readStructEnd();
            this.validate();
            return;
         }

         switch(field.id) {
         case 1:
            // A field with the right id but the wrong type is skipped and leaves the default in
            // place.
            if(field.type == TType.I64) {
               this.timestamp = protocol.readI64();
               this.setTimestampSet(true);
            } else {
               // Skipping consumes the unexpected value so the next readFieldBegin stays aligned.
               TProtocolUtil.skip(protocol, field.type);
            }
            break;
         case 2:
            if(field.type == TType.I64) {
               this.updateTime = protocol.readI64();
               this.setUpdateTimeSet(true);
            } else {
               TProtocolUtil.skip(protocol, field.type);
            }
            break;
         case 3:
            if(field.type == TType.BOOL) {
               this.enabled = protocol.readBool();
               this.setEnabledSet(true);
            } else {
               TProtocolUtil.skip(protocol, field.type);
            }
            break;
         case 4:
            if(field.type == TType.STRING) {
               // Text has no set bit; hasText reports it through null.
               this.text = protocol.readString();
            } else {
               TProtocolUtil.skip(protocol, field.type);
            }
            break;
         case 5:
            if(field.type == TType.I32) {
               this.displayType = protocol.readI32();
               this.setDisplayTypeSet(true);
            } else {
               TProtocolUtil.skip(protocol, field.type);
            }
            break;
         case 6:
            if(field.type == TType.I32) {
               this.count = protocol.readI32();
               this.setCountSet(true);
            } else {
               TProtocolUtil.skip(protocol, field.type);
            }
            break;
         case 7:
            if(field.type == TType.I32) {
               this.priority = protocol.readI32();
               this.setPrioritySet(true);
            } else {
               TProtocolUtil.skip(protocol, field.type);
            }
            break;
         case 8:
            if(field.type == TType.I32) {
               this.flags = protocol.readI32();
               this.setFlagsSet(true);
            } else {
               TProtocolUtil.skip(protocol, field.type);
            }
            break;
         case 9:
            if(field.type == TType.LIST) {
               TList list = protocol.readListBegin();
               // Replaces any earlier list; each element is boxed to an Integer.
               this.ruleIds = new Vector(list.size);

               for(int index = 0; index < list.size; ++index) {
                  this.ruleIds.addElement(protocol.readI32());
               }

               protocol.readListEnd();
            } else {
               TProtocolUtil.skip(protocol, field.type);
            }
            break;
         default:
            // Unknown ids are skipped, so newer senders can add fields.
            TProtocolUtil.skip(protocol, field.type);
         }

         // Closes each field, whether it was assigned or skipped.
         protocol.readFieldEnd();
      }
   }

   @Override
   public void fromJson(JSONObject json) throws TException {
      this.validate();

      try {
         if(json.has(timestampField.name)) {
            // optLong yields 0 for a value it cannot convert, rather than failing.
            this.timestamp = json.optLong(timestampField.name);
            this.setTimestampSet(true);
         }

         if(json.has(updateTimeField.name)) {
            this.updateTime = json.optLong(updateTimeField.name);
            this.setUpdateTimeSet(true);
         }

         if(json.has(enabledField.name)) {
            this.enabled = json.optBoolean(enabledField.name);
            this.setEnabledSet(true);
         }

         if(json.has(textField.name)) {
            this.text = json.optString(textField.name);
         }

         if(json.has(displayTypeField.name)) {
            this.displayType = json.optInt(displayTypeField.name);
            this.setDisplayTypeSet(true);
         }

         if(json.has(countField.name)) {
            this.count = json.optInt(countField.name);
            this.setCountSet(true);
         }

         if(json.has(priorityField.name)) {
            this.priority = json.optInt(priorityField.name);
            this.setPrioritySet(true);
         }

         if(json.has(flagsField.name)) {
            this.flags = json.optInt(flagsField.name);
            this.setFlagsSet(true);
         }

         if(json.has(ruleIdsField.name)) {
            // A present key whose value is not an array gives null here, and the resulting
            // exception becomes a TException.
            JSONArray array = json.optJSONArray(ruleIdsField.name);
            this.ruleIds = new Vector(array.length());

            for(int index = 0; index < array.length(); ++index) {
               this.ruleIds.addElement(array.optInt(index));
            }
         }

      } catch (Exception e) {
         throw new TException(e);
      }
   }

   public void setTimestampSet(boolean isSet) {
      this.fieldsSet[0] = isSet;
   }

   public boolean isEqualTo(PushSettings other) {
      // fieldsSet is not compared, so two objects with the same values are equal however those
      // values were assigned.
      if(other != null && this.timestamp == other.timestamp && this.updateTime == other.updateTime && this.enabled == other.enabled) {
         boolean thisHasText = this.hasText();
         boolean otherHasText = other.hasText();
         // Text matches when both are null, or when both are non-null and equal; one null and one
         // set is unequal.
         if(!thisHasText && !otherHasText || thisHasText && otherHasText && this.text.equals(other.text)) {
            if(this.displayType == other.displayType && this.count == other.count && this.priority == other.priority && this.flags == other.flags) {
               boolean thisHasRuleIds = this.hasRuleIds();
               boolean otherHasRuleIds = other.hasRuleIds();
               // Vector equality compares the elements in order.
               if(!thisHasRuleIds && !otherHasRuleIds || thisHasRuleIds && otherHasRuleIds && this.ruleIds.equals(other.ruleIds)) {
                  return true;
               }
            }

            return false;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // A constant hash gives equal instances the same hash whatever fields isEqualTo compares.
      return 0;
   }

   public void setCountSet(boolean isSet) {
      this.fieldsSet[4] = isSet;
   }

   public boolean hasText() {
      return this.text != null;
   }

   public void validate() throws TException {
   }

   public int getDisplayType() {
      return this.displayType;
   }

   public void setPrioritySet(boolean isSet) {
      this.fieldsSet[5] = isSet;
   }

   public boolean hasRuleIds() {
      return this.ruleIds != null;
   }

   public long getUpdateTime() {
      return this.updateTime;
   }

   @Override
   public void write(TProtocol protocol) throws TException {
      this.validate();
      protocol.writeStructBegin(structDescriptor);
      protocol.writeFieldBegin(timestampField);
      protocol.writeI64(this.timestamp);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin(updateTimeField);
      protocol.writeI64(this.updateTime);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin(enabledField);
      protocol.writeBool(this.enabled);
      protocol.writeFieldEnd();
      // A null text is left out entirely, and read then keeps text null.
      if(this.text != null) {
         protocol.writeFieldBegin(textField);
         protocol.writeString(this.text);
         protocol.writeFieldEnd();
      }

      protocol.writeFieldBegin(displayTypeField);
      protocol.writeI32(this.displayType);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin(countField);
      protocol.writeI32(this.count);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin(priorityField);
      protocol.writeI32(this.priority);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin(flagsField);
      protocol.writeI32(this.flags);
      protocol.writeFieldEnd();
      if(this.ruleIds != null) {
         protocol.writeFieldBegin(ruleIdsField);
         // Element type I32 matches what read() expects for field 9.
         protocol.writeListBegin(new TList(TType.I32, this.ruleIds.size()));

         for(Object ruleId : this.ruleIds) {
            // Each element is cast to Integer; read and fromJson store only Integers.
            protocol.writeI32((Integer)ruleId);
         }

         protocol.writeListEnd();
         protocol.writeFieldEnd();
      }

      protocol.writeFieldStop();
      protocol.writeStructEnd();
   }

   @Override
   public void toJson(JSONObject json) throws TException {
      this.validate();

      try {
         json.put(timestampField.name, this.timestamp);
         json.put(updateTimeField.name, this.updateTime);
         json.put(enabledField.name, this.enabled);
         if(this.text != null) {
            json.put(textField.name, this.text);
         }

         json.put(displayTypeField.name, this.displayType);
         json.put(countField.name, this.count);
         json.put(priorityField.name, this.priority);
         json.put(flagsField.name, this.flags);
         if(this.ruleIds != null) {
            JSONArray array = new JSONArray();

            for(Object ruleId : this.ruleIds) {
               // JSON arrays keep insertion order, so fromJson rebuilds the list in the same
               // order.
               array.put((Integer)ruleId);
            }

            json.put(ruleIdsField.name, array);
         }

      } catch (Exception e) {
         throw new TException(e);
      }
   }

   public void setUpdateTimeSet(boolean isSet) {
      this.fieldsSet[1] = isSet;
   }

   public String getText() {
      return this.text;
   }

   public void setDisplayTypeSet(boolean isSet) {
      this.fieldsSet[3] = isSet;
   }
}
