/*
 * A tagged value in which mType says which of mInt, mFloat, mString or mBinary holds the data. The
 * getters convert between numeric forms and fall back to 0, false or null for types they don't
 * handle. equals branches on this object's type and accepts either another VariantData or a plain
 * Java value compared in that type's terms.
 */
package com.belrebex.nativeframework.types;

import java.util.Arrays;
import java.util.Objects;

public class VariantData
{
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_INTEGER = 0;
    public static final int TYPE_FLOAT = 1;
    public static final int TYPE_STRING = 2;
    public static final int TYPE_BINARY = 3;
    /**
     * The only constructor always overwrites this default, so isValid is false only when -1 is
     * passed in.
     */
    public int mType = TYPE_UNKNOWN;

    // Union-style data
    public int mInt;
    public double mFloat;
    public String mString;
    public byte[] mBinary;

    /**
     * The type is not checked. A value outside -1..3 falls through every switch, to 0, false, null
     * or "<unknown>".
     */
    public VariantData( int type )
    {
        mType = type;
    }

    public final int getInteger()
    {
        switch ( mType )
        {
            case TYPE_INTEGER:
                return mInt;
            case TYPE_FLOAT:
                // Math.round gives a long that is then cast to int. For example 2.5 becomes 3 and
                // -2.5 becomes -2, while values beyond the int range wrap on the cast.
                return ( int ) Math.round( mFloat );
        }

        // String, binary and unknown values all read as 0.
        return 0;
    }

    public final boolean getBoolean()
    {
        switch ( mType )
        {
            case TYPE_INTEGER:
                return ( mInt != 0 );
            case TYPE_FLOAT:
                // Any non-zero value is true, NaN included, because NaN != 0.0 holds.
                return ( mFloat != 0.0 );
        }

        return false;
    }

    public final double getFloat()
    {
        switch ( mType )
        {
            case TYPE_INTEGER:
                return mInt;
            case TYPE_FLOAT:
                return mFloat;
            case TYPE_STRING:
                // The text is parsed as a float and then widened, so "0.1" yields
                // 0.10000000149011612. Text that can't be parsed throws NumberFormatException, and
                // a null mString throws NullPointerException.
                return Float.parseFloat( mString );
        }

        return 0.0;
    }

    public final String getString()
    {
        if ( mType == TYPE_STRING )
        {
            // No numeric value is turned into text here, unlike in getFloat, which does parse
            // strings.
            return mString;
        }
        else
        {
            return null;
        }
    }

    public final boolean isValid()
    {
        return mType != TYPE_UNKNOWN;
    }

    @Override
    public final String toString()
    {
        switch ( mType )
        {
            case TYPE_INTEGER:
                // For example 5 becomes "5 (I)" and 1.5 becomes "1.5 (F)".
                return "" + mInt + " (I)";
            case TYPE_FLOAT:
                return "" + mFloat + " (F)";
            case TYPE_STRING:
                // Returned without a suffix, and may be null.
                return mString;
            case TYPE_BINARY:
                return "<binary>";
            case TYPE_UNKNOWN:
                return "<invalid>";
        }

        return "<unknown>";
    }

    @Override
    public final boolean equals( Object other )
    {
        if ( other == null )
            return false;

        switch ( mType )
        {
            case TYPE_INTEGER:
                if ( other instanceof VariantData )
                {
                    return mInt == ( ( VariantData ) other ).mInt;
                }
                else if ( other instanceof Boolean )
                {
                    // The int is treated as a truth value, so mInt 7 equals Boolean.TRUE and mInt
                    // 0 equals Boolean.FALSE.
                    return ( ( Boolean ) other ) == ( mInt != 0 );
                }
                else if ( other instanceof Number )
                {
                    // intValue truncates, so a Double 3.9 equals mInt 3.
                    return mInt == ( ( Number ) other ).intValue();
                }
                else if ( other instanceof String )
                {
                    // Text that is not an integer, such as "abc", throws NumberFormatException
                    // instead of returning false.
                    return mInt == Integer.parseInt( other.toString() );
                }
                else
                {
                    return other instanceof Integer && mInt == ( Integer ) other;
                }
            case TYPE_FLOAT:
                if ( other instanceof VariantData )
                {
                    return mFloat == ( ( VariantData ) other ).mFloat;
                }
                else if ( other instanceof Number )
                {
                    // The other number is narrowed to float before the comparison. For example
                    // mFloat 1.5 matches Double 1.5.
                    return mFloat == ( ( Number ) other ).floatValue();
                }
                else
                {
                    return other instanceof Float && mFloat == ( Float ) other;
                }
            case TYPE_STRING:
                if ( other instanceof VariantData )
                {
                    return Objects.equals( ( ( VariantData ) other ).mString, mString );
                }
                else
                {
                    // Compares against the other object's toString text, so a null mString never
                    // matches.
                    return other.toString().equals( mString );
                }
            case TYPE_BINARY:
                if ( other instanceof VariantData )
                {
                    // The arrays are compared by their Arrays.toString text, so equal contents
                    // match, and two null arrays both give "null".
                    return Arrays.toString( ( ( VariantData ) other ).mBinary ).equals( Arrays.toString( mBinary ) );
                }
                else
                {
                    return other.toString().equals( Arrays.toString( mBinary ) );
                }
            case TYPE_UNKNOWN:
                if ( other instanceof VariantData )
                {
                    return ( ( VariantData ) other ).mType == TYPE_UNKNOWN;
                }
                else
                {
                    // An unknown value matches objects whose text is "0", "" or "false", such as
                    // Integer 0 or Boolean.FALSE.
                    return other.toString().equals( "0" ) || other.toString().isEmpty() || other.toString().equals( "false" );
                }
        }

        return false;
    }

    /**
     * Equal values of one type hash alike: the fields that mType does not name keep their defaults.
     */
    @Override
    public final int hashCode()
    {
        // Arrays.hashCode hashes the byte contents, in step with the content-based comparison in
        // equals.
        return Objects.hash( mType, mInt, mFloat, mString, Arrays.hashCode( mBinary ) );
    }
}
