package unnamed;

import android.os.LocaleList;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Replaces a character with '_' when its script's language is not among the allowed locales, and
 * can also upper-case the input.
 */
public final class LanguageInputFilter implements InputFilter
{
	public ArrayList allowedLanguages;
	public boolean   upperCase;

	public LanguageInputFilter(final int inputType, final LocaleList list)
	{
		// Bit 0x1000 of inputType turns on upper-casing.
		upperCase = ((inputType & 0x1000) != 0x0);
		if (list != null && !list.isEmpty())
		{
			allowedLanguages = new ArrayList(list.size());
			for (int i = 0; i < list.size(); ++i)
			{
				allowedLanguages.add(list.get(i).getLanguage());
			}
		}
		else
		{
			// Null or empty locales turn the language check off.
			allowedLanguages = null;
		}
	}

	public LanguageInputFilter()
	{
	}

	@Override
	public final CharSequence filter(final CharSequence charSequence, final int n, final int n2, final Spanned spanned, final int n3, final int n4)
	{
		final ArrayList allowedLanguages = this.allowedLanguages;
		StringBuilder sb = new StringBuilder(n2 - n);
		StringBuilder sb2 = null;
		int n5 = n;
		while (n5 < n2)
		{
			char upperCase = charSequence.charAt(n5);
			final int type = Character.getType(upperCase);
			// Characters of types 19 and 28 are always replaced.
			if (type == 19 || type == 28)
			{
				sb2 = sb;
				upperCase = '_';
			}
			else
			{
				Object s = null;
				if (allowedLanguages != null)
				{
					final Character.UnicodeBlock of = Character.UnicodeBlock.of(upperCase);
					if (of != null)
					{
						final String string = of.toString();
						if (string.startsWith("HANGUL"))
						{
							s = Locale.KOREAN.getLanguage();
						}
						else if (of == Character.UnicodeBlock.HIRAGANA || of == Character.UnicodeBlock.KATAKANA || of == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS)
						{
							s = Locale.JAPANESE.getLanguage();
						}
						else if (string.startsWith("CJK_"))
						{
							s = Locale.CHINESE.getLanguage();
						}
						else if (string.startsWith("CYRILLIC"))
						{
							s = "ru";
						}
						else
						{
							s = null;
						}
					}
					// Characters outside the Hangul, kana, CJK and Cyrillic blocks always pass.
					if (s != null && !allowedLanguages.contains(s))
					{
						sb2 = sb;
						upperCase = '_';
					}
				}
			}
			if (this.upperCase)
			{
				// Upper-casing marks every character as changed.
				sb2 = sb;
				upperCase = Character.toUpperCase(upperCase);
			}
			sb.append((char) upperCase);
			++n5;
		}
		if (sb2 != null && charSequence instanceof Spanned)
		{
			final SpannableString spannable = new SpannableString(sb);
			TextUtils.copySpansFrom((Spanned) charSequence, n, n2, null, spannable, 0);
			return spannable;
		}
		// null tells the framework to keep the source unchanged; it is returned when nothing was
		// altered.
		return sb2;
	}
}
