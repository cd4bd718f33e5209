package za.co.galdafen.common.ui;

/**
 * The rows a ChooserPane lists: a value for each column id, and the item a row stands for.
 */
public interface ChooserModel {

	int getRowCount();

	Object getValue(int row, String columnId);

	Object getItem(int row);
}
