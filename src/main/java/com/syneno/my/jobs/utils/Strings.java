/*
 * Loads the app's UI strings for the user's language into a static array indexed by `StringsNames`
 * ordinal, reading one line per entry from a raw resource named "strings_" plus a three-letter
 * language code. If that resource is missing it falls back to the device default language, then to
 * English, and stores the chosen code back on the user. `get` triggers the load on first use, and
 * the load also sets the right-to-left flag. Separately, it lazily builds two parallel arrays of
 * language display names and their codes from the available locales, for choosing a language.
 */
package com.syneno.my.jobs.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syneno.my.jobs.R;
import com.syneno.my.jobs.database.User;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.Vector;

public class Strings {
	
	/**
	 * One slot per `StringsNames` constant, so `get` can index `STRINGS` directly by ordinal.
	 */
	private static int SIZE = StringsNames.values().length;
	   
    
    /**
     * Stays null until `loadLanguage` runs, which `get` relies on to load lazily; slots past the
     * last line read stay null.
     */
    public static String[] STRINGS = null;
    
    
    /**
     * Defaults to false and keeps its previous value when the stored language is empty.
     */
    private static boolean isRTL;
    /**
     * `LANGUAGES` and `ISOS` are filled together and share indexes: `ISOS[i]` is the code for
     * `LANGUAGES[i]`.
     */
    private static String[] LANGUAGES = null;
    private static String[] ISOS = null;
    
    /**
     * Returns the display name of the first available locale whose three-letter code matches the
     * stored language, or the device default's name if none match.
     */
    public static String getLanguageStr(Context context){
    	String iso = User.user(context).getLanguage();
    	Locale[] locals = Locale.getAvailableLocales();
    	for(Locale loc : locals){
    		if(loc.getISO3Language().equals(iso)){
    			return loc.getDisplayLanguage();
    		}
    	}
    	return Locale.getDefault().getDisplayLanguage();
    }
    
    public static String[] getLanguageList(){
    	if(LANGUAGES == null){
    		loadLanguagesAndIsos();
    	}
    	return LANGUAGES;
    }
    
    /**
     * Linear scan that keeps `i` in step with the array position; a name not in the list gets the
     * device default's code.
     */
    public static String getLanguageIso(String language){
    	if(ISOS == null){
    		loadLanguagesAndIsos();
    	}
    	int i = 0;
    	for(String lan : LANGUAGES){
    		if(lan.equals(language)){
    			return ISOS[i];
    		}
    		i++;
    	}
    	return Locale.getDefault().getISO3Language();
    }
    
    /**
     * Joining name and code into one string lets a single sort order both by display name and keep
     * the pair together, while `contains` drops repeats from country variants, e.g. `en_US` and
     * `en_GB` give one "English###eng".
     */
    private static void loadLanguagesAndIsos(){
    	Vector<String> loc = new Vector<String>();
    	Locale[] locals = Locale.getAvailableLocales();
    	for(Locale local : locals){
    		// The root locale has no language: its "###" would split into nothing.
    		if(!TextUtils.isEmpty(local.getLanguage()) && !loc.contains(local.getDisplayLanguage() + "###" + local.getISO3Language())){
    			loc.add(local.getDisplayLanguage() + "###" + local.getISO3Language());
    		}
    	}
    	Collections.sort(loc);
    	LANGUAGES = new String[loc.size()];
    	ISOS = new String[loc.size()];
    	int i = 0;
    	for(String lan : loc){
    		// Relies on "###" never appearing in a display name, or the pair would split wrongly.
    		String[] spl = lan.split("###");
    		LANGUAGES[i] = spl[0];
    		ISOS[i] = spl[1];
    		i++;
    	}
    }
    
    public static void loadLanguage(Context context){
        
        String lan = User.user(context).getLanguage();
        
        // `getResId` returns -1 when `R.raw` has no field of that name.
        int resid = getResId("strings_" + lan, context, R.raw.class);
        if(resid == -1){
        	resid = getResId("strings_" + Locale.getDefault().getISO3Language(), context, R.raw.class);
        	// The fallback code is saved on the user, so later loads and `getLanguageStr` see the
        	// language actually used.
        	User.user(context).setLanguage(Locale.getDefault().getISO3Language());
        }
        
        if(resid == -1){
            resid = getResId("strings_eng", context, R.raw.class);
            User.user(context).setLanguage("eng");
        }
        
        // The language actually loaded, which each fallback above has stored, sets the direction
        // and the short weekday forms below.
        lan = User.user(context).getLanguage();
        if(!TextUtils.isEmpty(lan)){
            if(lan.equals("heb") || lan.equals("ara")){
            	isRTL = true;
            } else {
            	isRTL = false;
            }
        }
        
        InputStream inputStream = context.getResources().openRawResource(resid);
         
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        
        
        
        // A fresh array per load, so a reload replaces every string.
        STRINGS = new String[SIZE];
        
        int i = 0;
        // Each weekday line fills its slot and the next, so this range assumes every day constant
        // is followed by its short form.
        int weekDayStart = StringsNames.Sunday.ordinal();
        int weekDayEnd = StringsNames.Saturday_Short.ordinal();
        String[] hebShortDays = new String[]{"א", "ב", "ג", "ד", "ה", "ו", "ש"};
        boolean isHeb = lan.equals("heb");
        
        int len;
 
        try {
            while (( line = buffreader.readLine()) != null) {
            	// Each weekday name in the file is followed by a derived short form
            	if(i >= weekDayStart && i <= weekDayEnd){
            		STRINGS[i] = line;
            		if(isHeb){
            			// `(i-weekDayStart)/2` maps Sunday to entry 0, the next day (two slots on)
            			// to entry 1, and so on.
            			STRINGS[i+1] = hebShortDays[(i-weekDayStart)/2];
            		} else if(lan.equals("zho") || lan.equals("ara")){
            			len = STRINGS[i].length();
            			// Chinese and Arabic keep the last two characters, Thai the last three,
            			// others the first two, e.g. "Monday" gives "Mo".
            			STRINGS[i+1] = STRINGS[i].substring(len-2, len);
            		} else if(lan.equals("tha")){
            			len = STRINGS[i].length();
            			STRINGS[i+1] = STRINGS[i].substring(len-3, len);
            		} else{
            			STRINGS[i+1] = STRINGS[i].substring(0, 2);
            		}
            		i += 2;
            	} else {
            		STRINGS[i] = line;
            		i++;
            	}
            }
        } catch (Exception e) {
            // Any failure while reading, including a line too short to cut or more lines than
            // slots, switches to English and reloads from scratch.
            User.user(context).setLanguage("eng");
            loadLanguage(context);
        } finally {
            // Closing the buffered reader also closes the underlying stream; close errors are
            // ignored.
            try { buffreader.close(); } catch (Exception e) { }
        }
    }
    
    public static String get(Context context, StringsNames name){
    	if(STRINGS == null){
    		loadLanguage(context);
    	}
    	
    	return STRINGS[name.ordinal()];
    }
    
    /**
     * Reads a static int field of a generated resource class by reflection; for a static field the
     * object passed to `getInt` is ignored. Any failure is logged and yields -1.
     */
    public static int getResId(String variableName, Context context, Class<?> c) {
        int resid;
        try {
            Field idField = c.getDeclaredField(variableName);
            resid = idField.getInt(idField);
            
            
        } catch (Exception e) {
            e.printStackTrace();
            resid = -1;
        }
        return resid;
    }
    
    /**
     * Reflects the last `loadLanguage` call; false before any load.
     */
    public static boolean isRTL(){
    	return isRTL;
    }
}
