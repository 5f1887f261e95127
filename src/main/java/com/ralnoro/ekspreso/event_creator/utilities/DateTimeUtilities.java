package com.ralnoro.ekspreso.event_creator.utilities;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;
import java.util.regex.PatternSyntaxException;

/* Converts date-time strings in a number of supported formats to ekspreso
 * date-time strings ('yyyy-MM-ddTHH:mm:ss.SSSZ').
 * 
 * Supported formats (where [ T] is either a space or a 'T'):
 * 1) yyyy-MM-dd
 * 2) yyyy-MM-dd[ T]HH | yyyy-MM-dd[ T]HH:mm | yyyy-MM-dd[ T]HH:mm:ss
 * 3) yyyy-MMM-dd | yyyy-MMMM-dd
 * 4) yyyy-MMM-dd[ T]HH | yyyy-MMMM-dd[ T]HH
 * 5) yyyy-MMM-dd[ T]HH:mm | yyyy-MMMM-dd[ T]HH:mm
 * 6) yyyy-MMM-dd[ T]HH:mm:ss | yyyy-MMMM-dd[ T]HH:mm:ss
 * 7) HH:mm | HH:mm:ss
 * 8) yyyy-MM-dd[ T]HH:mm:ss.SSSZ (already UTC)
 * 9) anything the ISO_DATE_TIME formatter accepts
 *   where MMM = short month names, MMMM = long month names
 */
public class DateTimeUtilities {

	static Logger log = Logger.getLogger( DateTimeUtilities.class.getSimpleName() );
	
	public static final ZoneId UTC = ZoneId.of("UTC");
	public static final ZoneId CARY = ZoneId.of("America/New_York");
	
