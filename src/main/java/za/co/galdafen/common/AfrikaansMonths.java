/*
 * Translates month names into Afrikaans, either from a zero-based month index or from the full
 * English month name, returning null for anything it does not recognise.
 */
package za.co.galdafen.common;

public class AfrikaansMonths
{
	/**
	 * Afrikaans names returned by both lookups; April, September and November are spelled the same
	 * as in English.
	 */
	private static final String JANUARY = "Januarie";
	private static final String FEBRUARY = "Februarie";
	private static final String MARCH = "Maart";
	private static final String APRIL = "April";
	private static final String MAY = "Mei";
	private static final String JUNE = "Junie";
	private static final String JULY = "Julie";
	private static final String AUGUST = "Augustus";
	private static final String SEPTEMBER = "September";
	private static final String OCTOBER = "Oktober";
	private static final String NOVEMBER = "November";
	private static final String DECEMBER = "Desember";
	
	/**
	 * English lookup keys for getMonth(String); despite the short constant names, each holds the
	 * full month name.
	 */
	private static final String JAN = "January";
	private static final String FEB = "February";
	private static final String MAR = "March";
	private static final String APR = "April";
	private static final String MA = "May";
	private static final String JUN = "June";
	private static final String JUL = "July";
	private static final String AUG = "August";
	private static final String SEP = "September";
	private static final String OCT = "October";
	private static final String NOV = "November";
	private static final String DEC = "December";
	
	
	public static String getMonth(int month)
	{
		// The index is zero-based like Calendar.MONTH: 0 gives "Januarie", 11 gives "Desember",
		// and any value outside 0 to 11 falls through to null.
		switch(month)
		{
			case 0: return JANUARY;
			case 1: return FEBRUARY;
			case 2: return MARCH;
			case 3: return APRIL;
			case 4: return MAY;
			case 5: return JUNE;
			case 6: return JULY;
			case 7: return AUGUST;
			case 8: return SEPTEMBER;
			case 9: return OCTOBER;
			case 10: return NOVEMBER;
			case 11: return DECEMBER;
		}
		return null;
	}
	
	public static String getMonth(String month)
	{
		// Matching is exact and case-sensitive against the full English name, so "March" gives
		// "Maart" but "march" or "Mar" gives null; a null argument throws NullPointerException.
		if (month.equals(JAN)) 
			return JANUARY; 
		else if (month.equals(FEB)) 
			return FEBRUARY; 
		else if (month.equals(MAR)) 
			return MARCH;
		else if (month.equals(APR)) 
			return APRIL;
		else if (month.equals(MA)) 
			return MAY; 
		else if (month.equals(JUN)) 
			return JUNE; 
		else if (month.equals(JUL)) 
			return JULY; 
		else if (month.equals(AUG)) 
			return AUGUST; 
		else if (month.equals(SEP)) 
			return SEPTEMBER; 
		else if (month.equals(OCT)) 
			return OCTOBER; 
		else if (month.equals(NOV)) 
			return NOVEMBER; 
		else if (month.equals(DEC)) 
			return DECEMBER; 
		else
			return null;
	}
	
	public static void main(String args[])
	{
		
	}
}
