/*
 * Opens a variable-picking dialog and inserts the chosen variable text into the text component the
 * action was fired on, at the start of its selection.
 */
package za.co.galdafen.common.ui;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import za.co.galdafen.ui.GaldaFen;

public class AddVariableAction extends TextAction {
	private boolean isReminder;

	public AddVariableAction(boolean isReminder){
		super("AddVariableAction");
		this.putValue(NAME,"Insert Variable");
		this.putValue(MNEMONIC_KEY,new Integer('I'));
		this.isReminder = isReminder;
	}
	
	@Override
    public void actionPerformed(ActionEvent e) {
		JTextComponent c = getTextComponent(e);

		if (c == null) {
			return;
		}
    	// The position is read before the dialog is shown, and insertString adds text without
    	// removing anything, so any selected text stays and the variable goes in front of it.
    	int pos = c.getSelectionStart();
    	
    	SelectVariableDialog dialog = new SelectVariableDialog(isReminder);
    	dialog.setVisible(true);
   	
    	if(!dialog.isCancelled()){
			try {
				c.getDocument().insertString(pos, dialog.getVariable(), null);
			} catch (BadLocationException e1) {
				GaldaFen.showException(e1);
			}
    	}
    }
}
