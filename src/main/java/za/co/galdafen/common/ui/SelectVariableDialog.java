package za.co.galdafen.common.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import za.co.galdafen.oaf.layout.ButtonAreaLayout;
import za.co.galdafen.oaf.layout.VerticalLayout;
import za.co.galdafen.ui.GaldaFen;
import za.co.galdafen.ui.MesTable;

/**
 * The purpose of this class is to present the user with a table of variables
 * to choose from.
 */

public class SelectVariableDialog extends JDialog {

    /**
     * Single-column model over the rows given to setVariables; rows must be set before the table
     * asks for a count.
     */
    private static final class TableModel extends AbstractTableModel {

        Object[][] variables;

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount() {
            return variables.length;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount() {
            return 1;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            return variables[rowIndex][columnIndex];
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#isCellEditable(int, int)
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // The labels are only chosen from; setValueAt keeps no edit.
            return false;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnClass(int)
         */
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        public void setVariables(Object[][] variables) {
            this.variables = variables;
        }
        
    }
	
	private JPanel mainPanel = null;

	private JPanel variablesPanel = null;

	private JPanel buttonPanel = null;
	
	//buttons  
	private JButton okButton = null;
	private JButton cancelButton = null;

	private boolean isCancelled = false;
	
	private String variable;
	
	private JTable selTable;
	private TableModel tableModel;

	/**
	 * Tokens returned by getVariable; the selected table row picks which one in
	 * okButtonActionPerformed.
	 */
	private static final String OUTSTANDING_BALANCE = "<OS>";
	private static final String ACCOUNT_NAME = "<NA>";
	private static final String ACCOUNT_NUMBER = "<NU>";
	private static final String PATIENT_NAME = "<PN>";
    private boolean isReminder;

	/**
	 * Constructor for the SelectVariableDialog
	 * 
	 */

	public SelectVariableDialog(boolean isReminder) {
		// Modal on the main frame, so showing the dialog blocks until it is disposed; callers then
		// read isCancelled and getVariable.
		super(GaldaFen.getMainFrame(), true);
		this.isReminder = isReminder;
		initialize();
		pack();
		setLocationRelativeTo(GaldaFen.getMainFrame());
	}

	/**
	 * This method initializes the dialog.
	 * 
	 */
	private void initialize() {
		setTitle("Select Variable");
		setContentPane(getMainPanel());
		// Closing from the window frame disposes without setting isCancelled, leaving variable
		// null.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
	}

	/**
	 * This method initialises mainPanel
	 * 
	 * @return JPanel
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			mainPanel.add(getVariablesPanel(), BorderLayout.CENTER);
			mainPanel.add(getButtonPanel(), BorderLayout.SOUTH);
			mainPanel.setPreferredSize(new Dimension(150,120));

		}
		return mainPanel;
	}

	/**
	 * This method initialises variablesPanel
	 * 
	 * @return JPanel
	 */
	public JPanel getVariablesPanel() {
		if (variablesPanel == null) {
		    variablesPanel = new JPanel();
		    variablesPanel.setLayout(new VerticalLayout());
		    selTable = new MesTable();
	        selTable.setModel(tableModel = new TableModel());
	        selTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        selTable.setRowSelectionAllowed(true);
	        // Row order must match the index checks in okButtonActionPerformed. Only reminders get
	        // the fourth row, Patient Name.
	        if(isReminder) {
		    	Object[][] variables = 
		    		{{"Balance Outstanding"}
		    		,{"Account Name"}
		    		,{"Account Number"}
		    		,{"Patient Name"}};
		    	tableModel.setVariables(variables);
	        } else {
		    	Object[][] variables = 
		    		{{"Balance Outstanding"}
		    		,{"Account Name"}
		    		,{"Account Number"}};
		    	tableModel.setVariables(variables);
	        	
	        }
		    variablesPanel.add(selTable);
		}
		return variablesPanel;
	}

	/**
	 * Initializes the button panel
	 * @return JPanel 
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new ButtonAreaLayout());
			buttonPanel.add(getOkButton(), null);
			buttonPanel.add(getCancelButton(), null);
		}
		return buttonPanel;
	}

	/**
	 * Returns the OK button
	 * @return JButton ok button
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText("Ok");
			okButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					okButtonActionPerformed(evt);
				}
			});
		}
		return okButton;
	}

	/**
	 * Returns the Cancel button
	 * @return JButton cancel button
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					isCancelled = true;
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * Stores the variable for the selected row and closes the dialog
	 */
	private void okButtonActionPerformed(ActionEvent evt) {
		// With no row selected the dialog still closes with isCancelled false, so getVariable
		// returns null.
		if (selTable.getSelectedRow() > -1) {
		    int row = selTable.getSelectedRow();
		    if(row == 0) {
		        variable = OUTSTANDING_BALANCE;
		    } else if(row == 1 ) {
		        variable = ACCOUNT_NAME;
		    } else if(row == 2 ) {
                variable = ACCOUNT_NUMBER;
		    } else if( row == 3) {
                variable = PATIENT_NAME;
		    }
		}
		dispose();
	}

	/**
	 * Checks if the dialog was cancelled
	 * @return boolean true if the dialog was cancelled
	 */
	public boolean isCancelled() {
		return isCancelled;
	}

	/**
	 * @return the selected variable
	 */
	public String getVariable() {
		return variable;
	}
}
