/*
 * Holds a bank account's six text fields, all starting empty. They convert to and from two
 * formats: a pipe-delimited string, and Java serialization, where writeObject and readObject
 * exchange the fields as modified-UTF-8 strings in one fixed order.
 */
package za.co.galdafen.common;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BankDetails implements Serializable
{
	private String bankName = "";

	private String branchName = "";

	private String branchCode = "";

	private String accountNo = "";

	private String accountName = "";

	private String swiftCode = "";

	public BankDetails()
	{
		super();
	}

	public String getAccountName()
	{
		return accountName;
	}

	public String getAccountNo()
	{
		return accountNo;
	}

	public String getBankName()
	{
		return bankName;
	}

	public void setAccountName(String accountName)
	{
		this.accountName = accountName;
	}

	public void setAccountNo(String accountNo)
	{
		this.accountNo = accountNo;
	}

	public void setBankName(String bankName)
	{
		this.bankName = bankName;
	}

	public String getBranchCode()
	{
		return branchCode;
	}

	public void setBranchCode(String branchCode)
	{
		this.branchCode = branchCode;
	}

	public String getBranchName()
	{
		return branchName;
	}

	public void setBranchName(String branchName)
	{
		this.branchName = branchName;
	}

	public String getSwiftCode()
	{
		return swiftCode;
	}

	public void setSwiftCode(String swiftCode)
	{
		this.swiftCode = swiftCode;
	}

	public String writeToString()
	{
		// Fields are joined in the order readFromString reads them, so the two round-trip only
		// while no field contains '|', because the separator is not escaped.
		StringBuilder buf = new StringBuilder();
		buf.append(bankName);
		buf.append("|");
		buf.append(branchName);
		buf.append("|");
		buf.append(branchCode);
		buf.append("|");
		buf.append(accountNo);
		buf.append("|");
		buf.append(accountName);
		buf.append("|");
		buf.append(swiftCode);
		return buf.toString();
	}

	public void readFromString(String s)
	{
		// Empty fields are kept in place, so "A||B" sets branchName to "" and branchCode to "B".
		// Fields absent at the end keep their current values.
		String[] tokens = s.split("\\|", -1);
		// Tokens past the sixth are ignored, and a null s throws NullPointerException from split.
		if ( tokens.length > 0 )
			bankName = tokens[0];
		if ( tokens.length > 1 )
			branchName = tokens[1];
		if ( tokens.length > 2 )
			branchCode = tokens[2];
		if ( tokens.length > 3 )
			accountNo = tokens[3];
		if ( tokens.length > 4 )
			accountName = tokens[4];
		if ( tokens.length > 5 )
			swiftCode = tokens[5];
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Only the six strings are written, with no default field data, so readObject must read
		// them back in exactly this order. writeUTF throws NullPointerException on a null field
		// and UTFDataFormatException when a value encodes to more than 65535 bytes.
		DataOutputStream dos = new DataOutputStream(out);
		dos.writeUTF(bankName);
		dos.writeUTF(branchName);
		dos.writeUTF(branchCode);
		dos.writeUTF(accountNo);
		dos.writeUTF(accountName);
		dos.writeUTF(swiftCode);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Reads the six strings in the order writeObject wrote them; reordering either method
		// alone breaks reading every stored object.
		DataInputStream dis = new DataInputStream(in);
		bankName = dis.readUTF();
		branchName = dis.readUTF();
		branchCode = dis.readUTF();
		accountNo = dis.readUTF();
		accountName = dis.readUTF();
		swiftCode = dis.readUTF();
	}

	public boolean isEmpty()
	{
		// True only when all six fields are empty strings; a field set to null makes this throw
		// NullPointerException.
		if ( bankName.length() == 0 && branchName.length() == 0 && branchCode.length() == 0 && accountNo.length() == 0 && accountName.length() == 0 && swiftCode.length() == 0 )
			return true;
		return false;
	}
}
