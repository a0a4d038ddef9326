package cn.briletia.share;

/**
 * Operations for one share channel. getNativeApi returns an untyped Object that callers must cast
 * themselves.
 */
public interface ShareApi {
	public boolean share(final ShareRequest shareRequest);

	public boolean shareWithListener(final ShareRequest shareRequest, final ShareListener listener);

	public Object getNativeApi();
}
