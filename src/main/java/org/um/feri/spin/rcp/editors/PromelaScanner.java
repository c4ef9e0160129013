/*
 * Builds a rule-based scanner that colours a model from preference values read once, when it is
 * constructed. Comment rules run before the keyword rule, so a keyword inside a comment takes the
 * comment colour. Any character that no rule matches takes the default colour.
 */
package org.um.feri.spin.rcp.editors;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.graphics.Color;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.preferences.PreferenceConstants;

/**
 * Colours a Promela model: the words of each keyword set (S_*) in the set's colour (C_*), // and
 * /* comments in C_COMMENTS, the rest in C_DEFAULT.
 */
public class PromelaScanner extends RuleBasedScanner {

	/**
	 * Each pair holds the preference key of a whitespace-separated word list and the key of that
	 * list's colour.
	 */
	private static final String[][] KEYWORD_SETS = {
			{ PreferenceConstants.S_META_TERMS, PreferenceConstants.C_META_TERMS },
			{ PreferenceConstants.S_CONTROL_FLOW, PreferenceConstants.C_CONTROL_FLOW },
			{ PreferenceConstants.S_DECLARATORS_RULE, PreferenceConstants.C_DECLARATORS_RULE },
			{ PreferenceConstants.S_BASIC_STATEMENTS, PreferenceConstants.C_BASIC_STATEMENTS },
			{ PreferenceConstants.S_PREDEFINED, PreferenceConstants.C_PREDEFINED },
			{ PreferenceConstants.S_EMBEDDED_C_CODE, PreferenceConstants.C_EMBEDDED_C_CODE },
			{ PreferenceConstants.S_OMISSIONS, PreferenceConstants.C_OMISSIONS } };

	public PromelaScanner() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		IToken other = token(store, PreferenceConstants.C_DEFAULT);
		IToken comment = token(store, PreferenceConstants.C_COMMENTS);

		// A word starts with a letter or underscore and goes on with letters, digits or
		// underscores, so "_x1" is one word, while "1x" is a default-coloured "1" followed by the
		// word "x". A word in no list gets the default token.
		WordRule words = new WordRule(new IWordDetector() {
			public boolean isWordStart(char c) {
				return Character.isLetter(c) || c == '_';
			}

			public boolean isWordPart(char c) {
				return Character.isLetterOrDigit(c) || c == '_';
			}
		}, other);
		for (String[] set : KEYWORD_SETS) {
			IToken keyword = token(store, set[1]);
			// Trimming and splitting "  do od " gives "do" and "od". An empty list splits to one
			// empty string, which the length test skips. A word listed in two sets keeps the
			// colour of the later set, because addWord replaces the earlier entry.
			for (String word : store.getString(set[0]).trim().split("\\s+"))
				if (word.length() > 0)
					words.addWord(word, keyword);
		}

		setRules(new IRule[] { new EndOfLineRule("//", comment), new MultiLineRule("/*", "*/", comment, (char) 0, true),
				words });
		setDefaultReturnToken(other);
	}

	private static IToken token(IPreferenceStore store, String colorKey) {
		// A new token and Color are made for each key, from the RGB stored under it.
		return new Token(new TextAttribute(new Color(PreferenceConverter.getColor(store, colorKey))));
	}
}
