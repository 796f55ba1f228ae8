/*
 * Keeps headers in insertion order.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class HeaderList implements Cloneable, Serializable {
	
	public ArrayList headers = new ArrayList(); 

	public static final HttpHeader[] EMPTY = new HttpHeader[0];

	/**
	 * A null header is ignored. Adding "content-type" when "Content-Type" exists overwrites that
	 * entry at its index instead of appending.
	 */
	public void addOrReplace(HttpHeader header) { 
		ArrayList arrayList = this.headers; 
		if (header == null) { 
			return; 
		} 
		else { 
				// Header names are compared case-insensitively.
				for (int i = 0; i < arrayList.size(); i++) 
				{ 
					if (((HttpHeader) arrayList.get(i)).getName().equalsIgnoreCase(header.getName())) { 
						arrayList.set(i, header); 
						return; 
					}
				} 
			arrayList.add(header); 
			return; 
		} 
	}

	/**
	 * Object.clone copies fields shallowly, so the clone and the original share one headers list.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public String toString() { 
		return headers.toString(); 
	}

}
