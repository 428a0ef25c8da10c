/*
 * Lets Gson write and read chat components as their JSON form, through Component.Serializer.
 */
package org.zentavik.pceutilities.commands;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import net.minecraft.network.chat.Component;

public class ComponentAdapter implements JsonSerializer<Component>, JsonDeserializer<Component> {
    /**
     * Goes through text: Component.Serializer writes the component as a JSON string, which is
     * parsed back into a Gson tree, so the output is exactly what that serializer produces.
     */
    @Override
    public JsonElement serialize(Component src, Type typeOfSrc, JsonSerializationContext context) {
        return JsonParser.parseString(Component.Serializer.m_130703_(src));
    }

    /**
     * Turns the tree back into a string and hands it to Component.Serializer, which reverses the
     * write path.
     */
    @Override
    public Component deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return Component.Serializer.m_130701_(json.toString());
    }
}
