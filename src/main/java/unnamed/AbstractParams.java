/*
 * Reads typed values through getParameter and returns the caller's default when the parameter is
 * null; a stored value of another type fails its cast with ClassCastException.
 */
package unnamed;

public abstract class AbstractParams
  implements ParameterSource
{
  public AbstractParams()
  {
  }

  public AbstractParams(int ignored)
  {
  }

  public final boolean getBoolean(String name, boolean defValue)
  {
    Object defKey = getParameter(name);
    if (defKey == null)
      return defValue;
    return (((Boolean)defKey).booleanValue());
  }

  public final int getInt(int defValue, String key)
  {
    Object defKey = getParameter(key);
    if (defKey == null)
      return defValue;
    return ((Integer)defKey).intValue();
  }
}
