package za.co.galdafen.plaf;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The program's look and feel, built on Metal.
 */
public class MesLookAndFeel extends MetalLookAndFeel
{
	@Override
	public String getName()
	{
		return "MES";
	}

	@Override
	public String getID()
	{
		return "MES";
	}

	@Override
	public String getDescription()
	{
		return "The MES look and feel";
	}
}
