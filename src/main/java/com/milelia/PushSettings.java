package com.milelia;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.thrift.TException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Thrift-style struct codec. Binary read/write and the JSON conversion share the FieldHeader names
 * and the ids 1 to 9.
 */
public class PushSettings implements StructCodec {
   private static final StructDescriptor structDescriptor = new StructDescriptor("");
   /**
    * Type bytes follow the Thrift type codes: 10 is I64, 8 is I32, 2 is BOOL, 11 is STRING and 15
    * is LIST. read() checks the same code for each field id.
    */
   public static final FieldHeader timestampField = new FieldHeader("3B91E8D59B4A65B5BFE92574D71C1F7A", (byte)10, (short)1, FieldTypeInfo.create());
   public static final FieldHeader updateTimeField = new FieldHeader("3CF27A90A47C5ECBC2D1858801F82ABF", (byte)10, (short)2, FieldTypeInfo.create());
   public static final FieldHeader enabledField = new FieldHeader("3EF9C234579AD75597A56DC298F05173", (byte)2, (short)3, FieldTypeInfo.create());
   public static final FieldHeader textField = new FieldHeader("8552693D218A352599DA41529D7662C9", (byte)11, (short)4, FieldTypeInfo.create());
   public static final FieldHeader displayTypeField = new FieldHeader("CF5A81FBD2FBFC252D3F11DB5AFF5E2A", (byte)8, (short)5, FieldTypeInfo.create());
   public static final FieldHeader countField = new FieldHeader("7C09938C159E347729EE47D2C9C544EF", (byte)8, (short)6, FieldTypeInfo.create());
   public static final FieldHeader priorityField = new FieldHeader("7424C3B745B9C0E0BE47E9E8EA8ACE19", (byte)8, (short)7, FieldTypeInfo.create());
   public static final FieldHeader flagsField = new FieldHeader("140EAECEE4007A915E2AC721C5FF7B99", (byte)8, (short)8, FieldTypeInfo.create());
   public static final FieldHeader ruleIdsField = new FieldHeader("3DE7063A8C59C47B509DEAC4DDCF3621", (byte)15, (short)9, FieldTypeInfo.create());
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
      // Seven slots: 0 timestamp, 1 updateTime, 2 enabled, 3 displayType, 4 count, 5 priority, 6
      // flags. text and ruleIds have no slot; for them, non-null means present.
      this.fieldsSet = new boolean[7];
      this.enabled = true;
      this.displayType = 2;
      this.priority = 1;
      this.flags = 0;
      // Starts non-null, so write and toJson emit an empty list until something replaces it.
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
      // instanceof alone already rejects null.
      return other != null && other instanceof PushSettings?this.isEqualTo((PushSettings)other):false;
   }

   public int getFlags() {
      return this.flags;
   }

   public long getTimestamp() {
      return this.timestamp;
   }

   @Override
   public void read(FieldProtocol protocol) throws TException {
      protocol.readStructBegin();

      while(true) {
         FieldHeader field = protocol.readFieldBegin();
         // Type 0 is the stop marker. Validation runs only after the whole struct has been
         // consumed.
         if(field.type == 0) {
            protocol.readStructEnd();
            this.validate();
            return;
         }

         switch(field.id) {
         case 1:
            if(field.type == 10) {
               this.timestamp = protocol.readI64();
               this.setTimestampSet(true);
            } else {
               ProtocolUtil.skip(protocol, field.type);
            }
            break;
         case 2:
            if(field.type == 10) {
               this.updateTime = protocol.readI64();
               this.setUpdateTimeSet(true);
            } else {
               ProtocolUtil.skip(protocol, field.type);
            }
            break;
         case 3:
            if(field.type == 2) {
               this.enabled = protocol.readBool();
               this.setEnabledSet(true);
            } else {
               ProtocolUtil.skip(protocol, field.type);
            }
            break;
         case 4:
            if(field.type == 11) {
               // text has no set flag; a non-null value is its only sign of presence.
               this.text = protocol.readString();
            } else {
               ProtocolUtil.skip(protocol, field.type);
            }
            break;
         case 5:
            if(field.type == 8) {
               this.displayType = protocol.readI32();
               this.setDisplayTypeSet(true);
            } else {
               ProtocolUtil.skip(protocol, field.type);
            }
            break;
         case 6:
            if(field.type == 8) {
               this.count = protocol.readI32();
               this.setCountSet(true);
            } else {
               ProtocolUtil.skip(protocol, field.type);
            }
            break;
         case 7:
            if(field.type == 8) {
               this.priority = protocol.readI32();
               this.setPrioritySet(true);
            } else {
               ProtocolUtil.skip(protocol, field.type);
            }
            break;
         case 8:
            if(field.type == 8) {
               this.flags = protocol.readI32();
               this.setFlagsSet(true);
            } else {
               ProtocolUtil.skip(protocol, field.type);
            }
            break;
         case 9:
            if(field.type == 15) {
               CollectionHeader list = protocol.readListBegin();
               // Replaces the list rather than appending, so a repeated field 9 keeps only the
               // last list. The header's element type is not checked; every element is read as
               // I32.
               this.ruleIds = new Vector(list.size);

               for(int index = 0; index < list.size; ++index) {
                  int value = protocol.readI32();
                  Integer boxed = new Integer(value);
                  this.ruleIds.addElement(boxed);
               }

               protocol.readListEnd();
            } else {
               ProtocolUtil.skip(protocol, field.type);
            }
            break;
         default:
            ProtocolUtil.skip(protocol, field.type);
         }

         protocol.readFieldEnd();
      }
   }

   @Override
   public void fromJson(JSONObject json) throws TException {
      this.validate();

      try {
         Object value;
         if(json.has(timestampField.getName())) {
            // org.json opt getters fall back to 0 or false for values they cannot convert, so a
            // malformed number becomes 0 rather than an error.
            value = Long.valueOf(json.optLong(timestampField.getName()));
            this.timestamp = ((Long)value).longValue();
            this.setTimestampSet(true);
         }

         if(json.has(updateTimeField.getName())) {
            value = Long.valueOf(json.optLong(updateTimeField.getName()));
            this.updateTime = ((Long)value).longValue();
            this.setUpdateTimeSet(true);
         }

         if(json.has(enabledField.getName())) {
            value = Boolean.valueOf(json.optBoolean(enabledField.getName()));
            this.enabled = ((Boolean)value).booleanValue();
            this.setEnabledSet(true);
         }

         if(json.has(textField.getName())) {
            value = json.optString(textField.getName());
            this.text = (String)value;
         }

         if(json.has(displayTypeField.getName())) {
            value = Integer.valueOf(json.optInt(displayTypeField.getName()));
            this.displayType = ((Integer)value).intValue();
            this.setDisplayTypeSet(true);
         }

         if(json.has(countField.getName())) {
            value = Integer.valueOf(json.optInt(countField.getName()));
            this.count = ((Integer)value).intValue();
            this.setCountSet(true);
         }

         if(json.has(priorityField.getName())) {
            value = Integer.valueOf(json.optInt(priorityField.getName()));
            this.priority = ((Integer)value).intValue();
            this.setPrioritySet(true);
         }

         if(json.has(flagsField.getName())) {
            value = Integer.valueOf(json.optInt(flagsField.getName()));
            this.flags = ((Integer)value).intValue();
            this.setFlagsSet(true);
         }

         if(json.has(ruleIdsField.getName())) {
            // optJSONArray yields null for a non-array value. length() then throws, and the catch
            // turns that into a TException.
            JSONArray array = json.optJSONArray(ruleIdsField.getName());
            this.ruleIds = new Vector(array.length());

            for(int index = 0; index < array.length(); ++index) {
               int ruleId = array.optInt(index);
               Integer boxed = new Integer(ruleId);
               this.ruleIds.addElement(boxed);
            }
         }

      } catch (Exception e) {
         // Every failure, runtime ones included, surfaces as a TException carrying the cause.
         throw new TException(e);
      }
   }

   public void setTimestampSet(boolean isSet) {
      this.fieldsSet[0] = isSet;
   }

   /**
    * Compares every member; text and ruleIds are compared first by presence, then with equals.
    * fieldsSet is ignored, so a default value and an explicitly set equal value compare equal.
    */
   public boolean isEqualTo(PushSettings other) {
      if(other != null && this.timestamp == other.timestamp && this.updateTime == other.updateTime && this.enabled == other.enabled) {
         boolean thisHasText = this.hasText();
         boolean otherHasText = other.hasText();
         if(!thisHasText && !otherHasText || thisHasText && otherHasText && this.text.equals(other.text)) {
            if(this.displayType == other.displayType && this.count == other.count && this.priority == other.priority && this.flags == other.flags) {
               boolean thisHasRuleIds = this.hasRuleIds();
               boolean otherHasRuleIds = other.hasRuleIds();
               // Vector.equals compares elements in order, so [1, 2] and [2, 1] differ.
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
      // A constant keeps equal instances at equal hash codes, whatever isEqualTo compares.
      return 0;
   }

   public void setCountSet(boolean isSet) {
      this.fieldsSet[4] = isSet;
   }

   public boolean hasText() {
      boolean result;
      if(this.text != null) {
         result = true;
      } else {
         result = false;
      }

      return result;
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
      boolean result;
      if(this.ruleIds != null) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public long getUpdateTime() {
      return this.updateTime;
   }

   @Override
   public void write(FieldProtocol protocol) throws TException {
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
         // Element type 8 (I32) matches what read() expects for field 9.
         protocol.writeListBegin(new CollectionHeader((byte)8, this.ruleIds.size()));

         // Each element is cast to Integer and unboxed before writing.
         for(Enumeration elements = this.ruleIds.elements(); elements.hasMoreElements(); protocol.writeI32((Integer)elements.nextElement())) {
            ;
         }

         protocol.writeListEnd();
         protocol.writeFieldEnd();
      }

      // The stop field must come before writeStructEnd; read() ends its loop only on type 0.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
   }

   @Override
   public void toJson(JSONObject json) throws TException {
      this.validate();

      try {
         json.put(timestampField.getName(), Long.valueOf(this.timestamp));
         json.put(updateTimeField.getName(), Long.valueOf(this.updateTime));
         json.put(enabledField.getName(), Boolean.valueOf(this.enabled));
         if(this.text != null) {
            json.put(textField.getName(), this.text);
         }

         json.put(displayTypeField.getName(), Integer.valueOf(this.displayType));
         json.put(countField.getName(), Integer.valueOf(this.count));
         json.put(priorityField.getName(), Integer.valueOf(this.priority));
         json.put(flagsField.getName(), Integer.valueOf(this.flags));
         if(this.ruleIds != null) {
            JSONArray array = new JSONArray();

            Object ruleId;
            for(Enumeration elements = this.ruleIds.elements(); elements.hasMoreElements(); array.put((Integer)ruleId)) {
               ruleId = (Integer)elements.nextElement();
            }

            json.put(ruleIdsField.getName(), array);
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
