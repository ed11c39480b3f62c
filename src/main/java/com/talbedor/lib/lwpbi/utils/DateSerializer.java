package com.talbedor.lib.lwpbi.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Writes a date as its milliseconds since the epoch, as {@link DateDeserializer} reads it.
 */
class DateSerializer implements JsonSerializer<Date> 
{
    @Override
	public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) 
	{    
        return date == null ? null : new JsonPrimitive(date.getTime());
    }
}
