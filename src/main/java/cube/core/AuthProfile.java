/*
 * Holds authorization data; the constructor takes a JSON object but keeps nothing from it.
 */
package cube.core;

import org.json.JSONObject;

/**
 * 授权信息。
 */
public final class AuthProfile {

    public AuthProfile(JSONObject json) {
    }
}
