/*
 * Single shared value whose instances all compare and test equal and hash to 961. toString wraps
 * 32 characters, filled by two HexChars.fill calls with arguments 0 and 16, in a TraceId label.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class TraceIdEmpty implements Comparable {
	public static final TraceIdEmpty INSTANCE;

	static
	{
		TraceIdEmpty o = new TraceIdEmpty();
		VarHandle.storeStoreFence();
		INSTANCE = o;
	}

	@Override 
	public int compareTo(Object o) { 
		((TraceIdEmpty) o).getClass(); 
		return 0; 
	}

	@Override 
	public boolean equals(Object other) { 
		if (other == this) return true; 
		if (!(other instanceof TraceIdEmpty)) return false; 
		else { 
			return true; 
		} 
	}

	@Override 
	public int hashCode() { 
		return 961; 
	}

    public String toString()
	{
        StringBuilder sb = new StringBuilder("TraceId{traceId=");
        char[] cs = new char[32];
        HexChars.fill(cs, 0);
        HexChars.fill(cs, 16);
        sb.append(new String(cs));
        sb.append("}");
        return sb.toString();
    }
}
