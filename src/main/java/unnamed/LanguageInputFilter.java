/*
 * An InputFilter that rewrites typed text. Each surrogate or other-symbol character, and each
 * letter whose Unicode block maps to a language outside the allowed list, becomes an underscore;
 * every character is upper-cased when the cap-characters flag was set. The block-to-language
 * mapping covers Hangul, Japanese kana, CJK and Cyrillic only, so other blocks always pass.
 * Returning null from filter keeps the input unchanged, as the InputFilter contract defines.
 */
package unnamed;

import android.os.LocaleList;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class LanguageInputFilter implements InputFilter
{
	/**
	 * Language codes from the locale list; null means no language check is made. The no-argument
	 * constructor leaves it null and upperCase false.
	 */
	public ArrayList allowedLanguages;
	public boolean   upperCase;

	public LanguageInputFilter(final int inputType, final LocaleList locales)
	{
		// The cap-characters flag of inputType turns on upper-casing.
		upperCase = ((inputType & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) != 0x0);
		// A null or empty locale list turns the language check off rather than blocking every
		// mapped script.
		if (locales != null && !locales.isEmpty())
		{
			allowedLanguages = new ArrayList(locales.size());
			for (int i = 0; i < locales.size(); ++i)
			{
				allowedLanguages.add(locales.get(i).getLanguage());
			}
		}
		else
		{
			allowedLanguages = null;
		}
	}

	public LanguageInputFilter()
	{
	}

	@Override
	public final CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend)
	{
		// result stays null until a character is replaced or upper-casing is on, and then it
		// points at sb. Example: with allowed ["en"] and source "aЖ", 'Ж' lies in a Cyrillic block
		// mapped to "ru", so "a_" is returned.
		final ArrayList allowedLanguages = this.allowedLanguages;
		StringBuilder sb = new StringBuilder(end - start);
		StringBuilder result = null;
		int i = start;
		while (i < end)
		{
			char c = source.charAt(i);
			final int type = Character.getType(c);
			// Surrogates and other symbols (such as emoji) are always replaced.
			if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL)
			{
				result = sb;
				c = '_';
			}
			else
			{
				Object language = null;
				if (allowedLanguages != null)
				{
					// UnicodeBlock.of gives null for a character outside every block; such
					// characters pass through.
					final Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
					if (block != null)
					{
						final String blockName = block.toString();
						if (blockName.startsWith("HANGUL"))
						{
							language = Locale.KOREAN.getLanguage();
						}
						else if (block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA || block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS)
						{
							language = Locale.JAPANESE.getLanguage();
						}
						else if (blockName.startsWith("CJK_"))
						{
							language = Locale.CHINESE.getLanguage();
						}
						else if (blockName.startsWith("CYRILLIC"))
						{
							language = "ru";
						}
						else
						{
							language = null;
						}
					}
					if (language != null && !allowedLanguages.contains(language))
					{
						result = sb;
						c = '_';
					}
				}
			}
			if (this.upperCase)
			{
				result = sb;
				c = Character.toUpperCase(c);
			}
			sb.append(c);
			++i;
		}
		// When the source carries spans, they are copied onto the rewritten text; otherwise the
		// plain builder, or null, is returned.
		if (result != null && source instanceof Spanned)
		{
			final SpannableString spannable = new SpannableString(sb);
			TextUtils.copySpansFrom((Spanned) source, start, end, null, spannable, 0);
			return spannable;
		}
		return result;
	}
}
