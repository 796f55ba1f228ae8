/*
 * Gives a message's headers, the last header with a given name, and its parameters.
 */
package unnamed;

public abstract interface HeaderMessage
{
  public abstract HttpHeader[] getAllHeaders();

  public abstract HttpHeader getLastHeader(String paramString);

  public abstract ParameterSource getParams();
}
