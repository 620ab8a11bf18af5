/*
 * Holds the integer configVersion read from the globalProperty section.
 */
package config

import com.badlogic.gdx.utils.JsonValue

class ConfigVersion(jsonValue: JsonValue) {

    private var configVersion: Int = jsonValue["configVersion"].asInt()
}
