/*
 * Checks value classes of the common package through their public behaviour: Address text forms
 * and change flag, BankDetails round trips through its string form and Java serialization,
 * IdNumber parsing and errors, MPNumber and TelNumber validation, and Afrikaans month names.
 */
package za.co.galdafen.common;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import za.co.galdafen.utils.validation.ValidationException;

public class ValueClassesTest
{
	private static Date date(String yyyyMMdd) throws Exception
	{
		// Builds expected dates from yyyyMMdd text, at midnight in the default time zone;
		// "19990131" is 31 January 1999.
		return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd);
	}

	@Test
	public void addressLeavesOutEmptyPartsAndTracksChanges()
	{
		Address address = new Address();
		assertTrue(address.isEmpty());
		assertFalse(address.isDirty());
		address.setLine1("12 Main Road");
		address.setCity("Pretoria");
		address.setPostCode("0001");
		assertTrue(address.isDirty());
		assertFalse(address.isEmpty());
		assertEquals("12 Main Road Pretoria 0001", address.toString());
		// The string form keeps an empty slot for the unset second line, giving four fields, while
		// toString skips the gap.
		assertEquals("12 Main Road||Pretoria|0001", address.writeToString());
		Address copy = address.copy();
		assertEquals(address.toString(), copy.toString());
		// A copy starts clean even though its source is dirty.
		assertFalse(copy.isDirty());
		copy.setCity("Pretoria");
		assertFalse("an unchanged city leaves the flag down", copy.isDirty());
	}

	@Test
	public void bankDetailsRoundTripAsStringAndSerialized() throws Exception
	{
		BankDetails details = new BankDetails();
		details.setBankName("ABSA");
		details.setBranchName("HATFIELD");
		details.setBranchCode("632005");
		details.setAccountNo("4051234567");
		details.setAccountName("DR SMITH");
		details.setSwiftCode("ABSAZAJJ");

		BankDetails read = new BankDetails();
		read.readFromString(details.writeToString());
		assertEquals(details.writeToString(), read.writeToString());
		details.setBranchName("");
		read.readFromString(details.writeToString());
		assertEquals("an empty field keeps its place", "632005", read.getBranchCode());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The object goes through an in-memory byte stream and back, and the copy is compared
		// through writeToString.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			out.writeObject(details);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
		{
			assertEquals(details.writeToString(), ((BankDetails) in.readObject()).writeToString());
		}
	}

	@Test
	public void idNumberGivesDateOfBirthAndGender() throws Exception
	{
		// The spaces around the number are dropped; the leading 990131 reads as 31 January 1999.
		IdNumber id = IdNumber.fromString(" 9901315009087 ");
		assertEquals("9901315009087", id.getIdNumber());
		assertEquals(date("19990131"), id.getDateOfBirth());
		assertEquals('M', id.getGender());

		id = IdNumber.fromString("0002294009087");
		assertEquals("a year not past this one is in this century", date("20000229"), id.getDateOfBirth());
		assertEquals('F', id.getGender());
		assertNull("an impossible date is accepted without a birth date", IdNumber.fromString("9913015009087").getDateOfBirth());
	}

	@Test
	public void idNumberConfirmsBirthInAnotherCentury() throws Exception
	{
		// 050101 is first read as 2005; confirming 1905-01-01 switches the stored birth date to
		// that century, while another day in 1905 is refused.
		IdNumber id = IdNumber.fromString("0501015009087");
		assertEquals(date("20050101"), id.getDateOfBirth());
		assertTrue(id.isValidDateOfBirth(date("19050101")));
		assertEquals(date("19050101"), id.getDateOfBirth());
		assertFalse(id.isValidDateOfBirth(date("19050102")));
	}

	private static String idError(String id)
	{
		try
		{
			IdNumber.fromString(id);
			return null;
		}
		catch ( ValidationException e )
		{
			return e.getMessage();
		}
	}

	@Test
	public void idNumberRefusesWrongLengthAndNonDigitYear()
	{
		// Twelve characters are too short and fourteen too long; letters where the date digits
		// stand give the general message.
		assertEquals("The ID Number is too short", idError("990131500908"));
		assertEquals("The ID Number is too long", idError("99013150090871"));
		assertEquals("The ID Number is invalid", idError("AB01315009087"));
	}

	@Test
	public void mpNumberAllowsNineOrTenCharacters() throws Exception
	{
		// validate returns true for nine or ten characters and throws for eight or eleven.
		assertTrue(MPNumber.validate("MP0123456"));
		assertTrue(MPNumber.validate("MP01234567"));
		for ( String bad : new String[] { "MP012345", "MP012345678" } )
		{
			try
			{
				MPNumber.validate(bad);
				fail(bad);
			}
			catch ( ValidationException expected )
			{
			}
		}
	}

	@Test
	public void telNumberValidatesAndParses() throws Exception
	{
		// validate takes brackets, spaces, a dash, a leading +, (0) and an x extension; parse
		// keeps digits, brackets and the +, so "+27 12-345 678" becomes "+2712345678".
		assertTrue(TelNumber.validate("(012) 345-6789"));
		assertTrue(TelNumber.validate("+27 12345678"));
		assertTrue(TelNumber.validate("+27 (0) 12345678x12"));
		assertEquals("(012)3456789", TelNumber.parse("(012) 345 - 6789"));
		assertEquals("+2712345678", TelNumber.parse("+27 12-345 678"));
		try
		{
			TelNumber.parse("012 34");
			fail();
		}
		catch ( ValidationException e )
		{
			assertEquals("'01234' is not a valid Telephone Number", e.getMessage());
		}
		try
		{
			// A dash straight after the country code is refused, and the message quotes the raw
			// input.
			TelNumber.validate("+27-12345678");
			fail();
		}
		catch ( ValidationException e )
		{
			assertTrue(e.getMessage().contains("+27-12345678"));
		}
	}

	@Test
	public void afrikaansMonthsByNumberAndName()
	{
		// Month numbers count from 0, so 12 gives null; names must match the English name's case
		// exactly.
		assertEquals("Januarie", AfrikaansMonths.getMonth(0));
		assertEquals("Desember", AfrikaansMonths.getMonth(11));
		assertNull(AfrikaansMonths.getMonth(12));
		assertEquals("Maart", AfrikaansMonths.getMonth("March"));
		assertEquals("Mei", AfrikaansMonths.getMonth("May"));
		assertNull(AfrikaansMonths.getMonth("march"));
	}
}
