/*
 * Tests the Swing entry controls: the add-variable action, the bank details panel, the
 * parameterised panel and the masked text field. Each test drives a component through the
 * SwingSupport helpers, working on the event thread, and then checks the shown text or the values
 * the component hands back. Where a step opens a dialog, that step is started with later, so the
 * test thread can go on to find and close the dialog.
 */
package za.co.galdafen.common.ui;

import static org.junit.Assert.*;
import static za.co.galdafen.common.ui.SwingSupport.*;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import za.co.galdafen.common.BankDetails;
import za.co.galdafen.oaf.components.DateTextField;
import za.co.galdafen.ui.FieldLabel;

public class EntryControlsTest {

	/**
	 * Runs AddVariableAction on a field whose caret sits just after "Dear " (offset 5). It then
	 * selects the given row of the Select Variable table, presses the named button and returns the
	 * field's text.
	 */
	private static String insertVariable(boolean reminder, int row, String button) throws Exception {
		JTextField text = new JTextField("Dear , you owe us");
		text.setCaretPosition(5);
		later(() -> {
			new AddVariableAction(reminder).actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, null));
			return null;
		});
		Dialog dialog = waitForDialog("Select Variable");
		onEdt(() -> {
			find(dialog, JTable.class).setRowSelectionInterval(row, row);
			button(dialog, button).doClick();
		});
		// The empty task gives events queued by the click a turn on the event thread before the
		// text is read.
		onEdt(() -> { });
		return text.getText();
	}

	@Test
	public void addVariableInsertsTheChosenVariableAtTheCaret() throws Exception {
		// Row 1 of the plain list inserts <NA> and row 3 of the reminder list inserts <PN>. Cancel
		// leaves the text as it was.
		assertEquals("Dear <NA>, you owe us", insertVariable(false, 1, "Ok"));
		assertEquals("Dear <PN>, you owe us", insertVariable(true, 3, "Ok"));
		assertEquals("Dear , you owe us", insertVariable(false, 0, "Cancel"));
	}

	private static List<JTextField> textFields(java.awt.Container c) {
		List<JTextField> fields = new ArrayList<JTextField>();
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField) {
				fields.add((JTextField) child);
			}
		}
		return fields;
	}

	@Test
	public void bankDetailsPanelStoresTrimmedUpperCaseText() throws Exception {
		BankDetailsEntryPanel panel = new BankDetailsEntryPanel();
		List<JTextField> fields = textFields(panel);
		// Fields are found by their order among the panel's text field children, so a change to
		// the panel's layout order moves these indexes.
		JTextField bankName = fields.get(2);
		onEdt(() -> bankName.replaceSelection(" absa bank "));
		assertEquals(" ABSA BANK ", bankName.getText());
		// The typed text is upper-cased at once. It reaches the BankDetails, trimmed, only when
		// the input verifier lets focus move on.
		assertEquals("", panel.getBankDetails().getBankName());
		assertTrue(bankName.getInputVerifier().shouldYieldFocus(bankName, fields.get(3)));
		assertEquals("ABSA BANK", panel.getBankDetails().getBankName());

		BankDetails details = new BankDetails();
		// The parts of the piped string do not map to fields in order: the fifth part shows in
		// field 0 and the sixth in field 5.
		details.readFromString("FNB|ARCADIA|250655|62123456789|DR JONES|FIRNZAJJ");
		panel.setBankDetails(details);
		assertEquals("DR JONES", fields.get(0).getText());
		assertEquals("FIRNZAJJ", fields.get(5).getText());
	}

	@Test
	public void paramaterisedPanelBuildsAndValidatesInputs() throws Exception {
		Date birth = new GregorianCalendar(1980, 1, 1).getTime();
		HashMap<String, Field> fields = new HashMap<String, Field>();
		fields.put("Amount", new Field(5.0, 8, false));
		fields.put("Visits", new Field(3L, 0, false));
		fields.put("Surname", new Field("smith", 0, true));
		fields.put("Birth", new Field(birth, 10, true));
		fields.put("Paid", new Field(Boolean.TRUE, 0, false));
		ParamaterisedPanel panel = new ParamaterisedPanel(fields);

		Map<String, Component> inputs = new HashMap<String, Component>();
		Component[] children = panel.getComponents();
		// Children alternate label then input, so each pair i, i+1 maps a label's text to its
		// input.
		for (int i = 0; i < children.length; i += 2) {
			inputs.put(((FieldLabel) children[i]).getText(), children[i + 1]);
		}
		assertEquals("5.00", ((JTextField) inputs.get("Amount")).getText());
		assertEquals("SMITH", ((JTextField) inputs.get("Surname")).getText());
		// GregorianCalendar months count from 0, so month 1 is February and shows as 01/02/1980.
		assertEquals("01/02/1980", ((DateTextField) inputs.get("Birth")).getText());
		assertTrue(((JCheckBox) inputs.get("Paid")).isSelected());

		((JTextField) inputs.get("Visits")).setText("12");
		assertTrue(panel.validateAll());
		assertEquals(5.0, panel.getInput("Amount"));
		assertEquals(12L, panel.getInput("Visits"));
		assertEquals("SMITH", panel.getInput("Surname"));
		assertEquals(birth, panel.getInput("Birth"));
		assertEquals(Boolean.TRUE, panel.getInput("Paid"));

		((JTextField) inputs.get("Surname")).setText(" ");
		((JTextField) inputs.get("Amount")).setText("five");
		// A blank required field makes validateAll show a message dialog, so it runs through later
		// while this thread waits for that dialog.
		FutureTask<Boolean> valid = later(panel::validateAll);
		Dialog message = waitForDialog("Surname Validation");
		assertEquals("This is a required field", find(message, JOptionPane.class).getMessage());
		onEdt(message::dispose);
		assertFalse(valid.get(5, TimeUnit.SECONDS));
		assertEquals("a value that does not parse keeps the last one", 5.0, panel.getInput("Amount"));
	}

	@Test
	public void maskedFieldKeepsToItsMask() throws Exception {
		// With mask ##-## the dash is added after two digits and the letter is refused. Typing
		// 1,2,3,a,4,5 shows 12-3 after the third key and ends at 12-34, with the 5 dropped once
		// the mask is full.
		MaskedTextField field = new MaskedTextField("##-##");
		onEdt(() -> {
			for (String typed : new String[] { "1", "2", "3", "a", "4", "5" }) {
				field.replaceSelection(typed);
				if (typed.equals("3")) {
					assertEquals("12-3", field.getText());
				}
			}
		});
		assertEquals("12-34", field.getText());
		onEdt(() -> {
			field.setText("12-3");
			field.setCaretPosition(1);
			field.replaceSelection("9");
			assertEquals("a digit pushing the rest out of the mask is refused", "12-3", field.getText());
			// Replacing a selected digit keeps the length within the mask, so it is accepted where
			// the plain insert before it was not.
			field.select(1, 2);
			field.replaceSelection("9");
			assertEquals("19-3", field.getText());
			// setText(null) must leave an empty field rather than fail.
			field.setText(null);
		});
		assertEquals("", field.getText());
	}
}
