/*
 * Looks up how many characters fit on one line, or across two lines, of a device LCD for a given
 * two-letter language code. Both static methods start from a default length. They replace it only
 * when the code matches one of their listed languages, comparing without regard to case. The
 * lengths themselves come from the constants inherited from IHWEPConstants, and no state is kept
 * between calls.
 */
package com.hp.webapp.tablerock;

/**
 * Looks up the LCD string lengths for a language.
 */
public class LanguageConstants implements IHWEPConstants
{

    /**
     * Example: "DE" or "de" yields SINGLE_LINE_STRING_LENGTH_DE, which is 27, while an unlisted
     * code such as "ja" keeps the default of 30. A null language throws NullPointerException at
     * the first comparison, because compareToIgnoreCase is called on it.
     */
    public static int getSingleLineStringLength (String language)
    {
        // The default stays in place unless a branch below matches. The branches are exclusive, so
        // the first match decides the result.
        int length = SINGLE_LINE_STRING_LENGTH_DEF;
        if (language.compareToIgnoreCase("en") == 0)
            length = SINGLE_LINE_STRING_LENGTH_EN;
        else if (language.compareToIgnoreCase("cs") == 0)
            length = SINGLE_LINE_STRING_LENGTH_CS;
        else if (language.compareToIgnoreCase("de") == 0)
            length = SINGLE_LINE_STRING_LENGTH_DE;
        else if (language.compareToIgnoreCase("el") == 0)
            length = SINGLE_LINE_STRING_LENGTH_EL;
        else if (language.compareToIgnoreCase("es") == 0)
            length = SINGLE_LINE_STRING_LENGTH_ES;
        else if (language.compareToIgnoreCase("fi") == 0)
            length = SINGLE_LINE_STRING_LENGTH_FI;
        else if (language.compareToIgnoreCase("fr") == 0)
            length = SINGLE_LINE_STRING_LENGTH_FR;
        else if (language.compareToIgnoreCase("hu") == 0)
            length = SINGLE_LINE_STRING_LENGTH_HU;
        else if (language.compareToIgnoreCase("it") == 0)
            length = SINGLE_LINE_STRING_LENGTH_IT;
        else if (language.compareToIgnoreCase("ko") == 0)
            length = SINGLE_LINE_STRING_LENGTH_KO;
        else if (language.compareToIgnoreCase("nl") == 0)
            length = SINGLE_LINE_STRING_LENGTH_NL;
        else if (language.compareToIgnoreCase("no") == 0)
            length = SINGLE_LINE_STRING_LENGTH_NO;
        else if (language.compareToIgnoreCase("pl") == 0)
            length = SINGLE_LINE_STRING_LENGTH_PL;
        else if (language.compareToIgnoreCase("pt") == 0)
            length = SINGLE_LINE_STRING_LENGTH_PT;
        else if (language.compareToIgnoreCase("ru") == 0)
            length = SINGLE_LINE_STRING_LENGTH_RU;
        else if (language.compareToIgnoreCase("sk") == 0)
            length = SINGLE_LINE_STRING_LENGTH_SK;
        else if (language.compareToIgnoreCase("sv") == 0)
            length = SINGLE_LINE_STRING_LENGTH_SV;
        else if (language.compareToIgnoreCase("th") == 0)
            length = SINGLE_LINE_STRING_LENGTH_TH;
        else if (language.compareToIgnoreCase("tr") == 0)
            length = SINGLE_LINE_STRING_LENGTH_TR;
        
        return length;
    }


    /**
     * Only four languages have a double-line value of their own. For example, "fr" gives 50, while
     * "de" falls back to the default of 40.
     */
    public static int getDoubleLineStringLength (String language)
    {
        int length = DOUBLE_LINE_STRING_LENGTH_DEF;
        if (language.compareToIgnoreCase("el") == 0)
            length = DOUBLE_LINE_STRING_LENGTH_EL;
        else if (language.compareToIgnoreCase("en") == 0)
            length = DOUBLE_LINE_STRING_LENGTH_EN;
        else if (language.compareToIgnoreCase("fr") == 0)
            length = DOUBLE_LINE_STRING_LENGTH_FR;
        else if (language.compareToIgnoreCase("ru") == 0)
            length = DOUBLE_LINE_STRING_LENGTH_RU;

        return length;
    }
}
