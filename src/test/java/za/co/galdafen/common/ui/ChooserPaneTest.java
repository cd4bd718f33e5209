/*
 * Drives ChooserPane through its dialogs from the test thread. A test opens a dialog with later so
 * the blocking modal call does not hold up the test, waits for that dialog by title, then works
 * its components inside onEdt. The chooser helper supplies a two-row in-memory model, so row
 * indexes map straight to PATIENTS entries and to items named "patient " plus the row. The return
 * code of showChooser comes back through the FutureTask, read with a five-second limit.
 */
package za.co.galdafen.common.ui;

import static org.junit.Assert.*;
import static za.co.galdafen.common.ui.SwingSupport.*;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXHeader;
import org.jdesktop.swingx.JXTable;
import org.junit.Test;

import za.co.galdafen.plaf.MesLookAndFeel;

public class ChooserPaneTest {

	/**
	 * Each row is surname, name and birth date. GregorianCalendar months start at zero, so month 1
	 * is February and the first date renders as 01/02/1980 below.
	 */
	private static final Object[][] PATIENTS = {
			{ "SMITH", "JOHN", new GregorianCalendar(1980, 1, 1).getTime() },
			{ "JONES", "MARY", new GregorianCalendar(1975, 11, 24).getTime() } };

	/**
	 * Columns come from listchooser.xml in the working directory. The last test expects a pane
	 * without such a file to report OPTION_ERROR.
	 */
	private static ChooserPane chooser() {
		ChooserPane pane = new ChooserPane();
		pane.setConfigurationFile(new File("listchooser.xml"));
		pane.setChooserModel(new ChooserModel() {
			public int getRowCount() {
				return PATIENTS.length;
			}

			public Object getValue(int row, String columnId) {
				// Any column id other than surname or name falls to index 2, the birth date.
				return PATIENTS[row][columnId.equals("surname") ? 0 : columnId.equals("name") ? 1 : 2];
			}

			public Object getItem(int row) {
				return "patient " + row;
			}
		});
		return pane;
	}

	@Test
	public void mainShowsTheConfiguredHeaderAndColumns() throws Exception {
		// main is expected to open its own dialog titled "Test" and to install the look and feel
		// checked below.
		ChooserPane.main(new String[0]);
		Dialog dialog = waitForDialog("Test");
		assertTrue(UIManager.getLookAndFeel() instanceof MesLookAndFeel);
		JXHeader header = find(dialog, JXHeader.class);
		assertEquals("Choose a Patient", header.getTitle());
		JXTable table = find(dialog, JXTable.class);
		assertEquals("Date of Birth", table.getColumnExt(2).getTitle());
		assertEquals(3, table.getColumnCount());
		// The assertion after invokeAndWait sees the click already handled, so Cancel must have
		// closed the dialog by then.
		onEdt(() -> button(dialog, "Cancel").doClick());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void chooserListsRowsAndReturnsTheChosenItem() throws Exception {
		ChooserPane pane = chooser();
		List<Object> actioned = new ArrayList<Object>();
		pane.setItemAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Records the action's "selection" value, which the pane is expected to fill with
				// the item of the row that was actioned.
				actioned.add(getValue("selection"));
			}
		});
		// showChooser blocks until its modal dialog closes, so it runs as a queued task and its
		// return code is read at the end.
		FutureTask<Integer> result = later(() -> pane.showChooser(null, "Patients"));
		Dialog dialog = waitForDialog("Patients");
		JXTable table = find(dialog, JXTable.class);
		assertEquals(2, table.getRowCount());
		assertEquals("JONES", table.getValueAt(1, 0));
		// prepareRenderer runs on the event thread. Row 0, column 2 is the February date, shown
		// day first.
		onEdt(() -> assertEquals("01/02/1980", ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 2), 0, 2)).getText()));

		// Ok with no row selected opens a modal validation message, so the click is queued rather
		// than waited on.
		later(() -> {
			button(dialog, "Ok").doClick();
			return null;
		});
		Dialog message = waitForDialog("Validation");
		assertEquals("Please select an item from the list", find(message, JOptionPane.class).getMessage());
		onEdt(message::dispose);
		// Dismissing the validation message leaves the chooser open for another choice.
		assertTrue(dialog.isShowing());

		onEdt(() -> {
			table.setRowSelectionInterval(1, 1);
			// Looks up the action the table binds to Enter and calls it directly, so the test does
			// not depend on keyboard focus.
			Object key = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			table.getActionMap().get(key).actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null));
			table.setRowSelectionInterval(0, 0);
			// A click count of 2 on row 0 is expected to run the item action again, which gives
			// the order row 1 then row 0 checked below.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
		assertEquals(List.of("patient 1", "patient 0"), actioned);

		onEdt(() -> {
			table.setRowSelectionInterval(1, 1);
			button(dialog, "Ok").doClick();
		});
		assertEquals(ChooserPane.OPTION_OK, (int) result.get(5, TimeUnit.SECONDS));
		assertEquals("patient 1", pane.getSelection());
	}

	@Test
	public void cancelAndMissingConfigurationAreReported() throws Exception {
		ChooserPane pane = chooser();
		FutureTask<Integer> result = later(() -> pane.showChooser(null, "Cancel me"));
		Dialog dialog = waitForDialog("Cancel me");
		onEdt(() -> button(dialog, "Cancel").doClick());
		assertEquals(ChooserPane.OPTION_CANCELLED, (int) result.get(5, TimeUnit.SECONDS));

		// The call is made on the test thread with no configuration file or model. A pane in that
		// state is expected to return OPTION_ERROR at once, since a modal dialog here would block
		// the test.
		assertEquals(ChooserPane.OPTION_ERROR, new ChooserPane().showChooser(null, "No configuration"));
	}
}