	final static String SPACE = " ";
	final static String T = "T";
	final static String R_BAR = "\\|";
	final static String R_DOT = "\\.";
	final static String COLON = ":";
	final static String DOT = ".";
	final static String DASH = "-";
	final static String TOOZ = "T00:00:00.000Z";
	final static String EPOCHTOOZ = "1970-01-01T00:00:00.000Z";
	final static String DTZFORMAT = "%sT%sZ";
	final static String DMMMZFORMAT = "%s-%02d-%s";
	final static String DATEFORMAT = "yyyy-MM-dd";
	final static String MMMDATEFORMAT = "yyyy-MMM-dd";
	final static String MMMMDATEFORMAT = "yyyy-MMMM-dd";
	final static String TIMEFORMAT = "HH:mm:ss.SSS";
	final static String EKSPRESO_SPACE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSZ";
	final static String EKSPRESO_T_FORMAT = "yyyy-MM-ddTHH:mm:ss.SSSZ";
	final static String SHORT_MONTHS = "Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec";
	final static String[] SHORT_MONTHS_LIST = SHORT_MONTHS.split( R_BAR );
	final static String LONG_MONTHS = "January|February|March|April|May|June|July|August|September|October|November|December";
	final static String[] LONG_MONTHS_LIST = LONG_MONTHS.split( R_BAR );
	final static String RGX_yyyy_MM_dd = "([12]\\d{3})-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01])";
	final static String RGX_yyyy_MMM_dd = "([12]\\d{3})-(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)-(0[1-9]|[12]\\d|3[01])";
	final static String RGX_yyyy_MMMM_dd = "([12]\\d{3})-(January|February|March|April|May|June|July|August|September|October|November|December)-(0[1-9]|[12]\\d|3[01])";
	final static String RGX_TSPC = "[ T]";
	final static String RGX_HH = "([01]\\d|2[0-3])"; //00-23
	final static String RGX_mm = "([0-5]\\d)"; //00-59
	final static String RGX_ss = "([0-5]\\d)"; //00-59
	final static String RGX_SSS = "(\\d{1,3})"; //0-999
	final static String RGX_yyyy_MM_ddTHH = RGX_yyyy_MM_dd + RGX_TSPC + RGX_HH;
	final static String RGX_yyyy_MM_ddTHH_mm = RGX_yyyy_MM_dd + RGX_TSPC + RGX_HH + COLON + RGX_mm;
	final static String RGX_yyyy_MM_ddTHH_mm_ss = RGX_yyyy_MM_dd + RGX_TSPC + RGX_HH + COLON + RGX_mm + COLON + RGX_ss;
	final static String RGX_yyyy_MM_ddTHH_mm_ss_SSS = RGX_yyyy_MM_dd + RGX_TSPC + RGX_HH + COLON + RGX_mm + COLON + RGX_ss + DOT + RGX_SSS;
	final static String RGX_yyyy_MM_ddTHH_mm_ss_SSSZ = RGX_yyyy_MM_dd + RGX_TSPC + RGX_HH + COLON + RGX_mm + COLON + RGX_ss + DOT + RGX_SSS + "(z|Z)";
	final static String RGX_yyyy_MMM_ddTHH = RGX_yyyy_MMM_dd + RGX_TSPC + RGX_HH;
	final static String RGX_yyyy_MMM_ddTHH_mm = RGX_yyyy_MMM_dd + RGX_TSPC + RGX_HH + COLON + RGX_mm;
	final static String RGX_yyyy_MMM_ddTHH_mm_ss = RGX_yyyy_MMM_dd + RGX_TSPC + RGX_HH + COLON + RGX_mm + COLON + RGX_ss;
	final static String RGX_yyyy_MMM_ddTHH_mm_ss_SSS = RGX_yyyy_MMM_dd + RGX_TSPC + RGX_HH + COLON + RGX_mm + COLON + RGX_ss + DOT + RGX_SSS;
	final static String RGX_yyyy_MMMM_ddTHH = RGX_yyyy_MMMM_dd + RGX_TSPC + RGX_HH;
	final static String RGX_yyyy_MMMM_ddTHH_mm = RGX_yyyy_MMMM_dd + RGX_TSPC + RGX_HH + COLON + RGX_mm;
	final static String RGX_yyyy_MMMM_ddTHH_mm_ss = RGX_yyyy_MMMM_dd + RGX_TSPC + RGX_HH + COLON + RGX_mm + COLON + RGX_ss;
	final static String RGX_yyyy_MMMM_ddTHH_mm_ss_SSS = RGX_yyyy_MMMM_dd + RGX_TSPC + RGX_HH + COLON + RGX_mm + COLON + RGX_ss + DOT + RGX_SSS;
	final static String RGX_HH_mm = RGX_HH + COLON + RGX_mm;
	final static String RGX_HH_mm_ss = RGX_HH + COLON + RGX_mm + COLON + RGX_ss;
	final static DateTimeFormatter DATE = DateTimeFormatter.ofPattern( DATEFORMAT );
	final static DateTimeFormatter TIME = DateTimeFormatter.ofPattern( TIMEFORMAT );
	static Map<String, TimeZone> zoneMap = new HashMap<>(); //lower-cased zone id -> TimeZone
	
	static {
		String[] zones = TimeZone.getAvailableIDs();
		// Keys are lower-cased so that getTimeZoneByID can match IDs regardless of case.
		for (String zone : zones)
			zoneMap.put( zone.toLowerCase(), TimeZone.getTimeZone( zone ) );
	}
	
	/* Formats a ZonedDateTime as 'yyyy-MM-ddTHH:mm:ss.SSSZ' using the
	 * date and time fields of its own zone.
	 */
	public static String toEkspresoFormat( ZonedDateTime datetime ) throws IllegalArgumentException {
		
		// The trailing Z is a literal. The fields come from whatever zone datetime carries, so the
		// output is UTC only when datetime is in UTC.
		return String.format( DTZFORMAT, datetime.format(DATE), datetime.format(TIME));
		
	}
	
