/*
 * Holds a response state code and a JSON payload; OK is 200.
 */
package cube.ware.shixin.bean;

import org.json.JSONObject;

public class Result {

    public int state;
    public JSONObject data;

    public Result() {
    }

    public static int OK = 200;
}
