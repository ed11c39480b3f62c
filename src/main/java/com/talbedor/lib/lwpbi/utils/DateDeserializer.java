/*
 * Gson deserializer that turns a JSON number into a java.util.Date by reading it as milliseconds
 * since the epoch.
 */
package com.talbedor.lib.lwpbi.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

class DateDeserializer implements JsonDeserializer<Date> 
{
    @Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) 
	{    
        return toDate(json, typeOfT, context);
    }

    public Date toDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) 
    {    
        // A JSON number such as 86400000 becomes the Date one day after the epoch, and a Java null
        // argument yields null instead of throwing.
        return json == null ? null : new Date(json.getAsLong());
    }
}
