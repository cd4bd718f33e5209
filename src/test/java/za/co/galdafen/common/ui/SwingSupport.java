/*
 * Lets the Swing tests work with modal dialogs without blocking themselves. later queues work that
 * may block, waitForDialog polls for the window that work opens, and find and button walk the
 * component tree so the tests can act on it, usually inside onEdt.
 */
package za.co.galdafen.common.ui;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Finds windows and components, and runs code on the event thread, for the Swing tests.
 */
final class SwingSupport {

	static void onEdt(Runnable r) throws Exception {
		// Returns only after r has run on the event thread, so assertions that follow see its
		// effects. Calling it from the event thread itself throws an Error.
		SwingUtilities.invokeAndWait(r);
	}

	/** Starts work that may open a modal dialog, without waiting for it. */
	static <T> FutureTask<T> later(Callable<T> work) {
		// A FutureTask serves as the Runnable for invokeLater and as a handle whose get returns
		// the result or rethrows the failure.
		FutureTask<T> task = new FutureTask<T>(work);
		SwingUtilities.invokeLater(task);
		return task;
	}

	static Dialog waitForDialog(String title) throws InterruptedException {
		// Tries 100 times with 50 ms sleeps, about five seconds, and matches only a showing dialog
		// whose title is exactly the one given.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
					return (Dialog) w;
				}
			}
			Thread.sleep(50);
		}
		// fail throws, so the return after it is never reached.
		fail("no dialog " + title);
		return null;
	}

	/**
	 * Searches depth first and returns the first match in component order, or null. A matching
	 * container is returned without searching inside it.
	 */
	static <T extends Component> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			// Text must match exactly, and null comes back when no button has it.
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = button((Container) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
