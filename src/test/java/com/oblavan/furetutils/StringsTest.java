/*
 * Checks that Strings.removeAccents drops diacritics in either case while keeping the base letters
 * and punctuation, and that Strings.join puts the separator only between items and returns an
 * empty string for an empty list.
 */
package com.oblavan.furetutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class StringsTest {

	@Test
	public void removeAccentsKeepsTheLettersAndDropsTheMarks() {
		assertEquals("creme brulee a l'ete, noel", Strings.removeAccents("crème brûlée à l'été, noël"));
		assertEquals("ELEVE ca", Strings.removeAccents("ÉLÈVE ça"));
	}

	@Test
	public void joinPutsTheSeparatorOnlyBetweenItems() {
		assertEquals("a#b#c", Strings.join(new ArrayList<String>(Arrays.asList("a", "b", "c")), "#"));
		assertEquals("", Strings.join(new ArrayList<String>(), "#"));
	}
}
