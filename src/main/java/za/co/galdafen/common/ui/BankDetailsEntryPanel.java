/*
 * A form panel that edits a BankDetails bean through six text fields in a two-column
 * GridBagLayout. When focus tries to leave a field, its InputVerifier copies the trimmed text into
 * the current bean and always accepts, so the bean is updated one field at a time. setBankDetails
 * swaps in a bean and refresh pushes its values into the fields. getBankDetails hands back the
 * same instance the verifiers write to. Text still being typed in a focused field has not reached
 * the bean yet.
 */
package za.co.galdafen.common.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import za.co.galdafen.common.BankDetails;
import za.co.galdafen.oaf.components.text.UppercaseDocument;
import za.co.galdafen.ui.FieldLabel;

public class BankDetailsEntryPanel extends JPanel {

	/**
	 * The verifiers read this field each time they run instead of holding on to one instance. That
	 * is why a bean swapped in by setBankDetails gets later edits.
	 */
	private BankDetails bankDetails;

	private FieldLabel bankNameLabel = null;
	private FieldLabel branchNameLabel = null;
	private FieldLabel branchCodeLabel = null;
	private FieldLabel accNameLabel = null;
	private FieldLabel accNoLabel = null;
	private FieldLabel swiftLabel = null;

	private JTextField accNameText = null;
	private JTextField accNoText = null;
	private JTextField bankNameText = null;
	private JTextField branchNameText = null;
	private JTextField branchCodeText = null;
	private JTextField swiftText = null;

	/**
	 * This is the default constructor
	 */
	public BankDetailsEntryPanel() {
		super();
		// Created before initialize so the verifiers have a target even if setBankDetails is never
		// called.
		bankDetails = new BankDetails();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		swiftLabel = new FieldLabel();
		accNoLabel = new FieldLabel();
		accNameLabel = new FieldLabel();
		branchCodeLabel = new FieldLabel();
		branchNameLabel = new FieldLabel();
		bankNameLabel = new FieldLabel();
		GridBagConstraints bankNameLabelGBC = new GridBagConstraints();
		GridBagConstraints bankNameTextGBC = new GridBagConstraints();
		GridBagConstraints branchNameLabelGBC = new GridBagConstraints();
		GridBagConstraints branchCodeLabelGBC = new GridBagConstraints();
		GridBagConstraints accNameLabelGBC = new GridBagConstraints();
		GridBagConstraints accNoLabelGBC = new GridBagConstraints();
		GridBagConstraints swiftLabelGBC = new GridBagConstraints();
		GridBagConstraints accNameTextGBC = new GridBagConstraints();
		GridBagConstraints accNoTextGBC = new GridBagConstraints();
		GridBagConstraints branchNameTextGBC = new GridBagConstraints();
		GridBagConstraints branchCodeTextGBC = new GridBagConstraints();
		GridBagConstraints swiftTextGBC = new GridBagConstraints();
		// Rows from 0 to 5 hold account name, account number, bank name, branch name, branch code
		// and swift. Labels sit in column 0, anchored west. Fields sit in column 1 and fill it
		// horizontally, and since column 1 fields carry weightx 1.0, that column takes up any
		// extra width.
		setLayout(new GridBagLayout());
		bankNameLabelGBC.gridx = 0;
		bankNameLabelGBC.gridy = 2;
		bankNameLabelGBC.anchor = GridBagConstraints.WEST;
		bankNameLabel.setText("Bank Name");
		bankNameTextGBC.gridx = 1;
		bankNameTextGBC.gridy = 2;
		bankNameTextGBC.fill = GridBagConstraints.HORIZONTAL;
		// The one-pixel bottom inset leaves a small gap between rows. The swift row is last and
		// has none.
		bankNameTextGBC.insets = new Insets(0, 0, 1, 0);
		branchNameLabelGBC.gridx = 0;
		branchNameLabelGBC.gridy = 3;
		branchNameLabelGBC.anchor = GridBagConstraints.WEST;
		branchNameLabel.setText("Branch Name");
		branchCodeLabelGBC.gridx = 0;
		branchCodeLabelGBC.gridy = 4;
		branchCodeLabelGBC.anchor = GridBagConstraints.WEST;
		branchCodeLabel.setText("Branch Code");
		accNameLabelGBC.gridx = 0;
		accNameLabelGBC.gridy = 0;
		accNameLabelGBC.anchor = GridBagConstraints.WEST;
		accNameLabel.setText("Account Name");
		accNoLabelGBC.gridx = 0;
		accNoLabelGBC.gridy = 1;
		accNoLabelGBC.anchor = GridBagConstraints.WEST;
		accNoLabel.setText("Account No.");
		swiftLabelGBC.gridx = 0;
		swiftLabelGBC.gridy = 5;
		swiftLabelGBC.anchor = GridBagConstraints.WEST;
		swiftLabel.setText("Swift Number");
		accNameTextGBC.gridx = 1;
		accNameTextGBC.gridy = 0;
		accNameTextGBC.weightx = 1.0;
		accNameTextGBC.fill = GridBagConstraints.HORIZONTAL;
		accNameTextGBC.insets = new Insets(0, 0, 1, 0);
		accNoTextGBC.gridx = 1;
		accNoTextGBC.gridy = 1;
		accNoTextGBC.weightx = 1.0;
		accNoTextGBC.fill = GridBagConstraints.HORIZONTAL;
		accNoTextGBC.insets = new Insets(0, 0, 1, 0);
		branchNameTextGBC.gridx = 1;
		branchNameTextGBC.gridy = 3;
		branchNameTextGBC.weightx = 1.0;
		branchNameTextGBC.fill = GridBagConstraints.HORIZONTAL;
		branchNameTextGBC.insets = new Insets(0, 0, 1, 0);
		branchCodeTextGBC.gridx = 1;
		branchCodeTextGBC.gridy = 4;
		branchCodeTextGBC.weightx = 1.0;
		branchCodeTextGBC.fill = GridBagConstraints.HORIZONTAL;
		branchCodeTextGBC.insets = new Insets(0, 0, 1, 0);
		swiftTextGBC.gridx = 1;
		swiftTextGBC.gridy = 5;
		swiftTextGBC.weightx = 1.0;
		swiftTextGBC.fill = GridBagConstraints.HORIZONTAL;
		// Position comes from gridx and gridy, not from the order of add. The getter calls here
		// are what first create each text field.
		add(accNameLabel, accNameLabelGBC);
		add(getAccNameText(), accNameTextGBC);
		add(accNoLabel, accNoLabelGBC);
		add(getAccNoText(), accNoTextGBC);
		add(bankNameLabel, bankNameLabelGBC);
		add(getBankNameText(), bankNameTextGBC);
		add(branchNameLabel, branchNameLabelGBC);
		add(getBranchNameText(), branchNameTextGBC);
		add(branchCodeLabel, branchCodeLabelGBC);
		add(getBranchCodeText(), branchCodeTextGBC);
		add(swiftLabel, swiftLabelGBC);
		add(getSwiftText(), swiftTextGBC);
	}

