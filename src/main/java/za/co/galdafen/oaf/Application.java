package za.co.galdafen.oaf;

import java.io.File;

/**
 * Facts about the running program.
 */
public final class Application
{
	private Application()
	{
	}

	/**
	 * The folder the program runs in: the working directory.
	 */
	public static File getApplicationFolder()
	{
		return new File(System.getProperty("user.dir"));
	}
}
