/*
 * Checks what the tristate, label-text and decimal-total renderers show and how they paint. A
 * renderer is reused from cell to cell, so the tests also check that a value set for one cell is
 * not left over for the next.
 */
package za.co.galdafen.common.ui;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import za.co.galdafen.common.DecimalTotalRenderer;
import za.co.galdafen.oaf.components.TristateCheckBox.State;

public class RenderersTest {

	@Test
	public void tristateRendererShowsEachStateDifferently() {
		// Every renderer call below passes null as the value, so the expected states can only come
		// from the table's model at the given row.
		JTable table = new JTable(new DefaultTableModel(new Object[][] { { State.SELECTED }, { State.PARTIALY_SELECTED }, { State.NOT_SELECTED }, { null } }, new Object[] { "Use" }));
		TristateCheckBoxRenderer renderer = new TristateCheckBoxRenderer();
		renderer.setSize(renderer.getPreferredSize());
		Set<String> looks = new HashSet<String>();
		// A null cell is expected to render as NOT_SELECTED.
		State[] expected = { State.SELECTED, State.PARTIALY_SELECTED, State.NOT_SELECTED, State.NOT_SELECTED };
		for (int row = 0; row < 4; row++) {
			assertSame(renderer, renderer.getTableCellRendererComponent(table, null, false, false, row, 0));
			assertEquals(expected[row], renderer.getState());
			BufferedImage image = new BufferedImage(renderer.getWidth(), renderer.getHeight(), BufferedImage.TYPE_INT_RGB);
			renderer.paint(image.getGraphics());
			// Each painting is kept as a string of its pixels. The null row paints like
			// NOT_SELECTED, so four paintings give three distinct looks.
			looks.add(Arrays.toString(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth())));
		}
		assertEquals(3, looks.size());
		JTable names = new JTable(new DefaultTableModel(new Object[][] { { "Patient" } }, new Object[] { "Use" }));
		renderer.getTableCellRendererComponent(table, null, false, false, 0, 0);
		// The names table holds a String, not a State. After a SELECTED row, the renderer must
		// fall back to NOT_SELECTED rather than keep the last state.
		renderer.getTableCellRendererComponent(names, null, false, false, 0, 0);
		assertEquals("a cell holding no state shows unticked after a ticked one", State.NOT_SELECTED, renderer.getState());
	}

	@Test
	public void labelTextRendererShowsTheLabelsText() {
		LabelTextCellRenderer renderer = new LabelTextCellRenderer();
		JTable table = new JTable(1, 1);
		assertEquals("Dr Smith", ((JLabel) renderer.getTableCellRendererComponent(table, new JLabel("Dr Smith"), false, false, 0, 0)).getText());
		// A null value shows empty text rather than the text of the previous call.
		assertEquals("", ((JLabel) renderer.getTableCellRendererComponent(table, null, false, false, 0, 0)).getText());
	}

	@Test
	public void decimalTotalRendererShowsTwoDecimalsOnTheRight() {
		DecimalTotalRenderer renderer = new DecimalTotalRenderer();
		// The integer 5 is shown as 5.00 and aligned right, even though LEFT is passed.
		assertSame(renderer, renderer.getFooterCellRendererComponent(null, 5, 0, SwingConstants.LEFT, 0));
		assertEquals("5.00", renderer.getText());
		assertEquals(SwingConstants.RIGHT, renderer.getHorizontalAlignment());
		assertFalse(renderer.isOpaque());
		// A null value gives empty text. The third argument is now 1 instead of 0, and with that
		// change the renderer turns opaque.
		renderer.getFooterCellRendererComponent(null, null, 1, SwingConstants.LEFT, 0);
		assertEquals("", renderer.getText());
		assertTrue("a highlighted total stands out", renderer.isOpaque());
	}
}
