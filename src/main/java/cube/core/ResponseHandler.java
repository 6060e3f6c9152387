/*
 * Callback that receives an HTTP status, or -1 after an I/O failure, and parsed JSON or null.
 */
package cube.core;

import org.json.JSONObject;

public abstract interface ResponseHandler
{
  public abstract void onResponse(int code, JSONObject json);
}
