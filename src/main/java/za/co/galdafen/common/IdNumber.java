/*
 * Parses a 13-character identity number into a holder of the number, a birth date read from its
 * first six digits, and a gender read from its seventh digit. A shared strict date format, used
 * only while synchronized on it, turns the digits into a date. isValidDateOfBirth can re-read
 * those digits in another century to accept a caller's date.
 */
package za.co.galdafen.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import za.co.galdafen.data.Strings;
import za.co.galdafen.utils.Utils;
import za.co.galdafen.utils.validation.ValidationException;

public class IdNumber
{
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	
	private String idNumber;

	private Date dateOfBirth;

	private char gender;
	
	static 
	{
		synchronized ( sdf )
		{
			// Lenient parsing is turned off so that impossible dates such as month 13 fail instead
			// of rolling over.
			sdf.setLenient(false);
		}
	}

	protected IdNumber(String idNumber, Date dateOfBirth, char gender)
	{
		super();
		this.idNumber = idNumber;
		this.dateOfBirth = dateOfBirth;
		this.gender = gender;		
	}
	
	public static IdNumber fromString(String idNo) throws ValidationException
	{
		idNo = idNo.trim();
		int len = idNo.length();
		if ( len < 13 )
			throw new ValidationException(Strings.getString("IdNumber.TooShort"));
		if ( len > 13 )
			throw new ValidationException(Strings.getString("IdNumber.TooLong"));
		// dob stays null when the six digits do not form a real date, because the ParseException
		// is swallowed, and the number is still accepted.
		Date dob = null;
		try
		{
			Calendar now = Calendar.getInstance();
			// The two-digit year is placed in the current century unless it is greater than the
			// current year's last two digits; when those are 24, a prefix of 85 goes to the
			// previous century and 15 to the current one.
			int century = now.get(Calendar.YEAR) / 100;
			int shortYear = now.get(Calendar.YEAR) % 100;
			int dobYear = 0;
			try
			{
				dobYear = Integer.parseInt(idNo.substring(0, 2));
			}
			catch ( NumberFormatException ex )
			{
				throw new ValidationException("The ID Number is invalid");
			}
			if ( dobYear > shortYear )
				--century;

			synchronized ( sdf )
			{
				dob = sdf.parse(century + idNo.substring(0, 6));
			}
		}
		catch ( ParseException e )
		{
		}
		
		// A seventh digit of 0 to 4 gives 'F' and 5 to 9 gives 'M'; a non-digit makes
		// Character.digit return -1 and so also gives 'F'.
		char gender = Character.digit(idNo.charAt(6), 10) < 5 ? 'F' : 'M';
		
		return new IdNumber(idNo, dob, gender);
	}

	public Date getDateOfBirth()
	{
		return Utils.cloneDate(dateOfBirth);
	}

	public char getGender()
	{
		return gender;
	}

	public String getIdNumber()
	{
		return idNumber;
	}

	public boolean isValidDateOfBirth(Date dob)
	{
		// A null dob throws NullPointerException, and Date.equals compares milliseconds, so dob
		// must fall exactly at midnight to match.
		if ( dob.equals(dateOfBirth) )
			return true;
		Calendar dobCal = Calendar.getInstance();
		dobCal.setTime(dob);
		// The same six digits are re-read in dob's own century, so "010203" stored in the 2000s
		// still matches a dob in 1901; a match replaces the stored date, which changes what
		// getDateOfBirth returns.
		int century = dobCal.get(Calendar.YEAR) / 100;

		Date newDob = null;
		synchronized ( sdf )
		{
			try
			{
				newDob = sdf.parse(century + idNumber.substring(0, 6));
			}
			catch ( ParseException e )
			{
				return false;
			}
		}
		if ( dob.equals(newDob) )
		{
			dateOfBirth = newDob; // Actually update date of birth, since that
									// obviously what it was
			return true;
		}
		return false;
	}
}
