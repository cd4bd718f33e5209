package za.co.galdafen.utils;

import java.io.PrintStream;

/**
 * The one stream the program logs stack traces to. It writes to standard error.
 */
public final class LoggingPrintStream extends PrintStream
{
	private static final LoggingPrintStream instance = new LoggingPrintStream();

	private LoggingPrintStream()
	{
		super(System.err, true);
	}

	public static PrintStream getInstance()
	{
		return instance;
	}
}
