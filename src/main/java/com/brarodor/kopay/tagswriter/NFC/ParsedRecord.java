package com.brarodor.kopay.tagswriter.NFC;

/**
 * Interface for all 'parsed' NDEF records.
 */
public interface ParsedRecord {

	/**
	 * Need to define constants for the various types of records
	 */
	int TYPE_TEXT = 1;
	int TYPE_URI = 2;

	/**
	 * @return the identifier for the type of record being represented
	 */
	int getType();
}
