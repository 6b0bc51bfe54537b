/*
 * Stores a List<Integer> entity property in greenDAO as a JSON string column using Gson, and
 * parses that string back into a list when the entity is loaded.
 */
package com.ai.ecolor.db;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;
import com.google.gson.reflect.TypeToken;

public class InterConverter implements PropertyConverter<List<Integer>, String> {

    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        // The TypeToken keeps the generic element type, so Gson builds Integer elements instead of
        // the Double it uses for untyped numbers.
        Type type=new TypeToken<ArrayList<Integer>>(){}.getType();
        return mGson.fromJson(databaseValue, type);
    }

    public final Gson mGson=new Gson();
    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        return mGson.toJson(entityProperty);
    }
}
