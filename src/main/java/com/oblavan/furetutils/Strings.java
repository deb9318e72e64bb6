package com.oblavan.furetutils;

import java.text.Normalizer;
import java.util.List;

public class Strings {

	/**
	 * Drops the diacritical marks: "Élève" gives "Eleve". Other characters stay as they are.
	 */
	public static String removeAccents(String s) {
		String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	/**
	 * The items in order with sep between them; an empty list gives "".
	 */
	public static String join(List<String> items, String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0)
				sb.append(sep);
			sb.append(items.get(i));
		}
		return sb.toString();
	}
}
