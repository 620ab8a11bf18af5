/*
 * Reads latestVersion and required from the forceUpdate section when constructed.
 */
package config

import com.badlogic.gdx.utils.JsonValue

class ForceUpdate(jsonValue: JsonValue) {

    private var latestVersion: Int = jsonValue["latestVersion"].asInt()
    private var required: Boolean = jsonValue["required"].asBoolean()
}
