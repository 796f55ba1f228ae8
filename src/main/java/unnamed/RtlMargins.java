/*
 * Holds margins in both physical and relative form, and maps start/end onto left/right according
 * to layout direction.
 */
package unnamed;

public final class RtlMargins {
	public int left;
	public int right;
	public int start;
	public int end;
	public int top;
	public int bottom;
	public boolean isRtl;
	public boolean hasRelativeMargins;

	/**
	 * In RTL, start maps to right and end to left; Integer.MIN_VALUE leaves that side unchanged.
	 * Example: isRtl with setRelative(8, MIN_VALUE) sets right to 8 and leaves left as it was.
	 */
	public final void setRelative(int start, int end) {
		this.start = start;
		this.end = end;
		this.hasRelativeMargins = true;
		if (this.isRtl) {
			if (end != Integer.MIN_VALUE) {
				this.left = end;
			}

			if (start != Integer.MIN_VALUE) {
				this.right = start;
			}
		} else {
			if (start != Integer.MIN_VALUE) {
				this.left = start;
			}

			if (end != Integer.MIN_VALUE) {
				this.right = end;
			}
		}
	}
}