	/* Converts a date-time string in any valid ekspreso supported date-time format,
	 * interpreted in the given time zone (system default when null),
	 * to an ekspreso UTC date-time string. 
	 */
	public static String ekspresoDateTimeToUTC( String datetime_string, String timeZone ) throws IllegalArgumentException, PatternSyntaxException {
		
		if ( datetime_string == null ) throw new IllegalArgumentException("Date-time string cannot be null.");
				
		ZoneId zid = null;
		TimeZone tid = null;
		
		try {
			// A null zone means the JVM default zone, so results can differ between hosts.
			if ( timeZone == null ) timeZone = ZoneId.systemDefault().getId();
			zid = ZoneId.of( timeZone ); //will fail if timezone is unknown to the JVM
			tid = TimeZone.getTimeZone( zid );
		} catch ( Exception zidx ) {
			// Both ZoneId.of and the TimeZone conversion sit in the try, so any failure is
			// reported as an IllegalArgumentException.
			throw new IllegalArgumentException( "ZoneId/TimeZone '" + timeZone + "' is not supported by this JVM.");
		}
		
		ZonedDateTime parsed = null;
		ZonedDateTime altzdt = null;
		String date, time, moddatetime;
		String[] datefields, timefields;
		int tindex = 0;
		int offsetmillis = 0;
		int imonth = 0;
		String month;
		
		// String.matches requires the whole string to match, so "2021-01-15 09" never matches the
		// date-only pattern. Each input therefore lands in exactly one branch.
		if ( datetime_string.matches( RGX_yyyy_MM_dd ) ) { //date only string using numeric months (yyyy-MM-dd)
			
			parsed = ZonedDateTime.parse( datetime_string + TOOZ );
			// The date is first parsed as midnight UTC. withZoneSameLocal keeps that local midnight
			// and applies the zone's offset in force at it. For example, New York in January has an
			// offset of -5 h, so "2021-01-15" becomes "2021-01-15T05:00:00.000Z".
			return toEkspresoFormat( parsed.withZoneSameLocal( zid ).withZoneSameInstant( UTC ) );
			
		} else if ( datetime_string.matches( RGX_yyyy_MM_ddTHH ) ) { //yyyy-MM-ddTHH (numeric months)
			
			// "yyyy-MM-dd" is 10 characters, so the time starts at index 11, just after the single
			// space or 'T' separator.
			time = datetime_string.substring( DATEFORMAT.length() + 1 );
			parsed = ZonedDateTime.parse( datetime_string.substring( 0, DATEFORMAT.length() ) + TOOZ );
			
			// The hours are added to the local fields before the zone is applied, so the offset is
			// the one in force at that local time, also on a daylight-saving transition day. New
			// York in July (offset -4 h) with "2021-07-04 09" gives "2021-07-04T13:00:00.000Z".
			return toEkspresoFormat( parsed.plusHours( Long.parseLong( time ) ).withZoneSameLocal( zid ).withZoneSameInstant( UTC ) );
			
		} else if ( datetime_string.matches( RGX_yyyy_MM_ddTHH_mm ) ) { //yyyy-MM-ddTHH:mm (numeric months)
			
			time = datetime_string.substring( DATEFORMAT.length() + 1 );
			timefields = time.split( COLON );	
			parsed = ZonedDateTime.parse( datetime_string.substring( 0, DATEFORMAT.length() )  + TOOZ );
			
			return toEkspresoFormat( parsed.plusHours( Long.parseLong( timefields[0] ) ).plusMinutes( Long.parseLong( timefields[1] ) ).withZoneSameLocal( zid ).withZoneSameInstant( UTC ) );
			
		} else if ( datetime_string.matches( RGX_yyyy_MM_ddTHH_mm_ss ) ) { //yyyy-MM-ddTHH:mm:ss (numeric months)
			
			time = datetime_string.substring( DATEFORMAT.length() + 1 );
			timefields = time.split( COLON );
			parsed = ZonedDateTime.parse( datetime_string.substring( 0, DATEFORMAT.length() ) + TOOZ );
			
			return toEkspresoFormat( parsed.plusHours( Long.parseLong( timefields[0] ) ).plusMinutes( Long.parseLong( timefields[1] ) ).plusSeconds( Long.parseLong( timefields[2] ) ).withZoneSameLocal( zid ).withZoneSameInstant( UTC ) );
			
		} else if ( datetime_string.matches( RGX_yyyy_MMM_dd ) ) { //date only string short months (yyyy-MMM-dd)
			
			datefields = datetime_string.split( DASH );
			month = datefields[1];
			// The post-increment leaves imonth one past the matching index, which is the 1-based
			// month number. "Mar" matches at index 2 and leaves 3. The regex has already limited
			// the month to these twelve names, so a match is always found.
			for ( imonth = 0; imonth < 12 && ! SHORT_MONTHS_LIST[imonth++].equals( month ); );
			// %02d pads the month so the string is ISO-parseable: ("2021", 3, "05") gives
			// "2021-03-05".
			moddatetime = String.format( DMMMZFORMAT, datefields[0], imonth, datefields[2] );
			parsed = ZonedDateTime.parse( moddatetime + TOOZ );
			
			return toEkspresoFormat( parsed.withZoneSameLocal( zid ).withZoneSameInstant( UTC ) );
		
		} else if ( datetime_string.matches( RGX_yyyy_MMMM_dd ) ) { //date only string long months (yyyy-MMMM-dd)
				
			datefields = datetime_string.split( DASH );	
			month = datefields[1];			
			for ( imonth = 0; imonth < 12 && ! LONG_MONTHS_LIST[imonth++].equals( month ); );	
			moddatetime = String.format( DMMMZFORMAT, datefields[0], imonth, datefields[2] );
		    parsed = ZonedDateTime.parse( moddatetime + TOOZ );
		    
			return toEkspresoFormat( parsed.withZoneSameLocal( zid ).withZoneSameInstant( UTC ) );
		
		} else if ( datetime_string.matches( RGX_yyyy_MMM_ddTHH ) ) { //date plus hours string short months
			
			// "yyyy-MMM-dd" is 11 characters, the same length as any date with a three-letter
			// month, so a fixed split point works here.
			date = datetime_string.substring( 0, MMMDATEFORMAT.length() );
			time = datetime_string.substring( MMMDATEFORMAT.length() + 1 );
			datefields = date.split( DASH );
			month = datefields[1];
			for ( imonth = 0; imonth < 12 && ! SHORT_MONTHS_LIST[imonth++].equals( month ); );
			moddatetime = String.format( DMMMZFORMAT, datefields[0], imonth, datefields[2] );
			parsed = ZonedDateTime.parse( moddatetime +  TOOZ );
			
			return toEkspresoFormat( parsed.plusHours( Long.parseLong( time ) ).withZoneSameLocal( zid ).withZoneSameInstant( UTC ) );
		
		} else if ( datetime_string.matches( RGX_yyyy_MMMM_ddTHH ) ) { // date plus hours string long months
			
			// Long month names differ in length, so the separator is found by searching. The space
			// is tried first; the 'T' fallback only works because no long month name contains an
			// uppercase 'T'.
			tindex = datetime_string.indexOf( SPACE ); //uses both the [ ] string space character AND the T in the regex expression
			tindex = ( tindex < 0 ) ? datetime_string.indexOf( T ) : tindex;
			date = datetime_string.substring( 0, tindex );
			time = datetime_string.substring( tindex + 1 );
			datefields = date.split( DASH );
			month = datefields[1];
			for ( imonth = 0; imonth < 12 && ! LONG_MONTHS_LIST[imonth++].equals( month );  );
			moddatetime = String.format( DMMMZFORMAT, datefields[0], imonth, datefields[2] );
		    parsed = ZonedDateTime.parse( moddatetime + TOOZ );
		    
		    return toEkspresoFormat( parsed.plusHours( Long.parseLong( time ) ).withZoneSameLocal( zid ).withZoneSameInstant( UTC ) );
		
		} else if ( datetime_string.matches( RGX_yyyy_MMM_ddTHH_mm ) ) { //date plus hours, minute string short months
			
			date = datetime_string.substring( 0, MMMDATEFORMAT.length() );
			time = datetime_string.substring( MMMDATEFORMAT.length() + 1);
			datefields = date.split( DASH );
			timefields = time.split( COLON );	
			month = datefields[1];
			for ( imonth = 0; imonth < 12 && ! SHORT_MONTHS_LIST[imonth++].equals( month ); );
			moddatetime = String.format( DMMMZFORMAT, datefields[0], imonth, datefields[2] );
			parsed = ZonedDateTime.parse( moddatetime + TOOZ );
			
			return toEkspresoFormat( parsed.plusHours( Long.parseLong( timefields[0] ) ).plusMinutes( Long.parseLong( timefields[1] ) ).withZoneSameLocal( zid ).withZoneSameInstant( UTC ) );
			
		} else if ( datetime_string.matches( RGX_yyyy_MMMM_ddTHH_mm ) ) { //date plus hours, minute string long months
			
			tindex = datetime_string.indexOf( SPACE ); //uses both the [ ] string space character AND the T in the regex expression
			tindex = ( tindex < 0 ) ? datetime_string.indexOf( T ) : tindex;
			date = datetime_string.substring( 0, tindex );
			time = datetime_string.substring( tindex + 1 );
			datefields = date.split( DASH );
			timefields = time.split( COLON );
			month = datefields[1];
			for ( imonth = 0; imonth < 12 && ! LONG_MONTHS_LIST[imonth++].equals( month ); );
			moddatetime = String.format( DMMMZFORMAT, datefields[0], imonth, datefields[2] );
		    parsed = ZonedDateTime.parse( moddatetime + TOOZ );
		    
		    return toEkspresoFormat( parsed.plusHours( Long.parseLong( timefields[0] ) ).plusMinutes( Long.parseLong( timefields[1] ) ).withZoneSameLocal( zid ).withZoneSameInstant( UTC ) );
		
		} else if ( datetime_string.matches( RGX_yyyy_MMM_ddTHH_mm_ss ) ) { //date plus hours, minute, second string short months
		
			date = datetime_string.substring( 0, MMMDATEFORMAT.length() );
			time = datetime_string.substring( MMMDATEFORMAT.length() + 1 );
			datefields = date.split( DASH );
			timefields = time.split( COLON );	
			month = datefields[1];
			for ( imonth = 0; imonth < 12 && ! SHORT_MONTHS_LIST[imonth++].equals( month ); );
			moddatetime = String.format( DMMMZFORMAT, datefields[0], imonth, datefields[2] );
			parsed = ZonedDateTime.parse( moddatetime + TOOZ );
			
			return toEkspresoFormat( parsed.plusHours( Long.parseLong( timefields[0] ) ).plusMinutes( Long.parseLong( timefields[1] ) ).plusSeconds( Long.parseLong( timefields[2] ) ).withZoneSameLocal( zid ).withZoneSameInstant( UTC ) );
			
		} else if ( datetime_string.matches( RGX_yyyy_MMMM_ddTHH_mm_ss ) ) { //date plus hours, minute, second string long months
			
			tindex = datetime_string.indexOf( SPACE ); //uses both the [ ] string space character AND the T in the regex expression
			tindex = ( tindex < 0 ) ? datetime_string.indexOf( T ) : tindex;
			date = datetime_string.substring( 0, tindex );
			time = datetime_string.substring( tindex + 1 );
			datefields = date.split( DASH );
			timefields = time.split( COLON );
			month = datefields[1];
			for ( imonth = 0; imonth < 12 && ! LONG_MONTHS_LIST[imonth++].equals( month ); );
			moddatetime = String.format( DMMMZFORMAT, datefields[0], imonth, datefields[2] );
		    parsed = ZonedDateTime.parse( moddatetime + TOOZ );
		    
		    return toEkspresoFormat( parsed.plusHours( Long.parseLong( timefields[0] ) ).plusMinutes( Long.parseLong( timefields[1] ) ).plusSeconds( Long.parseLong( timefields[2] ) ).withZoneSameLocal( zid ).withZoneSameInstant( UTC ) );
			
		} else if ( datetime_string.matches( RGX_HH_mm ) ) { //time only (HH:mm) on the epoch date
			
			timefields = datetime_string.split( COLON );
			parsed = ZonedDateTime.parse( EPOCHTOOZ );
			// Time-only input is placed on 1970-01-01, so the offset is the zone's offset at epoch
			// 0. For New York (-5 h), "09:30" gives "1970-01-01T14:30:00.000Z".
			offsetmillis = tid.getOffset( 0L );
			
			return toEkspresoFormat( parsed.minusSeconds( offsetmillis / 1000 ).plusHours( Long.parseLong( timefields[0] ) ).plusMinutes( Long.parseLong( timefields[1] ) ).withZoneSameInstant( UTC ) );
			
		} else if ( datetime_string.matches( RGX_HH_mm_ss ) ) { //time only (HH:mm:ss) on the epoch date
			
			timefields = datetime_string.split( COLON );
			parsed = ZonedDateTime.parse( EPOCHTOOZ );
			offsetmillis = tid.getOffset( 0L );
			
			return toEkspresoFormat( parsed.minusSeconds( offsetmillis / 1000 ).plusHours( Long.parseLong( timefields[0] ) ).plusMinutes( Long.parseLong( timefields[1] ) ).plusSeconds( Long.parseLong( timefields[2] ) ).withZoneSameInstant( UTC ) );
			
		} else if ( datetime_string.matches( RGX_yyyy_MM_ddTHH_mm_ss_SSSZ ) ) { //yyyy-MM-ddTHH:mm:ss.SSSZ, already UTC so no offset is applied
			
			// No zone offset is applied in this branch, so the timeZone argument has no effect on
			// the result.
			time = datetime_string.substring( DATEFORMAT.length() + 1 );
			timefields = time.split( COLON );
			parsed = ZonedDateTime.parse( datetime_string.substring( 0, DATEFORMAT.length() ) + TOOZ );	
			parsed = parsed.plusHours( Long.parseLong( timefields[0] ) ).plusMinutes( Long.parseLong( timefields[1] ) );
			// timefields[2] holds seconds and fraction, such as "56.789Z". The split gives "56"
			// and "789Z", and the trailing Z/z is dropped and the fraction padded to three digits
			// before it is read as milliseconds, so "56.5Z" gives 500 ms.
			timefields = timefields[2].split( R_DOT );
			
			return toEkspresoFormat( parsed.plusSeconds( Long.parseLong( timefields[0] ) ).plus( Long.parseLong( ( timefields[1].substring( 0, timefields[1].length() - 1 ) + "00" ).substring( 0, 3 ) ), ChronoUnit.MILLIS ) );	
			
		} else { // anything else is handed to the ISO formatter
			
			try {
				
				parsed = ZonedDateTime.parse( datetime_string, DateTimeFormatter.ISO_DATE_TIME );
				// Both conversions keep the instant, so the result depends only on the offset or
				// zone in the parsed string, not on timeZone.
				altzdt = parsed.withZoneSameInstant( tid.toZoneId() );
												 
				return toEkspresoFormat( altzdt.withZoneSameInstant( UTC ) );
				
			} catch ( Exception e ) {
				
				// Any parse failure in this branch, including input that names no zone or offset,
				// ends up here.
				log.info( "ISO_DATE_TIME formatter did NOT successfully handle date-time '" + datetime_string + "' for timezone '" + timeZone + "'" );
				throw new IllegalArgumentException( "'" + datetime_string + "' is not a supported date-time format." );
				
			} 
			
		}
				
	}
	
