/*
 * Reads language and country code pairs from a whitespace-separated file into a static map and set
 * that every instance shares. The file is named by the PLS_SupportedLocalesFile preference and
 * found under the application path. The static getters return whatever the constructor has loaded,
 * so they are empty until an instance has been created. Each construction re-reads the file and
 * adds to the same collections.
 */
package zalmeLin;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.PersistenceManager;
import com.hp.webapp.tablerock.devkit.Preferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class SupportedLocales {
        /**
         * Keyed by language, so a later pair with the same language replaces the country stored
         * earlier, while the locale set keeps both locales.
         */
        static Map supportedLangMap = new HashMap();
        static Set supportedLocaleSet = new HashSet();
        /**
         * Set before the constructor body runs; it is concatenated to the application path with no
         * separator added.
         */
        String supportedLocalesFilename = Preferences.getValue("PLS_SupportedLocalesFile");
        String line = null;

       public SupportedLocales() {
            BufferedReader br = null;
            StringBuffer filePathName = new StringBuffer();
            filePathName.append(PersistenceManager.GetAppPath());
            filePathName.append(supportedLocalesFilename);
            File localesFilename = new File(filePathName.toString());
            if(localesFilename.exists()) {
                try {
                    br = new BufferedReader(new FileReader(localesFilename));
                    // If ready() reports false, for example for an empty file, nothing is read.
                    if(true == br.ready()) {
                         String token = null;
                         String tokenValue = null;
                         // each line holds language/country token pairs
                         while((line = br.readLine()) != null) {
                            StringTokenizer stLine = new StringTokenizer(line);
                            while (stLine != null && stLine.hasMoreTokens())  {
                                token = stLine.nextToken();
                                // Tokens are taken in pairs, so a line with an odd token count
                                // makes nextToken throw NoSuchElementException, which the
                                // IOException handler below does not catch.
                                tokenValue = stLine.nextToken();
                                // For example, the line "en US fr FR" adds en→US and fr→FR, along
                                // with the locales for each pair.
                                supportedLangMap.put(token, tokenValue);
                                supportedLocaleSet.add(new Locale(token, tokenValue));
                            }
                         } // while
                    }
                }
                catch(IOException ioe) {
                    // Pairs read before the error stay loaded.
                    DebugOutput.println(ioe.getLocalizedMessage(), 1);
                }
                finally {
                    // br is still null if opening the file failed, so close is only attempted on a
                    // reader that was opened.
                    if(br != null) {
                        try {
                            br.close();
                        }
                        catch(IOException ioe) {
                            DebugOutput.println(ioe.getLocalizedMessage(), 1);
                        }
                    }
                }
            }
        }

        public static Iterator getSupportedLocales() {
            // Iterates the shared HashSet directly, in no defined order.
            return supportedLocaleSet.iterator();
        }

        public static Map getLangCountry() {
            // Returns the shared map object itself, so callers see and can change the same
            // entries.
            return supportedLangMap;
        }

}
