package za.co.galdafen.common;

import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.event.EventListenerList;

import za.co.galdafen.updates.ProgressEvent;
import za.co.galdafen.updates.ProgressListener;

/**
 * Rebuilds one lookup table of the database, telling its listeners how far it has come.
 */
public abstract class IndexBuilder
{
	private final EventListenerList listenerList = new EventListenerList();

	public abstract String getDescription();

	/**
	 * A note shown beside the description, or null.
	 */
	public String getExtraInformation()
	{
		return null;
	}

	public abstract void execute(Statement statement, boolean commit) throws SQLException;

	public void addProgressListener(ProgressListener listener)
	{
		listenerList.add(ProgressListener.class, listener);
	}

	protected void fireProgressUpdated(int progress, String text)
	{
		ProgressEvent event = new ProgressEvent(this, text, progress);
		for ( ProgressListener listener : listenerList.getListeners(ProgressListener.class) )
			listener.progressUpdated(event);
	}
}
