/*
 * Loads key=value strings from a locale-specific properties resource and caches one instance per
 * base name and locale. The constructor tries the full locale, then its first two characters, then
 * the base name alone, and parses the first reader it manages to create; getBundle takes the
 * locale from the device property and reuses cached instances.
 */
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class LocalizedStrings {
	private Hashtable strings = new Hashtable();
	private boolean upperMenu = false;
	private static Hashtable cache = new Hashtable();

	private LocalizedStrings(final String baseName, final String locale, final boolean upperMenu) {
		this.upperMenu = upperMenu;
		LineReader r = null;

		try {
			// E.g. locale "en_US" tries "/base_en_US.properties", then "/base_en.properties", then
			// "/base.properties"; a name is passed over when creating its reader throws.
			final String name = "/" + baseName + "_" + locale + ".properties";
			r = new LineReader(new InputStreamReader(this.getClass().getResourceAsStream(name)));
		} catch (final Throwable t) { }

		// lang
		if (r == null) {
			try {
				// A locale shorter than two characters, such as "", throws here and falls through
				// to the default file.
				final String shortLocale = locale.substring(0, 2);
				final String name = "/" + baseName + "_" + shortLocale + ".properties";
				r = new LineReader(new InputStreamReader(this.getClass().getResourceAsStream(name)));
			} catch (final Throwable t) { }
		}

		// default
		if (r == null) {
			final String name = "/" + baseName + ".properties";
			r = new LineReader(new InputStreamReader(this.getClass().getResourceAsStream(name)));
		}
		
		try {
			String line;
			
			while ((line = r.readLine()) != null) {				
				if (line.length() == 0 || line.charAt(0) == '#')
					continue;
				
				// TODO support continuation of lines using trailing \
				final int index = line.indexOf('=');
				
				if (index > -1) {
					final String key = line.substring(0, index);
					final String value = line.substring(index + 1, line.length());
					this.strings.put(key, value);
				}
			}
		} catch (final Throwable t) { 			
		} finally {
			try { r.close(); } catch (Throwable u) { }
		}
	}
	
	public final String getString(final String name) {		
		String ret = (String)this.strings.get(name);
		// With upperMenu set, values of keys starting with "menu." come back upper-cased; a
		// missing key gives null.
		if (this.upperMenu && ret != null && name != null && name.startsWith("menu.")) ret = ret.toUpperCase();
		return ret;
	}
	
	public static LocalizedStrings getBundle(final String baseName, final boolean upperMenu) {	
		if (baseName == null)
			return null;
		
		final String localeProp = System.getProperty("microedition.locale");
		final String locale = localeProp == null ? "" : localeProp.replace('-', '_');
		// The cache key omits upperMenu, so the flag from the first call for a locale applies to
		// later calls.
		final String key = bundleKey(baseName, locale);
		
		LocalizedStrings ret = (LocalizedStrings)cache.get(key);
		
		if (ret == null) {
			final LocalizedStrings strings = new LocalizedStrings(baseName, locale, upperMenu);
			cache.put(bundleKey(baseName, locale), strings);
			
            ret = (LocalizedStrings)cache.get(key);
			
			if ( ret == null && key.lastIndexOf('_') > -1 )
				ret = (LocalizedStrings)cache.get(key.substring(0, key.lastIndexOf('_')));
			
			if ( ret == null )
				ret = (LocalizedStrings)cache.get(baseName);
		}		
		return ret;
	}
	
    private static String bundleKey(final String baseName, final String locale) {
        
    	if (locale != null && locale.length() > 0) {
            return (new StringBuffer()).append(baseName).append("_").append(locale).toString();
        } else {
            return baseName;
        }
    }
}
