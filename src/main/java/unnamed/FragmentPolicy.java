/*
 * Two policy values, DROP_FRAGMENT and NORMALIZE, with no extra state.
 */
package unnamed;

public enum FragmentPolicy {
	DROP_FRAGMENT, 
	NORMALIZE;

	FragmentPolicy() { } 
}
