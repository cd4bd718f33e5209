/*
 * Adapts a ChooserModel to a Swing table model. Rows come from the ChooserModel and columns from
 * the column model built from the configuration, and each cell is fetched by row number and the
 * column's string identifier.
 */
package za.co.galdafen.common.ui;

import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnModelExt;

final class ChooserTableModel extends AbstractTableModel {

	private ChooserModel chooserModel;
	private TableColumnModelExt columnModel;
	private JXTable table;

	public ChooserTableModel(JXTable table, TableColumnModelExt columnModel) {
		this.table = table;
		this.columnModel = columnModel;
	}		

	public ChooserModel getChooserModel() {
		return chooserModel;
	}

	public void setChooserModel(ChooserModel chooserModel) {
		this.chooserModel = chooserModel;
	}

	@Override
	public int getColumnCount() {
		return columnModel.getColumnCount();
	}

	@Override
	public int getRowCount() {
		return chooserModel == null ? 0 : chooserModel.getRowCount() ;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Converts the index to a view position and reads that column's identifier from the column
		// model. A null ChooserModel gives empty cells.
		int viewIdx = table.convertColumnIndexToView(columnIndex);
		String columnId = (String) columnModel.getColumnExt(viewIdx).getIdentifier();
		return chooserModel == null ? null : chooserModel.getValue(rowIndex, columnId);
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Editability comes from the editable attribute set on the configured column.
		int viewIdx = table.convertColumnIndexToView(columnIndex);
		return columnModel.getColumnExt(viewIdx).isEditable();
	}
	
	public Object getItemAt(int row) {
		return chooserModel.getItem(row);
	}
}
