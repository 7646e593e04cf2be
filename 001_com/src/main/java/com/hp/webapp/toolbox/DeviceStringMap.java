/*
 * Builds a fixed table that maps names reported by a device to display strings, and answers
 * lookups against it. The constructor fills one Properties object with every pair. getString reads
 * from it and puts a diagnostic message in place of a missing key, so callers get a string rather
 * than null for any non-null key. The keys cover paper sizes and types, fuser modes, paired status
 * lines, symbol sets, resolutions, personalities, chip status codes, LIO card types, off/on and
 * no/yes choices, button codes, DIMM types and event IDs.
 */
package com.hp.webapp.toolbox;

import java.util.Properties;

/**
 * Each instance builds its own copy of the table, so callers that make several instances repeat
 * the whole constructor.
 */
public class DeviceStringMap {
	/**
	 * Key-to-display-string table. Only the constructor writes to it, and getString only reads, so
	 * its contents stay fixed once construction ends.
	 */
	private Properties m_devProperties;

	/**
	 * Every entry is set here, and no method adds or removes one later. To support a new device
	 * name, a line has to be added here.
	 */
	public DeviceStringMap(){
		m_devProperties = new Properties();
		// Paper size names map to values with a res_ prefix. These are returned unchanged, because
		// getString does no further lookup.
		m_devProperties.setProperty("LetterPaper", "res_LetterPaper");
		m_devProperties.setProperty("LegalPaper", "res_LegalPaper");
		m_devProperties.setProperty("A4Paper", "res_A4Paper");
		m_devProperties.setProperty("ExecPaper", "res_ExecPaper");
		m_devProperties.setProperty("B5Paper", "res_B5Paper");
		// The key and the value differ in wording here, so a caller must use the key spelling
		// COM10Paper to reach this entry.
		m_devProperties.setProperty("COM10Paper", "res_COM10Envelope");
		m_devProperties.setProperty("MonarchEnvelope", "res_MonarchEnvelope");
		m_devProperties.setProperty("C5Envelope", "res_C5Envelope");
		m_devProperties.setProperty("DLEnvelope", "res_DLEnvelope");
		m_devProperties.setProperty("B5Envelope", "res_B5Envelope");
		m_devProperties.setProperty("CustomMedia", "res_CustomMedia");
		m_devProperties.setProperty("A5Paper", "res_A5Paper");
		m_devProperties.setProperty("JB5Paper", "res_JB5Paper");
		m_devProperties.setProperty("JPostcard", "res_JPostcard");
		m_devProperties.setProperty("JDoublePostcard", "res_JDoublePostcard");
		m_devProperties.setProperty("FoolscapPaper", "res_FoolscapPaper");
		m_devProperties.setProperty("SixteenKPaper", "res_16KPaper");
		// Two keys, UnknownPaper and AnyPaper, share one value, so a reverse lookup by value
		// cannot tell them apart.
		m_devProperties.setProperty("UnknownPaper", "res_Any");
		m_devProperties.setProperty("AnyPaper", "res_Any");
		// Media type names start here. CardStockType, ColoredType, AnyType, HeavyType and
		// LightType map to values that do not follow the plain res_ plus name pattern of the
		// earlier types.
		m_devProperties.setProperty("PlainType", "res_Plain");
		m_devProperties.setProperty("PreprintedType", "res_Preprinted");
		m_devProperties.setProperty("LetterheadType", "res_Letterhead");
		m_devProperties.setProperty("TransparencyType", "res_Transparency");
		m_devProperties.setProperty("PrepunchedType", "res_Prepunched");
		m_devProperties.setProperty("LabelsType", "res_Labels");
		m_devProperties.setProperty("BondType", "res_Bond");
		m_devProperties.setProperty("RecycledType", "res_Recycled");
		m_devProperties.setProperty("ColorType", "res_Color");
		m_devProperties.setProperty("RoughType", "res_Rough");
		m_devProperties.setProperty("CardStockType", "res_CardStockType2");
		m_devProperties.setProperty("ColoredType", "res_ColoredType");
		m_devProperties.setProperty("AnyType", "res_AnyType");
		m_devProperties.setProperty("HeavyType", "res_HeavyType");
		m_devProperties.setProperty("LightType", "res_LightType");
		m_devProperties.setProperty("EnvelopeType", "res_Envelope");
		m_devProperties.setProperty("CancelPaperOut", "res_Cancel");
		m_devProperties.setProperty("OverrideSize", "res_Override");
		// Fuser temperature names map to mode labels. For example, HighTemp gives res_Thick_Mode
		// and LowTemp gives res_Light_Mode.
		m_devProperties.setProperty("EnvelopeTemp", "res_Envelope_Mode");
		m_devProperties.setProperty("HighTemp", "res_Thick_Mode");
		m_devProperties.setProperty("HigherTemp", "res_Ex_Rough_Mode");
		m_devProperties.setProperty("LowTemp", "res_Light_Mode");
		m_devProperties.setProperty("MediumTemp", "res_Normal_Mode");
		m_devProperties.setProperty("OHTTemp", "res_Trans_Mode");
		// Each status name has two entries, with suffixes _1 and _2. Where a _2 value is the empty
		// string, getString returns that empty string and not the fallback message, because only
		// null triggers the fallback.
		m_devProperties.setProperty("DevStatusCancel_1", "res_status_Canceling");
		m_devProperties.setProperty("DevStatusCancel_2", "");
		m_devProperties.setProperty("DevStatusCartridgeLow_1", "res_status_Cartridge_Low1");
		m_devProperties.setProperty("DevStatusCartridgeLow_2", "res_status_Cartridge_Low2");
		m_devProperties.setProperty("DevStatusCartMissing_1", "res_status_Cartridge_Missing");
		m_devProperties.setProperty("DevStatusCartMissing_2", "");
		m_devProperties.setProperty("DevStatusDoorCoverOpen_1", "res_status_Open_Door");
		m_devProperties.setProperty("DevStatusDoorCoverOpen_2", "");
		m_devProperties.setProperty("DevStatusInit_1", "res_status_Unknown");
		m_devProperties.setProperty("DevStatusInit_2", "");
		m_devProperties.setProperty("DevStatusInsufficientMemory_1", "res_status_Insufficient_Memory1");
		m_devProperties.setProperty("DevStatusInsufficientMemory_2", "res_LD_PrintInsufficientMemory");
		m_devProperties.setProperty("DevStatusManualFeed_1", "res_status_Manual_Feed");
		m_devProperties.setProperty("DevStatusManualFeed_2", "res_Press_Go");
		m_devProperties.setProperty("DevStatusPaperJam_1", "res_status_Paper_Jam1");
		m_devProperties.setProperty("DevStatusPaperJam_2", "res_status_Paper_Jam2");
		m_devProperties.setProperty("DevStatusPaperOut_1", "res_status_Paper_Out");
		m_devProperties.setProperty("DevStatusPaperOut_2", "");
		m_devProperties.setProperty("DevStatusPaperOutMispick_1", "res_status_Mispick1");
		m_devProperties.setProperty("DevStatusPaperOutMispick_2", "res_status_Check_Paper");
		// The first line of PrinterMispick shares its value with PaperOutMispick, and only the
		// second line differs.
		m_devProperties.setProperty("DevStatusPrinterMispick_1", "res_status_Mispick1");
		m_devProperties.setProperty("DevStatusPrinterMispick_2", "res_status_Mispick2");
		m_devProperties.setProperty("DevStatusProcess_1", "res_status_Printing");
		m_devProperties.setProperty("DevStatusProcess_2", "");
		m_devProperties.setProperty("DevStatusReady_1", "res_status_Ready");
		m_devProperties.setProperty("DevStatusReady_2", "");
		m_devProperties.setProperty("DevStatusUnknown_1", "res_status_Unknown");
		m_devProperties.setProperty("DevStatusUnknown_2", "");
		m_devProperties.setProperty("DevStatusNonHP_Detected_1", "res_Non_HP_Cartridge");
		m_devProperties.setProperty("DevStatusNonHP_Detected_2", "res_Press_Go");
		m_devProperties.setProperty("DevStatusCleaning_1", "res_status_Printing");
		m_devProperties.setProperty("DevStatusCleaning_2", "");
		// Font, orientation and symbol set names follow. Symbol set values are literal short
		// labels, not res_ keys.
		m_devProperties.setProperty("RegularCourier", "res_Courier_Regular");
		m_devProperties.setProperty("DarkCourier", "res_Courier_Dark");
		m_devProperties.setProperty("Portrait", "res_Orientation_Portrait");
		m_devProperties.setProperty("Landscape", "res_Orientation_Landscape");
		m_devProperties.setProperty("PC8", "PC-8");
		m_devProperties.setProperty("HPRoman8", "Roman-8");
		m_devProperties.setProperty("ISOLatin1", "ISO L1");
		m_devProperties.setProperty("ISOLatin2", "ISO L2");
		m_devProperties.setProperty("ISOLatin5", "ISO L5");
		m_devProperties.setProperty("ISOLatin6", "ISO L6");
		m_devProperties.setProperty("PC775Baltic", "PC-775");
		m_devProperties.setProperty("PC8DNDanishNorwegian", "PC-8 DN");
		m_devProperties.setProperty("PC850Multilingual", "PC-850");
		m_devProperties.setProperty("PCp852", "PC-852");
		m_devProperties.setProperty("HPPC8Turkish", "PC-8 TK");
		m_devProperties.setProperty("HPPC1004", "PC-1004");
		m_devProperties.setProperty("Windows31Latin1", "WIN L1");
		m_devProperties.setProperty("Windows31Latin2", "WIN L2");
		m_devProperties.setProperty("Windows31Latin5", "WIN L5");
		m_devProperties.setProperty("Windows1257Baltic", "WINBALT");
		m_devProperties.setProperty("HPDeskTop", "DESKTOP");
		m_devProperties.setProperty("HPPSText", "PS TEXT");
		m_devProperties.setProperty("HPLegal", "LEGAL");
		m_devProperties.setProperty("ISO4UnitedKingdom", "ISO-4");
		m_devProperties.setProperty("ISO6", "ISO-6");
		m_devProperties.setProperty("ISO11SwedishforNames", "ISO-11");
		m_devProperties.setProperty("ISO15Italian", "ISO-15");
		m_devProperties.setProperty("ISO17Spanish", "ISO-17");
		m_devProperties.setProperty("ISO21German", "ISO-21");
		m_devProperties.setProperty("ISO60DanishNorwegian", "ISO-60");
		m_devProperties.setProperty("ISO69French", "ISO-69");
		m_devProperties.setProperty("Windows30Latin1", "WIN 3.0");
		m_devProperties.setProperty("MCText", "MC TEXT");
		m_devProperties.setProperty("PC866Cyrillic", "PC866CYR");
		m_devProperties.setProperty("PC866Ukraine", "PC866UKR");
		m_devProperties.setProperty("WinCyrillic", "WINCYR");
		m_devProperties.setProperty("ISOCyrillic", "ISOCYR");
		m_devProperties.setProperty("PC8Greek", "PC8GRK");
		m_devProperties.setProperty("PC851Greek", "PC851GRK");
		m_devProperties.setProperty("WinGreek", "WINGRK");
		m_devProperties.setProperty("ISOGreek", "ISOGRK");
		m_devProperties.setProperty("Greek8", "GREEK8");
		m_devProperties.setProperty("PC862Hebrew", "PC862HEB");
		m_devProperties.setProperty("ISOHebrew", "ISOHEB");
		m_devProperties.setProperty("Hebrew7", "HEBREW7");
		m_devProperties.setProperty("Hebrew8", "HEBREW8");
		m_devProperties.setProperty("PC864Arabic", "PC864ARA");
		m_devProperties.setProperty("Arabic8", "ARABIC8");
		m_devProperties.setProperty("HPWArabic", "HPWARA");
		// Resolution names map to literal text. For example, Res600 gives 600 as a string, not a
		// number.
		m_devProperties.setProperty("FastRes1200", "FastRes 1200");
		m_devProperties.setProperty("ProRes1200", "ProRes 1200");
		m_devProperties.setProperty("Res1200", "1200");
		m_devProperties.setProperty("Res600", "600");
		m_devProperties.setProperty("Res300", "300");
		// Personality names follow. PostScript and PS both give res_PostScript, so either spelling
		// from a device resolves the same way.
		m_devProperties.setProperty("Auto", "res_Auto");
		m_devProperties.setProperty("PCL", "res_PCL");
		m_devProperties.setProperty("PostScript", "res_PostScript");
		m_devProperties.setProperty("PS", "res_PostScript");
		// Reprint modes map to the same Auto, Off and On values used elsewhere in the table, so
		// ReprintAuto and Auto return equal strings.
		m_devProperties.setProperty("ReprintAuto", "res_Auto");
		m_devProperties.setProperty("ReprintOff", "res_Off");
		m_devProperties.setProperty("ReprintOn", "res_On");
// The following are for chip status.
		m_devProperties.setProperty("Authentic_HP_Cartridge", "0");
		// Chip status values are decimal digit strings, 0 through 4. A caller that needs a number
		// must parse the result of getString.
		m_devProperties.setProperty("Non_HP_Cartridge", "1");
		m_devProperties.setProperty("CartridgeMissing", "2");
		m_devProperties.setProperty("BadELabel", "3");
		m_devProperties.setProperty("MissingELabel", "4");

// values for LIO Type attribute

		m_devProperties.setProperty("LIO_Text_0", "Parallel Cable Adapter");
		// LIO type keys are built from a number. For example, type 3 is looked up as LIO_Text_3.
		// Only 0 to 3 and 255 are present, and 255 gives the same text as 2. Any other number gets
		// the fallback message.
		m_devProperties.setProperty("LIO_Text_1", "MII PHY card");
		m_devProperties.setProperty("LIO_Text_2", "Ethernet Print Server");
		m_devProperties.setProperty("LIO_Text_3", "1284 Loopback card");
		m_devProperties.setProperty("LIO_Text_255", "Ethernet Print Server");

//Values for Off On/No Yes
		m_devProperties.setProperty("offOnZero", "res_Off");
		m_devProperties.setProperty("offOnOne", "res_On");
		m_devProperties.setProperty("noYesZero", "res_No");
		m_devProperties.setProperty("noYesOne", "res_Yes");

// Value for locator image button map
		m_devProperties.setProperty("UI_BUTTON_ENTER", "1");
		m_devProperties.setProperty("UI_BUTTON_CANCEL", "2");

//Values for DIMM Vendor Ids and Types
		
		m_devProperties.setProperty("Empty", "res_Empty");
		m_devProperties.setProperty("Unknown", "res_Unknown");
		m_devProperties.setProperty("Unsupported", "res_Unsupported");
		m_devProperties.setProperty("ReadOnlyMemory", "ROM DIMM");
		m_devProperties.setProperty("VolatileRandomAccess", "RAM DIMM");
		m_devProperties.setProperty("FlashFileSystemMemory", "FFS DIMM");
		m_devProperties.setProperty("RamRom", "RAM/ROM DIMM");

// Event IDs and their descriptions
		m_devProperties.setProperty("30111", "Parallel Buffer Overflow");
		m_devProperties.setProperty("30110", "LIO Buffer Overflow");
		m_devProperties.setProperty("30109", "Data Communication Error");
		m_devProperties.setProperty("30108", "LIO Connection Break");
		m_devProperties.setProperty("35028", "Bad LIO");
		m_devProperties.setProperty("30016", "Insufficient Memory");
		m_devProperties.setProperty("35031", "Invalid Personality");
		m_devProperties.setProperty("30017", "Print Page Punt");
		m_devProperties.setProperty("50011", "Thermistor Too Hot");
		m_devProperties.setProperty("50012", "Bad Malfunction");
		m_devProperties.setProperty("50013", "Laser Malfunction");
		m_devProperties.setProperty("50007", "Engine Communication Error");
		m_devProperties.setProperty("50006", "Bad Fan");
		m_devProperties.setProperty("50005", "Bad Scanner Motor");
		m_devProperties.setProperty("50004", "Bad Beam Detect");
		m_devProperties.setProperty("50003", "Bad Fuser");
		m_devProperties.setProperty("30035", "NVRAM Error");
		m_devProperties.setProperty("30036", "NVRAM Error");
		m_devProperties.setProperty("10000", "Bad Supplies E-Label");
		m_devProperties.setProperty("10100", "Missing Supplies E-Label");
		m_devProperties.setProperty("10000", "Non-HP Supply Detected");
	}

	/**
	 * Returns the mapped string, or a readable "No map value found" message naming the key when
	 * there is no entry. Properties is backed by Hashtable, so a null key throws
	 * NullPointerException instead of reaching the fallback.
	 */
	public String getString(String key)
	{
		String retValue = null;
		retValue = m_devProperties.getProperty(key);
		// A missing key is replaced with a message, so a caller cannot test for absence by
		// checking for null. It would have to compare against the message text. For example, key
		// Foo returns "No map value found for key = Foo".
		if (retValue == null)
		   retValue = "No map value found for key = " + key;

		return retValue;
	}
	

}
