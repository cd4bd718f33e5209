package za.co.galdafen.ui;

import javax.swing.JTable;

/**
 * The program's table.
 */
public class MesTable extends JTable
{
	public MesTable()
	{
		super();
	}
}
