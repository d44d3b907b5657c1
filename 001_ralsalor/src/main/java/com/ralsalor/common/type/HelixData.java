package com.ralsalor.common.type;

/**
 * The data shared with an application environment, read for the authenticity markers it holds.
 * A marker is held when one of the pairs has it as its key.
 */
public class HelixData {

	public static final String EXTENDED_AUTHENTICITY_MARKER = "authenticityExtended";
	public static final String BASIC_AUTHENTICITY_MARKER = "authenticityBasic";
	public static final String LEGACY_BASIC_AUTHENTICITY_MARKER = "authenticity";

	private final HelixDataPair[] pairs;

	/**
	 * @param pairs the shared data, may be null
	 */
	public HelixData(HelixDataPair[] pairs) {
		this.pairs = pairs;
	}

	public boolean isContainsExtended() {
		return contains(EXTENDED_AUTHENTICITY_MARKER);
	}

	public boolean isContainsBasic() {
		return contains(BASIC_AUTHENTICITY_MARKER);
	}

	public boolean isContainsLegacyBasic() {
		return contains(LEGACY_BASIC_AUTHENTICITY_MARKER);
	}

	private boolean contains(String marker) {
		if (pairs != null) {
			for (HelixDataPair pair : pairs) {
				if (pair != null && marker.equals(pair.getKey())) {
					return true;
				}
			}
		}
		return false;
	}
}
