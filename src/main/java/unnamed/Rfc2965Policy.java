/*
 * Cookie spec that reports its name as "rfc2965" and passes its attribute handlers and flags to
 * the base.
 */
package unnamed;

public final class Rfc2965Policy extends CookieSpecBase {
	@Override
	public final String toString() {
		return "rfc2965";
	}

	public Rfc2965Policy(CookieAttributeHandler[] sortedCookies, int flags) {
		super(sortedCookies, flags);
	}
}
