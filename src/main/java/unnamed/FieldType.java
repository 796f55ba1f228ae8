/*
 * Field kinds with defaults: zero, false or empty string for scalars, ByteData.EMPTY for
 * BYTE_STRING, null for ENUM and MESSAGE.
 */
package unnamed;

import java.io.Serializable;

public enum FieldType {
    INT(0),
    LONG(0L),
    FLOAT(0.0F),
    DOUBLE(0.0),
    BOOLEAN(Boolean.FALSE),
    STRING(""),
    BYTE_STRING(ByteData.EMPTY),
    ENUM(null),
    MESSAGE(null);

    public final Object defaultValue;

    FieldType(Serializable defaultValue) {
        this.defaultValue = defaultValue;
    }
}
