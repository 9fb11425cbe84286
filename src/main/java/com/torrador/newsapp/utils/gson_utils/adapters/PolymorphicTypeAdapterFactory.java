/*
 * Lets Gson read and write an abstract base type through a string label stored inside the JSON
 * object. Calls to registerSubtype fill two lookup maps before the factory is given to a
 * GsonBuilder. For the base type alone, create then builds an adapter holding one reflective
 * delegate per registered subtype. Reading buffers the whole object as a tree, picks the subtype
 * by its label and lets that delegate bind the fields. Writing serializes through the delegate and
 * puts the label first.
 */
package com.torrador.newsapp.utils.gson_utils.adapters;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a field declared as the base type as one of its registered subtypes. The JSON
 * object names its subtype with a string label under typeKey (for example {"et": "text", ...});
 * the other keys are the subtype's own @SerializedName fields. A missing or unknown label fails
 * the parse.
 */
public class PolymorphicTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<T> baseType;

    private final String typeKey;

    private final Map<String, Class<? extends T>> labelToType = new LinkedHashMap<String, Class<? extends T>>();

    /**
     * This map is keyed by exact class, so a subclass of a registered subtype has no entry here.
     * Registering one class under "a" and then "b" leaves "b" here, while both labels still read.
     */
    private final Map<Class<?>, String> typeToLabel = new LinkedHashMap<Class<?>, String>();

    public PolymorphicTypeAdapterFactory(Class<T> baseType, String typeKey) {
        this.baseType = baseType;
        this.typeKey = typeKey;
    }

    /**
     * create copies the registered subtypes into its delegates when it runs, so every registration
     * has to come before Gson first asks for the base type.
     */
    public PolymorphicTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        labelToType.put(label, type);
        typeToLabel.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Only fields declared as the base type go through here; fields declared as a concrete
        // subtype are read by Gson's own reflective adapter.
        if (type.getRawType() != baseType) {
            return null;
        }

        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        final Map<Class<?>, TypeAdapter<?>> delegates = new LinkedHashMap<Class<?>, TypeAdapter<?>>();
        // getDelegateAdapter skips this factory, so each delegate reads and writes only the
        // subtype's own fields, with no label.
        for (Class<? extends T> subtype : labelToType.values()) {
            delegates.put(subtype, gson.getDelegateAdapter(this, TypeToken.get(subtype)));
        }

        return new TypeAdapter<R>() {
            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                String label = typeToLabel.get(value.getClass());
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) delegates.get(value.getClass());
                if (label == null || delegate == null) {
                    throw new JsonParseException("Unregistered subtype " + value.getClass().getName() + " of " + baseType.getName());
                }
                // For example, a TextNode with text "Hi" gives fields {"t":"Hi"} and is written
                // out as {"et":"text","t":"Hi"}.
                JsonObject fields = delegate.toJsonTree(value).getAsJsonObject();
                JsonObject object = new JsonObject();
                object.addProperty(typeKey, label);
                for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
                    object.add(entry.getKey(), entry.getValue());
                }
                elementAdapter.write(out, object);
            }

            @Override
            public R read(JsonReader in) throws IOException {
                // The object is buffered as a tree because the label may come after the other
                // keys, and the subtype must be known before any field is bound.
                JsonElement element = elementAdapter.read(in);
                if (element == null || element.isJsonNull()) {
                    return null;
                }
                if (!element.isJsonObject()) {
                    throw new JsonParseException("Expected an object for " + baseType.getName() + " but was " + element);
                }
                // A missing label, a JSON null label and an unregistered label all leave subtype
                // null, which throws below.
                JsonElement labelElement = element.getAsJsonObject().get(typeKey);
                Class<? extends T> subtype = labelElement == null || labelElement.isJsonNull()
                        ? null : labelToType.get(labelElement.getAsString());
                if (subtype == null) {
                    throw new JsonParseException("Unknown " + typeKey + " " + labelElement + " for " + baseType.getName());
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) delegates.get(subtype);
                // The label key matches no field of the subtype, so the reflective delegate skips
                // it.
                return delegate.fromJsonTree(element);
            }
        }.nullSafe();
    }

}
