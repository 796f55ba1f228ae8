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

  /**
   * A missing parameter yields defValue. A value of another type throws ClassCastException.
   */
  public final boolean getBoolean(String name, boolean defValue)
  {
    Object value = getParameter(name);
    if (value == null)
      return defValue;
    return (((Boolean)value).booleanValue());
  }

  /**
   * The default comes first here, unlike getBoolean.
   */
  public final int getInt(int defValue, String key)
  {
    Object value = getParameter(key);
    if (value == null)
      return defValue;
    return ((Integer)value).intValue();
  }
}
