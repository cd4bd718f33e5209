/*
 * Both fields are final, so the two values are fixed by the constructor and only read back through
 * the getters.
 */
package za.co.galdafen.utils;

/**
 * Two values kept together.
 */
public class HashPair<F, S>
{
	private final F first;

	private final S second;

	public HashPair(F first, S second)
	{
		this.first = first;
		this.second = second;
	}

	public F getFirst()
	{
		return first;
	}

	public S getSecond()
	{
		return second;
	}
}
