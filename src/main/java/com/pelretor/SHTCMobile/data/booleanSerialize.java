/*
 * Writes a Boolean as the JSON number 1 or 0 instead of true/false, a form that
 * booleanDeserializer reads back.
 */
package com.pelretor.SHTCMobile.data;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;

public class booleanSerialize extends JsonSerializer<Boolean>

{
	@Override
	public void serialize(Boolean value, JsonGenerator jgen, SerializerProvider serializerProvider)
			throws IOException, JsonProcessingException
	{
		ObjectMapper mapper = new ObjectMapper();
		mapper.writeValue(jgen, value.booleanValue() ? 1 : 0);
	}

}
