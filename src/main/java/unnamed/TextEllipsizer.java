package unnamed;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TextEllipsizer extends Preconditions
{
    /**
     * Strips the smallest common indentation from every line and joins the result with "\n". A
     * blank first or last line is dropped. Example: lines "  a", "    b" and "" give "a\n  b".
     */
    public static String ellipsize(String value)
    {
        StringLineIterator lines = new StringLineIterator();
        lines.text = value;
        VarHandle.storeStoreFence();
        List lineList;
        // With zero or one line, no ArrayList is allocated.
        if (!lines.hasNext())
        {
            lineList = EmptyListHolder.EMPTY;
        }
        else
        {
            final Object first = lines.next();
            if (!lines.hasNext())
            {
                lineList = Preconditions.listOfSingle(first);
            }
            else
            {
                final ArrayList allLines = new ArrayList();
                allLines.add(first);
                while (lines.hasNext())
                {
                    allLines.add(lines.next());
                }
                lineList = allLines;
            }
        }
        final ArrayList nonBlank = new ArrayList();
        final Iterator it = lineList.iterator();
        while (it.hasNext())
        {
            final String text = (String) it.next();
            // Blank lines are left out so they cannot pull the common indentation down.
            if (!StringChecks.isBlank(text))
            {
                nonBlank.add(text);
            }
        }
        final ArrayList indents = new ArrayList<Integer>(CollectionSizes.collectionSizeOrDefault(nonBlank));

        // Width of the leading whitespace of every non-blank line
        Iterator<String> iterator = nonBlank.iterator();
        while (iterator.hasNext())
        {
            final String lineText = iterator.next();
            int width = -1;
            for (int j = 0; j < lineText.length(); ++j)
            {
                final char c = lineText.charAt(j);
                if (!Character.isWhitespace(c) && !Character.isSpaceChar(c))
                {
                    width = j;
                    break;
                }
            }
            // A line with no non-whitespace character counts its full length.
            if (width == -1)
            {
                width = lineText.length();
            }
            indents.add(width);
        }
        final Iterator<Integer> indentIterator = indents.iterator();
        Comparable min;
        if (!indentIterator.hasNext())
        {
            min = null;
        }
        else
        {
            min = indentIterator.next();
            while (indentIterator.hasNext())
            {
                final Comparable candidate = (Comparable) indentIterator.next();
                if (((Comparable<Comparable>) min).compareTo(candidate) > 0)
                {
                    min = candidate;
                }
            }
        }
        final Integer minIndent = (Integer) min;
        int indent;
        if (minIndent != null)
        {
            indent = minIndent;
        }
        else
        {
            // With no non-blank lines, nothing is stripped.
            indent = 0;
        }
        final int length = value.length();
        final int max = lineList.size() - 1;
        final ArrayList trimmed = new ArrayList();
        int index = 0;
        for (final Object next : lineList)
        {
            final int nextIndex = index + 1;
            // The counter goes negative only after Integer.MAX_VALUE lines.
            if (index < 0)
            {
                throw new ArithmeticException("Index overflow has happened.");
            }
            final String s = (String) next;
            CharSequence line;
            // Interior lines are always kept, even blank ones; only a blank first or last line is
            // dropped.
            if (index != 0 && index != max || !StringChecks.isBlank(s))
            {
                if (indent < 0)
                {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("Requested character count ");
                    sb.append(indent);
                    sb.append(" is less than zero.");
                    Errors.illegalArgument(sb.toString());
                    return null;
                }
                // A line shorter than the indentation becomes empty rather than throwing.
                line = s.substring(Math.min(indent, s.length()));
            }
            else
            {
                line = null;
            }
            if (line != null)
            {
                trimmed.add(line);
            }
            index = nextIndex;
        }
        final StringBuilder joined = new StringBuilder(length);
        JoinHelper.joinTo(trimmed, joined, "\n", "", "", "...", null);
        return joined.toString();
    }

}
