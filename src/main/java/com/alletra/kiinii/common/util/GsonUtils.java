/*
 * Builds one shared Gson at class load that skips every field whose name starts with an underscore
 * and gives Product its own deserializer. That deserializer reads the Product body with a second
 * Gson limited to @Expose fields, then parses the nested "properties" object through the main
 * Gson's context and attaches it. fromJson and toJson both go through the shared instance.
 */
package com.alletra.kiinii.common.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.alletra.kiinii.common.model.Product;

import java.lang.reflect.Type;

/**
 * 自定义Gson，跳过名称以下划线开头的字段，并单独解析Product的properties
 */
public class GsonUtils {

    private static Gson gson;

    static {
        ExclusionStrategy exclusionStrategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }

            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                String name = field.getName();
                return name.startsWith("_");
            }
        };
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        // baseGson has no Product deserializer, so calling it inside the deserializer below does
        // not recurse. It also lacks the "_" exclusion, and reads only the @Expose fields.
        final Gson baseGson = builder.create();

        // A new builder, so the main Gson does not inherit the @Expose-only rule set on the first
        // one.
        builder = new GsonBuilder();
        builder.setExclusionStrategies(exclusionStrategy);
        builder.registerTypeAdapter(Product.class, new JsonDeserializer<Product>() {
            @Override
            public Product deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                Product product = baseGson.fromJson(json, Product.class);
                JsonElement property = ((JsonObject) json).get("properties");
                // A missing, null or non-object "properties" value leaves whatever baseGson
                // produced for that field.
                if(property instanceof JsonObject) {
                    // The context belongs to the main Gson, so Property fields need no @Expose but
                    // still skip names starting with "_".
                    Product.Property p = context.deserialize(property, Product.Property.class);
                    if(product != null) {
                        product.setProperties(p);
                    }
                }
                return product;
            }
        });
        gson = builder.create();
    }

    public static <T> T fromJson(String json, Class<T> type) throws JsonSyntaxException {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object src) {
        // A null source gives "" instead of Gson's "null" literal; SessionManager stores this and
        // treats a blank string as no value when restoring.
        if (src == null) {
            return "";
        }
        return gson.toJson(src);
    }
}
