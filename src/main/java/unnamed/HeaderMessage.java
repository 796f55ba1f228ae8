package unnamed;

/**
 * Read-only access to a message's headers and parameters.
 */
public interface HeaderMessage
{
  HttpHeader[] getAllHeaders();

  HttpHeader getLastHeader(String name);

  ParameterSource getParams();
}
