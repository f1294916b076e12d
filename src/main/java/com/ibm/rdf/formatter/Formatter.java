/*
 * Builds a locale-settings reply for one request and returns it as a marshalled string. execute
 * picks a locale from the request map's "language", "country" and "variant" values, or else from
 * the request held by HttpUtils, and then hands it to getLocaleSetting. getLocaleSetting fills a
 * LocaleSettingsResp with client and server locale names, a collation flag, AM/PM and month and
 * weekday names, separators, the first day of the week and fifteen date/time patterns.
 * getLocaleName and getFormat are the helpers it uses for locale tags and patterns.
 */
package com.ibm.rdf.formatter;

import com.ibm.rdf.common.localization.LocaleService;
import com.ibm.rdf.common.mapping.IMappingAction;
import com.ibm.rdf.common.utils.HttpUtils;
import com.ibm.rdf.common.utils.JaxbUtils;
import com.ibm.rdf.jaxb.Day;
import com.ibm.rdf.jaxb.Formatting;
import com.ibm.rdf.jaxb.LocaleDetails;
import com.ibm.rdf.jaxb.LocaleSettingsResp;
import com.ibm.rdf.jaxb.Month;
import com.ibm.rdf.jaxb.Months;
import com.ibm.rdf.jaxb.Weekdays;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletConfig;

public class Formatter implements IMappingAction 
{
	private static final int DATE = 1;
	private static final int TIME = 2;
	private static final int DATE_TIME = 3;

	public String execute( Map jsonData_, ServletConfig servletConfig_ ) 
	{
		String results = "";
		Locale locale = null;
		
		// A missing key yields this one-element array, so the [0] lookups below give null instead
		// of throwing; any present value must be a String[] or the cast fails.
		String[] absent = { null };
		String lang = ((String[]) jsonData_.getOrDefault("language", absent))[0];
		String country = ((String[]) jsonData_.getOrDefault("country", absent))[0];
		String variant = ((String[]) jsonData_.getOrDefault("variant", absent))[0];
		
		// Both language and country are needed; a language alone falls through to the request
		// locale, and variant is optional.
		if( (lang != null) && (country != null) )
		{
			System.out.println("in formatter Servlet with locale values lang: " + lang + " Country " + country + " variant:" + variant);
			if(variant != null)
			{
				locale = new Locale(lang,country,variant);
			}
			else
			{
				locale = new Locale(lang,country);
			}
		}
		else
		{
			// The request locale is used only when the map lacks language or country.
			locale = HttpUtils.HTTP_REQUEST.get().getLocale();
		}
		// Any exception from building or marshalling leaves results as the empty string.
		try
		{
			// JAXB
			LocaleSettingsResp localeRes = this.getLocaleSetting( locale );
			results = JaxbUtils.marshal(localeRes);
		}
		catch(Exception e)
		{
			
		}

		return results;
	}

