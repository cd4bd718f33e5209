package za.co.galdafen.common.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import za.co.galdafen.oaf.components.TristateCheckBox;

public class TristateCheckBoxRenderer extends TristateCheckBox implements TableCellRenderer {

	/**
	 * The same component renders every cell, so its state is set from the model on each call. A
	 * cell that holds no State shows as not selected.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if(table.getModel().getValueAt(row, column) instanceof State) {
			if(table.getModel().getValueAt(row, column).equals(State.SELECTED)) {
				setState(State.SELECTED);
			}
			if(table.getModel().getValueAt(row, column).equals(State.PARTIALY_SELECTED)) {
				setState(State.PARTIALY_SELECTED);
			}
			if(table.getModel().getValueAt(row, column).equals(State.NOT_SELECTED)) {
				setState(State.NOT_SELECTED);
			}
		} else {
			setState(State.NOT_SELECTED);
		}
		return this;
	}

}