	/**
	 * This method initializes bankNameText
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getBankNameText() {
		if (bankNameText == null) {
			bankNameText = new JTextField();
			// The document is replaced before the verifier is attached, so the field starts with
			// this document's content rules.
			bankNameText.setDocument(new UppercaseDocument());
			// verify always returns true, so focus is never held in the field. Trimming means
			// input such as "  12345 " is stored as "12345" while the field still shows the
			// spaces.
			bankNameText.setInputVerifier(new InputVerifier() {
				public boolean verify(JComponent input) {
					bankDetails.setBankName(bankNameText.getText().trim());
					return true;
				}
			});
		}
		return bankNameText;
	}

	/**
	 * This method initializes accNameText
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getAccNameText() {
		if (accNameText == null) {
			accNameText = new JTextField();
			accNameText.setDocument(new UppercaseDocument());
			// Only this field asks for a ten-column preferred width. The others keep the default
			// and size from their content.
			accNameText.setColumns(10);
			accNameText.setInputVerifier(new InputVerifier() {
				public boolean verify(JComponent input) {
					bankDetails.setAccountName(accNameText.getText().trim());
					return true;
				}
			});
		}
		return accNameText;
	}

	/**
	 * This method initializes accNoText
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getAccNoText() {
		if (accNoText == null) {
			accNoText = new JTextField();
			accNoText.setDocument(new UppercaseDocument());
			accNoText.setInputVerifier(new InputVerifier() {
				public boolean verify(JComponent input) {
					bankDetails.setAccountNo(accNoText.getText().trim());
					return true;
				}
			});
		}
		return accNoText;
	}

	/**
	 * This method initializes branchNameText
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getBranchNameText() {
		if (branchNameText == null) {
			branchNameText = new JTextField();
			branchNameText.setDocument(new UppercaseDocument());
			branchNameText.setInputVerifier(new InputVerifier() {
				public boolean verify(JComponent input) {
					bankDetails.setBranchName(branchNameText.getText().trim());
					return true;
				}
			});
		}
		return branchNameText;
	}

	/**
	 * This method initializes branchCodeText
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getBranchCodeText() {
		if (branchCodeText == null) {
			branchCodeText = new JTextField();
			branchCodeText.setDocument(new UppercaseDocument());
			branchCodeText.setInputVerifier(new InputVerifier() {
				public boolean verify(JComponent input) {
					bankDetails.setBranchCode(branchCodeText.getText().trim());
					return true;
				}
			});
		}
		return branchCodeText;
	}

	/**
	 * This method initializes swiftText
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getSwiftText() {
		if (swiftText == null) {
			swiftText = new JTextField();
			swiftText.setDocument(new UppercaseDocument());
			swiftText.setInputVerifier(new InputVerifier() {
				public boolean verify(JComponent input) {
					bankDetails.setSwiftCode(swiftText.getText().trim());
					return true;
				}
			});
		}
		return swiftText;
	}

	/**
	 * The fields must already exist, which the constructor ensures through initialize. A null bean
	 * is replaced by an empty one, so setBankDetails(null) ends up clearing the form. setText does
	 * not run the InputVerifiers, so refreshing never writes back into the bean.
	 */
	private void refresh() {
		if (bankDetails == null)
			bankDetails = new BankDetails();

		accNameText.setText(bankDetails.getAccountName());
		accNoText.setText(bankDetails.getAccountNo());
		bankNameText.setText(bankDetails.getBankName());
		branchNameText.setText(bankDetails.getBranchName());
		branchCodeText.setText(bankDetails.getBranchCode());
		swiftText.setText(bankDetails.getSwiftCode());
	}

	/**
	 * The caller's object is kept by reference. Later edits in the panel change that same object.
	 */
	public void setBankDetails(BankDetails bankDetails) {
		this.bankDetails = bankDetails;
		refresh();
	}

	/**
	 * Returns the live bean the verifiers update. A value typed into the field that still has
	 * focus is only included after focus tries to leave it.
	 */
	public BankDetails getBankDetails() {
		return bankDetails;
	}
}
