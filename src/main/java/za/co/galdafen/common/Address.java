/*
 * Holds a postal address as four strings that start empty. A dirty flag records whether a setter
 * has run. The address can be written out as space-separated text or as a pipe-delimited record.
 */
package za.co.galdafen.common;

public final class Address
{
	private String line1 = "";

	private String line2 = "";

	private String city = "";

	private String postCode = "";

	protected boolean loaded = false;

	protected boolean dirty = false;

	public Address()
	{
		super();
	}

	public void write()
	{
	}

	public String getCity()
	{
		return city;
	}

	public String getPostCode()
	{
		return postCode;
	}

	public String getLine2()
	{
		return line2;
	}

	public String getLine1()
	{
		return line1;
	}

	public void setCity(String city)
	{
		// Only setCity compares before marking dirty, so setting the same city again leaves dirty
		// unchanged; the other setters mark dirty on every call.
		if ( this.city != null && this.city.equals(city) )
			return;
		dirty = true;
		this.city = city;
	}

	public void setPostCode(String postCode)
	{
		this.postCode = postCode;
		dirty = true;
	}

	public void setLine2(String line2)
	{
		dirty = true;
		this.line2 = line2;
	}

	public void setLine1(String line1)
	{
		dirty = true;
		this.line1 = line1;
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer(128);
		buf.append(getLine1());
		// line2 and its leading space are skipped when empty, so "1 Main Rd", "", "Durban", "4001"
		// gives "1 Main Rd Durban 4001"; the final trim only removes spaces left at the two ends.
		if ( line2 != null && line2.length() > 0 )
		{
			buf.append(' ');
			buf.append(line2);
		}
		buf.append(' ');
		buf.append(city);
		buf.append(' ');
		buf.append(postCode);
		return buf.toString().trim();
	}

	public boolean isEmpty()
	{
		if ( line1.length() == 0 && line2.length() == 0 && city.length() == 0 && postCode.length() == 0 )
			return true;
		return false;
	}

	public Address copy()
	{
		// The copy always starts with dirty false, whatever this object's flag is.
		Address copy = new Address();
		copy.line1 = line1;
		copy.line2 = line2;
		copy.city = city;
		copy.postCode = postCode;
		return copy;
	}
	
	public String writeToString()
	{
		// Separators are written even for empty fields, so an all-empty address yields "|||", and
		// a null field appears as the text "null".
		StringBuilder buf = new StringBuilder();
		buf.append(getLine1());
		buf.append("|");
		buf.append(line2);
		buf.append("|");
		buf.append(city);
		buf.append("|");
		buf.append(postCode);
		return buf.toString().trim();
	}
	
	public final boolean isDirty(){ return dirty; }
}
