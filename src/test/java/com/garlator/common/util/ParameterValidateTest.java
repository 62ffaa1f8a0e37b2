/*
 * Unit checks of the static helpers in ParameterValidate and DateFormater, with no container or
 * database involved. Each test pins down boundary behaviour that callers depend on: which ID card,
 * mobile, IP and character inputs pass, how null and blank are treated, and how dates are parsed,
 * formatted and shifted.
 */
package com.garlator.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * The validation and date rules that requests are checked with.
 */
public class ParameterValidateTest {

	@Test
	public void idCardFormatAndCheckDigit() {
		// An upper-case or lower-case X is accepted as the final check digit.
		assertTrue(ParameterValidate.validateIdCardAndCheckNum("11010519491231002X"));
		assertTrue(ParameterValidate.validateIdCardAndCheckNum("11010519491231002x"));
		assertFalse("wrong check digit", ParameterValidate.validateIdCardAndCheckNum("110105194912310021"));
		assertFalse("15 digits have no check digit", ParameterValidate.validateIdCardAndCheckNum("110105491231002"));
		// validateIdCard checks only the shape, 15 or 18 characters, so the 18-digit value
		// rejected above for its check digit passes here.
		assertTrue(ParameterValidate.validateIdCard("110105491231002"));
		assertTrue(ParameterValidate.validateIdCard("110105194912310021"));
		assertFalse(ParameterValidate.validateIdCard("11010519491231002"));
		// A letter before the last position fails, even at 18 characters.
		assertFalse(ParameterValidate.validateIdCard("1101051949123100AX"));
		assertFalse(ParameterValidate.validateIdCard(null));
	}

	@Test
	public void mobileIpAndCharacters() {
		assertTrue(ParameterValidate.isMobile("13812345678"));
		// The second digit matters: a leading 12 is refused while 13 passes, and ten digits are
		// too few.
		assertFalse(ParameterValidate.isMobile("12812345678"));
		assertFalse(ParameterValidate.isMobile("1381234567"));
		assertTrue(ParameterValidate.validateIP("192.168.0.255"));
		// Each of the four octets must be at most 255, and all four must be present.
		assertFalse(ParameterValidate.validateIP("192.168.0.256"));
		assertFalse(ParameterValidate.validateIP("192.168.0"));
		assertTrue(ParameterValidate.isNumberOrLetter("Org01"));
		assertFalse(ParameterValidate.isNumberOrLetter("Org 01"));
		// filterCharacter returns true when the text holds a forbidden character, so true here
		// means rejection; Chinese, Latin letters and spaces all pass.
		assertTrue(ParameterValidate.filterCharacter("name<script>"));
		assertFalse(ParameterValidate.filterCharacter("张三 Zhang"));
	}

	@Test
	public void nullLengthAndRange() {
		// validateNull is true only for text with a non-blank character; null and whitespace-only
		// text both give false.
		assertFalse(ParameterValidate.validateNull("  "));
		assertFalse(ParameterValidate.validateNull(null));
		assertTrue(ParameterValidate.validateNull("a"));
		assertEquals("1,2", ParameterValidate.trim(" 1,2\n"));
		// Null trims to the empty string, not to null.
		assertEquals("", ParameterValidate.trim(null));
		// The length limit is inclusive: four characters fit a limit of 4, five do not.
		assertTrue(ParameterValidate.validateStringLength("1234", 4));
		assertFalse(ParameterValidate.validateStringLength("12345", 4));
		// The range check includes its upper bound.
		assertTrue(ParameterValidate.validateNumInVal(2, 1, 2));
		assertFalse(ParameterValidate.validateNumInVal(3, 1, 2));
	}

	@Test
	public void dateFormaterRoundTripAndArithmetic() {
		Date day = DateFormater.stringToDate("yyyy-MM-dd", "2026-01-31");
		assertEquals("2026-01-31 00:00:00", DateFormater.dateToString(day));
		// Unparsable text gives null instead of throwing.
		assertNull("unparsable text", DateFormater.stringToDate("yyyy-MM-dd", "31.01.2026"));
		// Adding a month to the 31st of January clamps to the last day of February.
		assertEquals("2026-02-28", DateFormater.dateToString("yyyy-MM-dd", DateFormater.addMonth(1, day)));
		// getNextUpdateDate adds days: the 31st of January plus 30 days is the 2nd of March when
		// February has 28 days.
		assertEquals("2026-03-02", DateFormater.dateToString("yyyy-MM-dd", DateFormater.getNextUpdateDate(day, 30)));
		assertEquals("2026-01-30", DateFormater.dateToString("yyyy-MM-dd", DateFormater.getPreviousDate(day, 1)));
		assertEquals("00:30", DateFormater.dateToString("HH:mm", DateFormater.addMinute(30, day)));
		assertTrue(DateFormater.isSameDay(day, DateFormater.addMinute(30, day)));
		assertFalse(DateFormater.isSameDay(day, DateFormater.getPreviousDate(day, 1)));
		Calendar now = Calendar.getInstance();
		// The expected value is year * 100 plus Calendar's zero-based month corrected by one. In
		// the third month of year Y it is Y*100 + 3, and the argument 6 does not change it.
		assertEquals(now.get(Calendar.YEAR) * 100 + now.get(Calendar.MONTH) + 1, DateFormater.getYearMonth(6));
	}
}
