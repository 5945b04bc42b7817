package com.dalvira.intercom.model.buttons

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Gson form of the sealed [PttButton]: each button is written with its own class's fields (its
 * `type` among them), and read back as the subclass that `type` names.
 */
object PttButtonJson : JsonSerializer<PttButton>, JsonDeserializer<PttButton> {
    private val types = mapOf(
        "KeyCodePttButton" to PttButton.KeyCodePttButton::class.java,
        "MediaSessionPttButton" to PttButton.MediaSessionPttButton::class.java,
        "BluetoothLePttButton" to PttButton.BluetoothLePttButton::class.java
    )

    override fun serialize(src: PttButton, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        context.serialize(src, src.javaClass)

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PttButton {
        val type = json.asJsonObject.get("type")?.asString
        val buttonClass = types[type] ?: throw IllegalArgumentException("Unknown PTT button type: $type")
        return context.deserialize(json, buttonClass)
    }

    /**
     * The Gson for Kotpref.gson: reads back the stored list of PTT buttons.
     */
    @JvmStatic
    fun gson(): Gson = GsonBuilder().registerTypeAdapter(PttButton::class.java, this).create()
}
