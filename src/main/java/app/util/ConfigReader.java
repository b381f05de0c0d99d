/*
 * Loads one shared Properties set from the stream given to the first getInstance call and answers
 * string lookups with defaults. getInstance uses double-checked locking on a volatile field. If
 * loading fails, it stores an instance with no properties, so every lookup returns its default.
 * Streams passed to later calls are neither read nor closed.
 */
package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigReader {

	private Properties properties;
	private static volatile ConfigReader configReader;
	
	private ConfigReader(){
		super();
	}
	
	private ConfigReader(InputStream is) throws IOException{
		properties = new Properties();
		try{
			properties.load(is);
		} finally {
			// The stream is closed here on success and on failure alike.
			IoUtils.closeQuietly(is);
		}
	}
	
	public static ConfigReader getInstance(InputStream is){
		if(configReader == null){
			synchronized(ConfigReader.class){
				if(configReader == null){
					try {
						configReader = new ConfigReader(is);
					} catch (Exception e) {
						// Any load failure is swallowed; the result is an empty reader, not an
						// exception.
						configReader = new ConfigReader();
					}
				}
			}
		}
		return configReader;
	}
	
	public String getString(String name, String defaultValue){
		// the fallback instance has no properties loaded
		if(properties == null){
			return defaultValue;
		}
		return properties.getProperty(name, defaultValue);
	}
}
