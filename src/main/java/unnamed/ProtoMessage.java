/*
 * Encodes and decodes a protobuf-style message with up to three fields: id (1), name (2) and
 * payload (3). kind selects how payload is treated. When kind is 0 it is a NestedMessage, and for
 * any other kind it is a string. Presence flags decide which fields writeTo emits and which fields
 * computeSerializedSize counts. computeSerializedSize stores its result in cachedSize, and
 * getCachedSize computes it only while that value is still negative.
 */
package unnamed;

import java.io.IOException;

public final class ProtoMessage extends ResultUtils {
   public String id;
   public String name;
   public Object payload;
   /**
    * -1 means the size has not been computed yet. mergeFrom does not reset it, so after a merge
    * the cached value stays stale until computeSerializedSize runs again.
    */
   public int cachedSize = -1;
   public boolean hasId;
   public boolean hasName;
   public boolean hasPayload;
   /**
    * Fixed at construction. It decides the payload's type in parsing, writing and sizing alike, so
    * the same kind must be used at both ends.
    */
   public final int kind;

   public ProtoMessage(int kind) {
      super();
      this.kind = kind;
   }

   @Override
   public final int getCachedSize() {
      // Both branches behave the same; only the size computation depends on kind.
      switch (this.kind) {
         case 0:
            if (this.cachedSize < 0) {
               this.computeSerializedSize();
            }

            return this.cachedSize;
         default:
            if (this.cachedSize < 0) {
               this.computeSerializedSize();
            }

            return this.cachedSize;
      }
   }

   @Override
   public final ResultUtils mergeFrom(ProtoReader input) {
      switch (this.kind) {
         case 0: {
            while(true) {
               // Tags follow the protobuf layout (field number × 8 + wire type 2), so 10, 18 and
               // 26 are length-delimited fields 1, 2 and 3. A tag of 0 marks the end of input.
               int tag = input.readTag();
               if (tag == 0) {
                  break;
               }

               if (tag != 10) {
                  if (tag != 18) {
                     if (tag != 26) {
                        // Unknown fields are skipped. When skipField reports false, parsing stops
                        // and the fields read so far are kept.
                        if (!input.skipField(tag)) {
                           break;
                        }
                     } else {
                        // A fresh NestedMessage is filled from the length-delimited bytes, so a
                        // repeated field 3 replaces the earlier payload instead of merging into
                        // it.
                        NestedMessage message = new NestedMessage();
                        input.readMessage(message);
                        this.hasPayload = true;
                        this.payload = message;
                     }
                  } else {
                     this.name = input.readString();
                     this.hasName = true;
                  }
               } else {
                  this.id = input.readString();
                  this.hasId = true;
               }
            }

            return this;
         }
         default: {
            while(true) {
               int tag = input.readTag();
               if (tag == 0) {
                  break;
               }

               if (tag != 10) {
                  if (tag != 18) {
                     if (tag != 26) {
                        if (!input.skipField(tag)) {
                           break;
                        }
                     } else {
                        // Outside kind 0, field 3 is read as plain text.
                        this.payload = input.readString();
                        this.hasPayload = true;
                     }
                  } else {
                     this.name = input.readString();
                     this.hasName = true;
                  }
               } else {
                  this.id = input.readString();
                  this.hasId = true;
               }
            }
         }
      }

      return this;
   }

   @Override
   public final void writeTo(ProtoWriter output) throws IOException {
      switch (this.kind) {
         case 0:
            if (this.hasId) {
               output.writeString(1, this.id);
            }

            if (this.hasName) {
               output.writeString(2, this.name);
            }

            if (this.hasPayload) {
               // The cast needs payload to be a NestedMessage when kind is 0. A String there would
               // throw ClassCastException.
               output.writeMessage(3, (NestedMessage)this.payload);
            }

            return;
         default:
            if (this.hasId) {
               output.writeString(1, this.id);
            }

            if (this.hasName) {
               output.writeString(2, this.name);
            }

            if (this.hasPayload) {
               output.writeString(3, (String)this.payload);
            }

      }
   }

   @Override
   public final int computeSerializedSize() {
      // The first present field sets size directly because size is still 0. Example: with only
      // name set, the result is computeStringSize(2, name).
      int size = 0;
      switch (this.kind) {
         case 0:
            if (this.hasId) {
               size = ProtoWriter.computeStringSize(1, this.id);
            }

            if (this.hasName) {
               size += ProtoWriter.computeStringSize(2, this.name);
            }

            if (this.hasPayload) {
               size += ProtoWriter.computeMessageSize(3, (NestedMessage)this.payload);
            }

            this.cachedSize = size;
            return size;
         default:
            if (this.hasId) {
               size = ProtoWriter.computeStringSize(1, this.id);
            }

            if (this.hasName) {
               size += ProtoWriter.computeStringSize(2, this.name);
            }

            if (this.hasPayload) {
               size += ProtoWriter.computeStringSize(3, (String)this.payload);
            }

            this.cachedSize = size;
            return size;
      }
   }
}