	public LocaleSettingsResp getLocaleSetting(Locale locale) throws Exception 
	{
		Calendar calendar = new GregorianCalendar(locale);
		DateFormatSymbols dfs = new DateFormatSymbols(locale);
		DecimalFormatSymbols decfs = new DecimalFormatSymbols(locale);

		LocaleSettingsResp localeSettingRes = new LocaleSettingsResp();
			
		// Client Locale
		LocaleDetails clientLocaleDetails = new LocaleDetails();
		clientLocaleDetails.setLocale(getLocaleName(locale));
		clientLocaleDetails.setLanguage(locale.getDisplayLanguage(locale));
		clientLocaleDetails.setCountry(locale.getDisplayCountry(locale));
		clientLocaleDetails.setLocaleDescription(locale.getDisplayName(locale));
		localeSettingRes.setClientLocale(clientLocaleDetails);
			
		// Server Locale
		LocaleDetails serverLocaleDetails = new LocaleDetails();

		// Server details use the JVM default locale, but its display names below are rendered in
		// the client locale, so a French client sees the server language in French.
		Locale serverLocale = Locale.getDefault();
		String localeName = serverLocale.getLanguage();
		// Same tag rule as getLocaleName, e.g. en_US gives "en-US" and a locale with no country
		// gives just "en".
		if (serverLocale.getCountry().length() > 0)
		{
			localeName += '-' + serverLocale.getCountry();
		}
		serverLocaleDetails.setLocale(localeName);
		serverLocaleDetails.setLanguage(serverLocale.getDisplayLanguage(locale));
		serverLocaleDetails.setCountry(serverLocale.getDisplayCountry(locale));
		serverLocaleDetails.setLocaleDescription(serverLocale.getDisplayName(locale));
		localeSettingRes.setServerLocale(serverLocaleDetails);
			
		localeSettingRes.setServerLocaleCollation(LocaleService.getInstance().doCollateByLocale());
		
	    // Date Format Symbols
	    com.ibm.rdf.jaxb.DateFormatSymbols jaxbDateFormatSymbols = new com.ibm.rdf.jaxb.DateFormatSymbols();

	    // Index 0 is the AM marker and index 1 the PM marker.
	    String[] amPm = dfs.getAmPmStrings();
	    jaxbDateFormatSymbols.setAM(amPm[0]);
	    jaxbDateFormatSymbols.setPM(amPm[1]);


	    // Months
	    Months jaxbMonths = new Months();
	    String[] months = dfs.getMonths();
	    String[] shortMonths = dfs.getShortMonths();
	    List<Object> jaxbMonthList = new ArrayList<Object>(months.length);
	    
	    Month jaxbMonth;
	    
	    // getMonths returns thirteen entries, the last being an empty thirteenth month, so
	    // stopping at length - 1 keeps twelve.
	    for ( int i  = 0; i < months.length - 1; i++)
	    {
	        jaxbMonth = new Month();
	        jaxbMonth.setName(months[i]);
	        jaxbMonth.setShortName(shortMonths[i]);
	        jaxbMonthList.add(jaxbMonth);
	    }

	    jaxbMonths.setMonth(jaxbMonthList);
	    jaxbDateFormatSymbols.setMonths(jaxbMonths);

	    // Week Days
	    Weekdays jaxbWeekDays = new Weekdays();
	    String[] weekDays = dfs.getWeekdays();
	    String[] shortWeekDays = dfs.getShortWeekdays();
	    List<Object> jaxbWeekDayList = new ArrayList<Object>(weekDays.length);

	    Day jaxbWeekDay;
	    
	    // getWeekdays is indexed by Calendar.SUNDAY (1) through SATURDAY (7) with index 0 empty,
	    // so starting at 1 gives seven days, Sunday first.
	    for ( int i  = 1; i < weekDays.length; i++)
	    {
	        jaxbWeekDay = new Day();
	        jaxbWeekDay.setName(weekDays[i]);
	        jaxbWeekDay.setShortName(shortWeekDays[i]);
	        jaxbWeekDayList.add(jaxbWeekDay);
	    }

	    jaxbWeekDays.setDay(jaxbWeekDayList);
	    jaxbDateFormatSymbols.setWeekdays(jaxbWeekDays);

	    localeSettingRes.setDateFormatSymbols(jaxbDateFormatSymbols);

	    // Formatting
	    Formatting jaxbFormatting = new Formatting();
	    // Calendar counts Sunday as 1; subtracting 1 makes Sunday 0, so a Monday-first locale
	    // (value 2) is sent as 1.
	    jaxbFormatting.setFirstDayOfWeek(calendar.getFirstDayOfWeek() - 1);
	    jaxbFormatting.setGroupingSeparator(Character.toString(decfs.getGroupingSeparator()));
	    jaxbFormatting.setDecimalSeparator(Character.toString(decfs.getDecimalSeparator()));
	    jaxbFormatting.setShortDateFormat(getFormat(locale, DATE, DateFormat.SHORT));
	    jaxbFormatting.setMediumDateFormat(getFormat(locale, DATE, DateFormat.MEDIUM));
	    jaxbFormatting.setLongDateFormat(getFormat(locale, DATE, DateFormat.LONG));
	    jaxbFormatting.setFullDateFormat(getFormat(locale, DATE, DateFormat.FULL));
	    // The default date, time and date-time patterns are the MEDIUM ones.
	    jaxbFormatting.setDefaultDateFormat(getFormat(locale, DATE, DateFormat.MEDIUM));

	    jaxbFormatting.setShortTimeFormat(getFormat(locale, TIME, DateFormat.SHORT));    
	    jaxbFormatting.setMediumTimeFormat(getFormat(locale, TIME, DateFormat.MEDIUM));  
	    jaxbFormatting.setLongTimeFormat(getFormat(locale, TIME, DateFormat.LONG));      
	    jaxbFormatting.setFullTimeFormat(getFormat(locale, TIME, DateFormat.FULL));      
	    jaxbFormatting.setDefaultTimeFormat(getFormat(locale, TIME, DateFormat.MEDIUM)); 

	    jaxbFormatting.setShortDateTimeFormat(getFormat(locale, DATE_TIME, DateFormat.SHORT));    
	    jaxbFormatting.setMediumDateTimeFormat(getFormat(locale, DATE_TIME, DateFormat.MEDIUM));  
	    jaxbFormatting.setLongDateTimeFormat(getFormat(locale, DATE_TIME, DateFormat.LONG));      
	    jaxbFormatting.setFullDateTimeFormat(getFormat(locale, DATE_TIME, DateFormat.FULL));      
	    jaxbFormatting.setDefaultDateTimeFormat(getFormat(locale, DATE_TIME, DateFormat.MEDIUM)); 

	    localeSettingRes.setFormatting(jaxbFormatting);

	    return localeSettingRes;
	}

	/**
	 * Builds a "language-COUNTRY" tag and drops any variant.
	 */
	private static String getLocaleName(Locale locale)
	{
		String localeName = locale.getLanguage();
		if (locale.getCountry().length() > 0)
		{
			localeName += '-' + locale.getCountry();
		}

		return localeName;
	}

	/**
	 * Returns the locale's pattern for date (DATE), time (TIME) or both (any other type) at the
	 * given DateFormat style. Minutes "mm" become "nn" before upper-casing, so they stay distinct
	 * from months "MM", and quotes are stripped. For example, "h:mm a" becomes "h:nn a" and then
	 * "H:NN A".
	 */
	private static String getFormat(Locale locale, int type, int style)
	{
		DateFormat dateFormat;

		switch (type) 
		{
			case DATE:
				dateFormat = DateFormat.getDateInstance(style, locale);
				break;
			case TIME:
				dateFormat = DateFormat.getTimeInstance(style, locale);
				break;
			default:
				// The same style is applied to both the date part and the time part.
				dateFormat = DateFormat.getDateTimeInstance(style,style, locale);
				break;
		}

		// This relies on the factory returning a SimpleDateFormat, since toPattern is read only
		// through that cast.
		String dateFormatStr =  ((SimpleDateFormat) dateFormat).toPattern().replaceAll("mm","nn").replaceAll ("'","");

		return dateFormatStr.toUpperCase();
	}
}