	/* Returns the java.util.TimeZone for the given id (case-insensitive), or throws
	 * an IllegalArgumentException if tzid is empty, null or not in the zone map.
	 */
	public static TimeZone getTimeZoneByID( String tzid ) throws IllegalArgumentException {
		
		if ( tzid == null || tzid.length() == 0 ) throw new IllegalArgumentException( "TimeZone ID cannot be empty or null." );
		
		// The lookup is case-insensitive: "america/new_york" finds the America/New_York zone.
		TimeZone tz = zoneMap.get( tzid.toLowerCase() );
		
		if ( tz == null ) throw new IllegalArgumentException( "TimeZone '" + tzid + "' is not supported." );
		
		return tz;
		
  }
	
	/* Similar to the above function but returns a boolean value,
	 * and does NOT actually return the TimeZone instance.
	 */
	public static boolean isSupportedTimeZone( String timezone ) {
		
		try {
			// getTimeZoneByID either returns a non-null TimeZone or throws, so the instanceof test
			// is true whenever no exception is raised.
			return getTimeZoneByID( timezone ) instanceof TimeZone;
		} catch ( IllegalArgumentException  iax ) {
			return false;
		}
		
	}
	
	
	/*
  * Returns an ekspreso format string
	 * 'yyyy-MM-ddTHH:mm:ss.SSSZ' (UTC timezone)
	 * of the parameter datetime.
   */
	public static String toUTCString( Date datetime ) throws IllegalArgumentException {
		
		if ( datetime == null ) throw new IllegalArgumentException( "Specified date-time cannot be null." );
		
		// The Date's instant is rendered with UTC fields, so the literal Z in the output is
		// accurate here.
		return toEkspresoFormat( datetime.toInstant().atZone( UTC ) );
		
	}
	
