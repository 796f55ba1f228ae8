/*
 * Holds a message's extension fields in a SortedFieldMap and can freeze them. writeField
 * serializes one value as a tagged field according to its FieldType. The static initializer builds
 * an instance with an empty map and freezes it. makeImmutable first freezes nested LiteMessage
 * values and then wraps the map's overflow maps unmodifiable. equals and hashCode both go through
 * the extensions map, so they stay consistent.
 */
package unnamed;

import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class ExtendableMessage {
   public static final int DEFAULT_FLAGS = 0;
   public SortedFieldMap extensions;
   public boolean immutable;

   static {
      SortedFieldMap fields = SortedFieldMap.create();
      ExtendableMessage instance = new ExtendableMessage();
      instance.extensions = fields;
      instance.makeImmutable();
      // The second call does nothing, because the immutable flag stops repeat work.
      instance.makeImmutable();
      VarHandle.storeStoreFence();
   }

   /**
    * A GROUP is written between a start tag with wire type 3 and an end tag with wire type 4,
    * without a length. Every other type writes its wireType tag and then the value chosen by enum
    * ordinal, so the case numbers depend on the order of FieldType's constants.
    */
   public static void writeField(FieldWriter output, FieldType type, int fieldNumber, Object value) throws IOException {
      if (type == FieldType.GROUP) {
         ProtoMessage message = (ProtoMessage)value;
         output.writeTag(fieldNumber, 3);
         message.writeTo(output);
         output.writeTag(fieldNumber, 4);
      } else {
         output.writeTag(fieldNumber, type.wireType);
         switch(type.ordinal()) {
         case 0:
            output.writeFixed64(Double.doubleToRawLongBits(((Double)value).doubleValue()));
            break;
         case 1:
            output.writeFixed32(Float.floatToRawIntBits(((Float)value).floatValue()));
            break;
         case 2:
            output.writeVarint64((Long)value);
            break;
         case 3:
            output.writeVarint64((Long)value);
            break;
         case 4:
            output.writeInt32((Integer)value);
            break;
         case 5:
            output.writeFixed64((Long)value);
            break;
         case 6:
            output.writeFixed32((Integer)value);
            break;
         case 7:
            byte flag;
            if ((Boolean)value) {
               flag = 1;
            } else {
               flag = 0;
            }

            // A boolean is written as a single byte, 1 or 0.
            output.writeByte(flag);
            break;
         case 8:
            if (value instanceof ByteSequence) {
               output.writeBytes((ByteSequence)value);
            } else {
               output.writeString((String)value);
            }
            break;
         case 9:
            ((ProtoMessage)value).writeTo(output);
            break;
         case 10:
            ProtoMessage message = (ProtoMessage)value;
            // The serialized size comes first, so a reader can find where the nested message ends.
            output.writeVarint32(((LiteMessage)message).getSerializedSize(null));
            message.writeTo(output);
            break;
         case 11:
            if (value instanceof ByteSequence) {
               output.writeBytes((ByteSequence)value);
            } else {
               // A raw array is written as a varint length followed by its bytes. For example, {7,
               // 8} writes 2, 7, 8.
               byte[] bytes = (byte[])value;
               int length = bytes.length;
               output.writeVarint32(length);
               output.writeRaw(bytes, 0, length);
            }
            break;
         case 12:
            output.writeVarint32((Integer)value);
            break;
         case 13:
            output.writeInt32((Integer)value);
            break;
         case 14:
            output.writeFixed32((Integer)value);
            break;
         case 15:
            output.writeFixed64((Long)value);
            break;
         case 16:
            int intValue = (Integer)value;
            // This is zigzag encoding, which maps small negative numbers to small unsigned ones.
            // For -1, -2 ^ -1 = 1, and for 1, 2 ^ 0 = 2.
            output.writeVarint32(intValue << 1 ^ intValue >> 31);
            break;
         case 17:
            long longValue = (Long)value;
            output.writeVarint64(longValue << 1 ^ longValue >> 63);
         }

      }
   }

   public final void makeImmutable() {
      SortedFieldMap fields = this.extensions;
      if (!this.immutable) {
         int size = fields.arrayEntries.size();

         for(int i = 0; i < size; ++i) {
            Map.Entry entry = fields.getArrayEntryAt(i);
            if (entry.getValue() instanceof LiteMessage) {
               LiteMessage message = (LiteMessage)entry.getValue();
               DefaultHolder.INSTANCE.schemaFor(message.getClass()).makeImmutable(message);
               message.markImmutable();
            }
         }

         // When the map is not yet frozen and holds any array or overflow entry, the key's class
         // is read and ErrorThrower.throwClassCast is called, followed by a return. The freezing
         // step below is therefore reached only with an empty or already frozen map.
         if (!fields.isImmutable) {
            if (fields.arrayEntries.size() > 0) {
               Map.Entry first = fields.getArrayEntryAt(0);
               first.getKey().getClass();
               ErrorThrower.throwClassCast();
               return;
            }

            Iterator iterator = fields.getOverflowEntries().iterator();
            if (iterator.hasNext()) {
               Map.Entry next = (Map.Entry)iterator.next();
               next.getKey().getClass();
               ErrorThrower.throwClassCast();
               return;
            }
         }

         if (!fields.isImmutable) {
            Map frozen;
            // Empty overflow maps are replaced by the shared EMPTY_MAP, and non-empty ones by
            // unmodifiable views. The array entries are not wrapped.
            if (fields.overflowEntries.isEmpty()) {
               frozen = Collections.EMPTY_MAP;
            } else {
               frozen = Collections.unmodifiableMap(fields.overflowEntries);
            }

            fields.overflowEntries = frozen;
            if (fields.overflowEntriesDescending.isEmpty()) {
               frozen = Collections.EMPTY_MAP;
            } else {
               frozen = Collections.unmodifiableMap(fields.overflowEntriesDescending);
            }

            fields.overflowEntriesDescending = frozen;
            fields.isImmutable = true;
         }

         this.immutable = true;
      }

   }

   @Override
   public final Object clone() {
      // The copy gets a fresh map, and only a message with no entries returns it. A first entry
      // with a null key reaches throw null, which raises a NullPointerException. Any other key
      // calls ErrorThrower.throwClassCast and returns null.
      ExtendableMessage copy = new ExtendableMessage();
      copy.extensions = SortedFieldMap.create();
      Map.Entry entry;
      if (this.extensions.arrayEntries.size() > 0) {
         entry = this.extensions.getArrayEntryAt(0);
         if (entry.getKey() == null) {
            entry.getValue();
            throw null;
         } else {
            ErrorThrower.throwClassCast();
            return null;
         }
      } else {
         Iterator iterator = this.extensions.getOverflowEntries().iterator();
         if (!iterator.hasNext()) {
            return copy;
         } else {
            entry = (Map.Entry)iterator.next();
            if (entry.getKey() == null) {
               entry.getValue();
               throw null;
            } else {
               ErrorThrower.throwClassCast();
               return null;
            }
         }
      }
   }

   @Override
   public final boolean equals(Object other) {
      boolean result = true;
      if (this != other) {
         if (!(other instanceof ExtendableMessage)) {
            return false;
         }

         ExtendableMessage message = (ExtendableMessage)other;
         if (!this.extensions.equals(message.extensions)) {
            result = false;
         }
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return this.extensions.hashCode();
   }
}
