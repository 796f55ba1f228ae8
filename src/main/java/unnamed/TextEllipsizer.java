/*
 * Removes the shared leading indentation from a multi-line string. It splits value into lines,
 * measures the leading whitespace of each non-blank line and takes the smallest as the common
 * indent. Each line then loses that many characters, a blank first or last line is dropped, and
 * the kept lines are joined with newlines through JoinHelper.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TextEllipsizer extends Preconditions
{
    public static String ellipsize(String value)
    {
        StringLineIterator lines = new StringLineIterator();
        lines.text = value;
        VarHandle.storeStoreFence();
        List asIterable;
        // The line list is empty, a one-element list or an ArrayList, depending on how many lines
        // the iterator yields.
        if (!lines.hasNext())
        {
            asIterable = EmptyListHolder.EMPTY;
        }
        else
        {
            final Object first = lines.next();
            if (!lines.hasNext())
            {
                asIterable = Preconditions.listOfSingle(first);
            }
            else
            {
                final ArrayList allLines = new ArrayList();
                allLines.add(first);
                while (lines.hasNext())
                {
                    allLines.add(lines.next());
                }
                asIterable = allLines;
            }
        }
        final ArrayList arrayList = new ArrayList();
        final Iterator it = asIterable.iterator();
        while (it.hasNext())
        {
            final String t = (String) it.next();
            // Blank lines are left out of the indent count so they cannot pull the minimum down to
            // zero.
            if (!StringChecks.isBlank(t))
            {
                arrayList.add(t);
            }
        }
        final ArrayList arr = new ArrayList<Integer>(CollectionSizes.collectionSizeOrDefault(arrayList));

        // Width of the leading whitespace of every non-blank line
        Iterator<String> iterator = arrayList.iterator();
        while (iterator.hasNext())
        {
            final String el = iterator.next();
            int n = -1;
            // Index of the first character that is neither whitespace nor a space char; a line
            // without one counts its full length.
            for (int j = 0; j < el.length(); ++j)
            {
                final char char1 = el.charAt(j);
                if (!Character.isWhitespace(char1) && !Character.isSpaceChar(char1))
                {
                    n = j;
                    break;
                }
            }
            if (n == -1)
            {
                n = el.length();
            }
            arr.add(n);
        }
        // The smallest indent wins. For indents 2 and 4, lines "  a" and "    b" become "a" and "
        // b"; with no non-blank lines o stays null and the indent is 0.
        final Iterator<Integer> iterator2 = arr.iterator();
        Comparable o;
        if (!iterator2.hasNext())
        {
            o = null;
        }
        else
        {
            o = iterator2.next();
            while (iterator2.hasNext())
            {
                final Comparable comparable = (Comparable) iterator2.next();
                if (((Comparable<Comparable>) o).compareTo(comparable) > 0)
                {
                    o = comparable;
                }
            }
        }
        final Integer n2 = (Integer) o;
        int n3;
        if (n2 != null)
        {
            n3 = n2;
        }
        else
        {
            n3 = 0;
        }
        final int length = value.length();
        // max is the last index and is used to drop a blank final line as well as a blank first
        // one.
        final int max = asIterable.size() - 1;
        final ArrayList trimmed = new ArrayList();
        int n4 = 0;
        for (final Object next : asIterable)
        {
            final int nextIndex = n4 + 1;
            if (n4 < 0)
            {
                throw new ArithmeticException("Index overflow has happened.");
            }
            final String s = (String) next;
            CharSequence line;
            // Middle lines are always kept, blank or not; a blank line shorter than the indent
            // becomes empty through Math.min.
            if (n4 != 0 && n4 != max || !StringChecks.isBlank(s))
            {
                if (n3 < 0)
                {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("Requested character count ");
                    sb.append(n3);
                    sb.append(" is less than zero.");
                    Errors.illegalArgument(sb.toString());
                    return null;
                }
                line = s.substring(Math.min(n3, s.length()));
            }
            else
            {
                line = null;
            }
            if (line != null)
            {
                trimmed.add(line);
            }
            n4 = nextIndex;
        }
        final StringBuilder sb2 = new StringBuilder(length);
        JoinHelper.joinTo(trimmed, sb2, "\n", "", "", "...", null);
        return sb2.toString();
    }

}