	/* Converts a date-time string, interpreted as UTC, to an ekspreso UTC date-time string.
	 * See ekspresoDateTimeToUTC for the supported formats; an unsupported format
	 * throws an exception.
	 */
	public static String toUTCString( String datetime ) throws IllegalArgumentException {
		
		if ( datetime == null || datetime.length() == 0 ) throw new IllegalArgumentException( "Specified date-time cannot be empty or null." );
		
		// UTC has zero offset, so ekspresoDateTimeToUTC leaves the parsed fields unchanged.
		return ekspresoDateTimeToUTC( datetime, UTC.getId() );
		
	}
	
	/*
  * Returns a UTC ekspreso format date-time string from the parameter millis
	 * since the epoch time (01/01/1970 00:00 UTC).
	 */
	public static String toUTCString( Long epochmillis ) throws IllegalArgumentException {
		
		if ( epochmillis == null ) throw new IllegalArgumentException( "Specified date-time millis cannot be null." );
		
		// The millis are treated as an instant since 1970-01-01T00:00Z. For example, 0 gives
		// "1970-01-01T00:00:00.000Z".
		return toUTCString( new Date( epochmillis ) );
		
	}
	
	/*
  * Returns an ekspreso format string
	 * 'yyyy-MM-ddTHH:mm:ss.SSSZ' using the America/New_York date and time fields
	 * of the parameter datetime.
   */
	public static String toCaryString( Date datetime ) throws IllegalArgumentException {
		
		if ( datetime == null ) throw new IllegalArgumentException( "Specified date-time cannot be null." );
		
		// The fields are New York wall-clock time, but toEkspresoFormat still appends a literal Z.
		// For example, epoch 0 gives "1969-12-31T19:00:00.000Z".
		return toEkspresoFormat( datetime.toInstant().atZone( CARY ) );
		
	}
	
	/* Converts a date-time string, interpreted as America/New_York time,
	 * to an ekspreso UTC date-time string.
	 */
	public static String toCaryString( String datetime ) throws IllegalArgumentException {
		
		if ( datetime == null || datetime.length() == 0 ) throw new IllegalArgumentException( "Specified date-time cannot be empty or null." );
		
		// Unlike the Date and Long overloads, this one returns the UTC instant of a New York local
		// time, not New York fields.
		return ekspresoDateTimeToUTC( datetime, CARY.getId() );
		
	}
	
	/*
  * Returns an ekspreso format string
	 * 'yyyy-MM-ddTHH:mm:ss.SSSZ' using the America/New_York date and time fields
	 * of the parameter millis since the epoch time (01/01/1970 00:00 UTC).
	 */
	public static String toCaryString( Long epochmillis ) throws IllegalArgumentException {
		
		if ( epochmillis == null ) throw new IllegalArgumentException( "Specified date-time millis cannot be null." );
		
		return toCaryString( new Date( epochmillis ) );
		
	}
	
}
