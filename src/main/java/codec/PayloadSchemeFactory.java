package codec;

class PayloadSchemeFactory implements SchemeFactory {

	public PayloadStandardScheme newScheme() {
		return new PayloadStandardScheme();
	}

	@Override
	public Scheme getScheme() {
		// Returns a new scheme on every call, so nothing is shared between callers.
		return newScheme();
	}
}
