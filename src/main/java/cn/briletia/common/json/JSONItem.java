/*
 * Empty marker type that extends Serializable; JSONArrayBean builds on it.
 */
package cn.briletia.common.json;

import java.io.Serializable;

public interface JSONItem extends Serializable {
}
