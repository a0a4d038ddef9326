package cn.briletia.share;

import java.io.Serializable;

/**
 * Marker for per-channel overrides. It is Serializable so that a ShareRequest holding them can be
 * serialized.
 */
public interface ShareExtra extends Serializable {
}
