package za.co.galdafen.utils;

/**
 * Names the holder of a class's copyright.
 */
public @interface Copyright
{
	String value();
}
