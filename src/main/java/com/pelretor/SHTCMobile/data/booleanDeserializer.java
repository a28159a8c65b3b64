/*
 * Reads a Jackson Boolean from JSON true/false, null, integers or a few strings, so a field sent
 * as 1/0 or as a flag letter still maps to Boolean; any other token raises a mapping error.
 */
package com.pelretor.SHTCMobile.data;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class booleanDeserializer extends JsonDeserializer<Boolean> {


	protected final Class<?> _valueClass = Boolean.class;

	@Override
	public Boolean deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		return _parseBooleanPrimitive2(jp, ctxt);

	}

	protected final boolean _parseBooleanPrimitive2(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException
			{
			JsonToken t = jp.getCurrentToken();
			if (t == JsonToken.VALUE_TRUE) {
				return true;
			}
			if (t == JsonToken.VALUE_FALSE) {
				return false;
			}
			if (t == JsonToken.VALUE_NULL) {
				return false;
			}
			if (t == JsonToken.VALUE_NUMBER_INT) {
				// Any non-zero integer counts as true, for example 2 or -1; floating-point numbers
				// are not handled here and reach the mapping exception at the end.
				return (jp.getIntValue() == 0) ? false : true;
			}
			// Strings are accepted too: "true"/"Y" and "false"/"N"/empty
			if (t == JsonToken.VALUE_STRING) {
				// Trimming first means that " true " matches and that text made only of spaces
				// counts as empty.
				String text = jp.getText().trim();
				// "true" and "false" are compared case-sensitively while "Y" and "N" are not, so
				// "TRUE" is rejected but "y" is accepted.
				if ("true".equals(text)) {
					return true;
				}
				if ("false".equals(text) || text.length() == 0) {
					return false;
				}
				if ("N".equalsIgnoreCase(text) || text.length() == 0) {
					return false;
				}
				if ("Y".equalsIgnoreCase(text)) {
				return true;
				}
			throw ctxt.weirdStringException(_valueClass, "only \"true\" or \"false\" recognized");
				}
			throw ctxt.mappingException(_valueClass);
			}
}
