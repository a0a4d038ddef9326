package cn.briletia.share;

/**
 * Implements ShareExtra so a type can be put as a per-channel override.
 */
public enum ShareType implements ShareExtra
{
	IMAGE, WEBVIEW;
}
