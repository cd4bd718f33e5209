package za.co.galdafen.ui;

import java.awt.Frame;

import javax.swing.JOptionPane;

import za.co.galdafen.utils.LoggingPrintStream;

/**
 * Program-wide access to the frame that owns dialogs and to the standard message dialogs.
 */
public final class GaldaFen
{
	private GaldaFen()
	{
	}

	/**
	 * This code base has no main window of its own, so dialogs belong to Swing's shared root
	 * frame.
	 */
	public static Frame getMainFrame()
	{
		return JOptionPane.getRootFrame();
	}

	public static void showException(Throwable e)
	{
		e.printStackTrace(LoggingPrintStream.getInstance());
		showMessage(e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
	}

	public static void showValidationError(String message)
	{
		showMessage(message, "Validation", JOptionPane.WARNING_MESSAGE);
	}

	public static void showMessage(String message, String title, int messageType)
	{
		JOptionPane.showMessageDialog(getMainFrame(), message, title, messageType);
	}
}
